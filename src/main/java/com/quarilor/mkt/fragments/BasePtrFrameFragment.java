/*
 * A base for fragments whose loaders report results through baseHandler message codes, while the
 * pull-to-refresh widget is left to subclasses. Codes 771 and 772 toast and end both the refresh
 * and the load-more, and 771 also calls noDataLoad. Code 773 ends both without a toast. Codes 774
 * and 775 toast and end only the refresh.
 */
package com.quarilor.mkt.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import com.quarilor.mkt.base.BasePageFragment;

public class BasePtrFrameFragment extends BasePageFragment{
	
	protected Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 771://点上拉刷新，如果数据全部加载完了
				if (getActivity() != null) {
					Toast.makeText(getActivity(),"数据已全部加载完！", Toast.LENGTH_SHORT).show();
				}
				onRefreshCompleted();
				onLoadMoreCompleted();
				noDataLoad();
				break;
			case 772:// 网络未连接
				if (getActivity() != null) {
					Toast.makeText(getActivity(),"网络未连接", Toast.LENGTH_SHORT).show();
				}
				onRefreshCompleted();
				onLoadMoreCompleted();
				break;
			// MyJsonHttpResponseHandler sends 773 after every reply, so a load-more ends here also
			// when 774 or 775 came first.
			case 773:
				onRefreshCompleted();
				onLoadMoreCompleted();
				break;
			case 774:// 服务异常
				if (getActivity() != null) {
					Toast.makeText(getActivity(),"服务异常", Toast.LENGTH_SHORT).show();
				}
				onRefreshCompleted();
				break;
			case 775:// 接口数据解析异常
				if (getActivity() != null) {
					Toast.makeText(getActivity(),"接口JSON异常", Toast.LENGTH_SHORT).show();
				}
				onRefreshCompleted();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * All three hooks do nothing here; a subclass overrides them to stop its own spinner and
	 * footer, or to mark that no more data is left.
	 */
	protected void onRefreshCompleted(){
		
	}
	protected void onLoadMoreCompleted(){
		
	}
	protected void noDataLoad(){
		
	}
	/**
	 * Loads nothing here; subclasses decide what a fetch starts.
	 */
	@Override
	public void fetchData() {
	}
}
