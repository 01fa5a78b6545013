package com.quarilor.mkt.home.download.callback;

/**
 * 执行接口
 * 
 * 
 */
public interface DoThingCallback {
	/**
	 * 执行回调前一刻触发，执行自己的操作
	 * 
	 * @param operation
	 */
	public void doCallback(int operation);
}
