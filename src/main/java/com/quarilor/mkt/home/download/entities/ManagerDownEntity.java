package com.quarilor.mkt.home.download.entities;

import com.quarilor.mkt.entities.AppEntity;

/**
 *
 * 下载管理中使用的实体bean
 */
public class ManagerDownEntity {
	/**
	 * A status code the observers use to tell kinds of update apart.
	 */
	public int what;
	public AppEntity appEntity;
	/**
	 * The app's download record as it was when the operation was asked for.
	 */
	public DownloadEntity downloadEntity;
}
