/*
 * Groups two string keys, a handler tag value and two non-final size limits, set to 3 and 2.
 */
package com.quarilor.mkt.home.download.entities;

public class DownloadConstants {
	public static final String KEY_DOWNLOAD_ENTRY = "key_download_entrty";
	public static final String KEY_DOWNLOAD_ACTION = "key_download_action";
	public static final int SERVICE_HANDLER_TAG = 1;

	/**
	 * 最多同时下载数量
	 */
	public static int MAX_DOWNLOAD_THREAD_SIZE = 3;
	/**
	 * 最多同时安装数量
	 */
	public static int MAX_FILE_THREAD_SIZE = 2;
	
	
	
}
