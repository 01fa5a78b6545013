/*
 * A pull-to-refresh list base whose subclasses load the rows and report back through message
 * codes. onCreateView builds the list with the subclass adapter, or a ListAppAdapter when
 * setAdapter returns null, and registers this fragment for item clicks and refresh callbacks. A
 * pull-down resets paging and calls onRefreshData. A pull-up advances the page and calls
 * onLoadMoreData. Subclasses then post codes to baseHandler, which reloads local data, starts a
 * network load, or ends the spinner with a toast.
 */
package com.quarilor.mkt.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.adapter.ListAppAdapter;
import com.quarilor.mkt.adapter.MyBaseAdapter;
import com.quarilor.mkt.pull.PullToRefreshBase;
import com.quarilor.mkt.pull.PullToRefreshListView;
import com.quarilor.mkt.utilities.Trace;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseListFragment extends BasePageFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener {
	private String TAG = "BaseListFragment";
	protected PullToRefreshListView mPullListLsv;
	protected MyBaseAdapter adapter;
	protected ImageLoader mImageLoader;
	/**
	 * Starts at 1, goes back to 1 on each pull-down and grows by one per pull-up, so after three
	 * pull-ups a subclass reads 4.
	 */
	protected int page = 1;
	/**
	 * Reset to 10 on every pull-down, so a subclass that changes it gets 10 back on the next
	 * refresh.
	 */
	protected int pageSize = 10;
	/**
	 * Holds the last direction passed to onRefresh, so subclasses can tell a refresh from a
	 * load-more when their data arrives.
	 */
	protected int mode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so container is not used here.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_pull, null);
		mPullListLsv = (PullToRefreshListView) view.findViewById(R.id.mPullListLsv);
		// A subclass returns null to accept the default ListAppAdapter.
		if(setAdapter() != null){
			adapter = setAdapter();
		}else{
			adapter = new ListAppAdapter(getActivity());
		}
		// The adapter, click listener and selector go on the inner ListView, while the refresh
		// listener goes on the pull-to-refresh wrapper.
		mPullListLsv.getRefreshableView().setAdapter(adapter);
		mPullListLsv.getRefreshableView().setOnItemClickListener(this);
		mPullListLsv.getRefreshableView().setSelector(R.drawable.catelog_color);
		mPullListLsv.setOnRefreshListener(this);
		// Pages inside a view pager wait for fetchData to start their first refresh; any other
		// page starts refreshing as soon as its view is built.
		if(!isViewPager()){
			mPullListLsv.setRefreshing();
		}
		return view;
	}

	/**
	 * Only traces the click by default; subclasses override it to open the tapped row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Trace.show(getActivity(), TAG + "=onItemClick");
	}
	

	/**
	 * Hooks for subclasses: onRefreshData runs after page is reset to 1, onLoadMoreData after page
	 * is advanced, and getLocalListData on codes 769 and 1282.
	 */
	protected abstract void onRefreshData();
	protected abstract void onLoadMoreData();
	protected abstract void getLocalListData();
	public abstract MyBaseAdapter setAdapter();
	public abstract boolean isViewPager();
	/**
	 * mode is stored before the branch, so a value matching neither direction is only recorded and
	 * loads nothing.
	 */
	@Override
	public void onRefresh(final int mode) {
		Trace.d("mode=" + mode);
		this.mode = mode;
		// 1: 下拉刷新, 2: 上拉加载更多
		if(mode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH){
			page = 1;
			pageSize = 10;
			// Offers load-more again after an "all loaded" (771) turned it off.
			mPullListLsv.setMode(PullToRefreshBase.MODE_BOTH);
			onRefreshData();
		}else if(mode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH){
			page++;
			onLoadMoreData();
		}
	}
	/**
	 * Empty by default; code 1281 calls it, so a subclass overrides it to load from the network.
	 */
	protected void getNetData(){
		
	}
	/**
	 * Message codes shared with subclasses: 769 and 1282 reload local data, 1281 loads from the
	 * network, 771 to 775 end the refresh with a toast. 775 leaves the refresh spinner running until
	 * the 773 that MyJsonHttpResponseHandler sends after every reply.
	 */
	protected Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 769:
				getLocalListData();
				break;
			case 770:
				// The fragment may be detached when a message arrives, so each toast needs a live
				// activity.
				if (getActivity() != null) {
					Toast.makeText(getActivity(),"数据获取失败",Toast.LENGTH_SHORT).show();
				}
				break;
			case 771:// 数据已全部加载完
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "亲,数据已全部加载完!",Toast.LENGTH_SHORT).show();
				}
				// 771 also turns load-more off, so the list requests no further pages until the
				// next refresh; pulling down to refresh stays on.
				if(mPullListLsv != null){
					mPullListLsv.onRefreshComplete();
					mPullListLsv.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
				}
				break;
			case 772:// 网络未连接
				if (getActivity() != null) {
					Toast.makeText(getActivity(),"网络未连接", Toast.LENGTH_SHORT).show();
				}
				// The list may not exist yet or any more when a message arrives, so every spinner
				// stop checks for null first.
				if (mPullListLsv != null) {
					mPullListLsv.onRefreshComplete();
				}
				break;
			// Ends the spinner with no toast.
			case 773:
				if (mPullListLsv != null) {
					mPullListLsv.onRefreshComplete();
				}
				break;
			case 774:// 服务异常
				if (getActivity() != null) {
					Toast.makeText(getActivity(),"网络接口异常", Toast.LENGTH_SHORT).show();
				}
				if (mPullListLsv != null) {
					mPullListLsv.onRefreshComplete();
				}
				break;
			case 775:// 接口数据解析异常
				if (getActivity() != null) {
					Toast.makeText(getActivity(),"接口JSON异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1281:
				getNetData();
				break;
			case 1282:
				getLocalListData();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Requires onCreateView to have run, since that is where mPullListLsv is set.
	 */
	@Override
	public void fetchData() {
		mPullListLsv.setRefreshing();
	}
}
