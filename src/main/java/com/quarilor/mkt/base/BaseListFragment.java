/*
 * Base for a paged pull-to-refresh list screen whose subclasses supply the adapter and the data
 * loading. onCreateView builds the list, wires item clicks and refresh events back to this class,
 * and starts a refresh at once unless the fragment sits in a ViewPager. onRefresh turns a
 * pull-down into a reload of page 1 and a pull-up into a request for the next page, keeping page,
 * pageSize and mode as shared state for subclasses. baseHandler receives status codes from loading
 * code and maps them to reloads, toasts and ending the refresh indicator.
 */
package com.quarilor.mkt.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.ListAppAdapter;
import com.quarilor.mkt.adapter.MyBaseAdapter;
import com.quarilor.mkt.pull.PullToRefreshBase;
import com.quarilor.mkt.pull.PullToRefreshListView;
import com.quarilor.mkt.utilities.Trace;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseListFragment extends BasePageFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener{
	private String TAG="BaseListFragment";
	/**
	 * One-based page counter that subclasses read when requesting data; it is reset to 1 on
	 * pull-down and raised by one on each pull-up.
	 */
	protected int page=1;
	protected int pageSize=10;
	
	protected PullToRefreshListView mPullListLsv;
	protected MyBaseAdapter adapter;
	protected ImageLoader mImageLoader;
	/**
	 * Holds the last mode passed to onRefresh, so subclasses can tell which pull started the
	 * current load.
	 */
	protected int mode=0;
	
	protected abstract void getLocalListData();
	
	protected void getNetData(){
	}
	
	protected abstract void onLoadMoreData();
	
	protected abstract void onRefreshData();
	
	public abstract MyBaseAdapter setAdapter();
	
	public abstract boolean isViewPager();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader=ImageLoader.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.activity_pull, null);
		mPullListLsv=(PullToRefreshListView) view.findViewById(R.id.mPullListLsv);
		// setAdapter() is the subclass's adapter factory; when it returns null, a ListAppAdapter
		// is used instead.
		if(setAdapter()!=null)
		{
			adapter=setAdapter();
		}else adapter=new ListAppAdapter(getActivity());
		
		mPullListLsv.getRefreshableView().setAdapter(adapter);
		mPullListLsv.getRefreshableView().setOnItemClickListener(this);
		mPullListLsv.getRefreshableView().setSelector(R.drawable.catelog_color);
		mPullListLsv.setOnRefreshListener(this);
		// Inside a ViewPager no refresh starts here; fetchData() starts it instead.
		if(!isViewPager()){
			mPullListLsv.setRefreshing();
		}
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Default only traces the click; subclasses override it to act on the chosen row.
		Trace.show(getActivity(), TAG + "=onItemClick");
	}
	
	@Override
	public void fetchData() {
		mPullListLsv.setRefreshing();
	}

	@Override
	public void onRefresh(int mode) {
		Trace.d("mode="+mode);
		this.mode=mode;
		// 1: 下拉刷新, 2: 上拉加载更多
		if(mode==PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH){
			// Both counters go back to their starting values, so the next request asks for the
			// first page of 10 items.
			page=1;
			pageSize=10;
			// Offers load-more again after an "all loaded" (771) turned it off.
			mPullListLsv.setMode(PullToRefreshBase.MODE_BOTH);
			onRefreshData();
		}else if(mode==PullToRefreshBase.MODE_PULL_UP_TO_REFRESH){
			// Raised before onLoadMoreData() so the subclass reads the page to fetch; after page 1
			// has loaded, a pull-up requests page 2.
			page+=1;
			onLoadMoreData();
		}
	}
	
	/**
	 * Created with the no-argument constructor, so messages are handled on the thread that builds
	 * the fragment, and each case runs in the order the messages arrive.
	 */
	protected Handler baseHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//--拉数据
			case 769:
				getLocalListData();
				break;
			//请求失败
			case 770:
				// The fragment may already be detached when a message arrives; getActivity() is
				// then null and no toast is shown.
				if(getActivity()!=null)
					Toast.makeText(getActivity(), "数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 771:
				if(getActivity()!=null)
					Toast.makeText(getActivity(), "亲,数据已全部加载完!", Toast.LENGTH_SHORT).show();
				if(mPullListLsv!=null){
					mPullListLsv.onRefreshComplete();
					// After "all loaded" only pulling down to refresh stays on; a refresh offers
					// load-more again.
					mPullListLsv.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
				}
				break;
			case 772:
				if(getActivity()!=null)
					Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
				if(mPullListLsv!=null)
					mPullListLsv.onRefreshComplete();
				break;
			case 773:
				if(mPullListLsv!=null)
					mPullListLsv.onRefreshComplete();
				break;
			case 774:
				if(getActivity()!=null)
					Toast.makeText(getActivity(), "网络接口异常", Toast.LENGTH_SHORT).show();
				if(mPullListLsv!=null)
					mPullListLsv.onRefreshComplete();
				break;
			// Unlike 772 and 774, this case leaves the refresh indicator running; the 773 that
			// MyJsonHttpResponseHandler sends after every reply ends it.
			case 775:
				if(getActivity()!=null)
					Toast.makeText(getActivity(), "接口JSON异常", Toast.LENGTH_SHORT).show();
				break;
			//请求有新数据
			case 1281:
				// getNetData() does nothing unless a subclass overrides it.
				getNetData();
				break;
			case 1282:
				getLocalListData();
				break;
			}
		}
	};
}
