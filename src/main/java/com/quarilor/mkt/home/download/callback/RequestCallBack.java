package com.quarilor.mkt.home.download.callback;

import com.quarilor.mkt.home.download.entities.DownloadEntity;

/**
 * What a download task reports. The task calls onLoading at most once every getRate()
 * milliseconds. Every callback is empty here; a subclass overrides the ones it needs.
 */
public abstract class RequestCallBack<T> {

	/**
	 * Milliseconds between onLoading calls; 1000 means at most one progress call per second.
	 */
	private int rate = 1000;

	/**
	 * Any object the caller attaches to find its own state again; nothing here reads it.
	 */
	private Object userTag;

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public Object getUserTag() {
		return userTag;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	public void onStart() {
	}

	/**
	 * total and current are byte counts, e.g. 512 of 2048 is a quarter done.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public void onSuccess(DownloadEntity downloadEntity) {
	}

	public void onPause() {
	}

	public void onFailure(Exception error, String msg) {
	}
}
