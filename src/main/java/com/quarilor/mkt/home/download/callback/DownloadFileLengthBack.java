/*
 * Callback with one method for success and one that receives the exception on failure.
 */
package com.quarilor.mkt.home.download.callback;

public interface DownloadFileLengthBack {

	public void onSuccess();
	
	public void onFail(Exception e);
}
