/*
 * Base page fragment whose handler turns load-status codes into calls on three empty hooks that
 * subclasses override. Code 771 shows a toast and calls all three, noDataLoad() last; 772 shows a
 * toast and ends refresh and load-more; 773 ends both silently; 774 and 775 only call
 * onRefreshCompleted().
 */
package com.quarilor.mkt.base;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class BasePtrFrameFragment extends BasePageFragment{
	
	@Override
	public void fetchData() {
		
	}
	
	/***刷新完成时调用的方法,供子类重写用*/
	protected void onRefreshCompleted(){
		
	}
	/***加载完成时调用的方法,供子类重写用*/
	protected void onLoadMoreCompleted(){
		
	}
	
	/**
	 * 供子类重写，当没有更多数据需要加载时调用
	 */
	protected void noDataLoad(){
		
	}
	
	
	protected Handler basePtrFrameHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 771:
				if(getActivity() != null){
					Toast.makeText(getActivity(), "数据已全部加载完！", Toast.LENGTH_SHORT).show();
				}
				onRefreshCompleted();
				onLoadMoreCompleted();
				noDataLoad();
				break;
			case 772:
				if(getActivity() != null){
					Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
				}
				onRefreshCompleted();
				onLoadMoreCompleted();
				break;
			case 773:
				onRefreshCompleted();
				onLoadMoreCompleted();
				break;
			case 774:
				onRefreshCompleted();
				break;
			case 775:
				onRefreshCompleted();
				break;
			}
		}
	};
}
