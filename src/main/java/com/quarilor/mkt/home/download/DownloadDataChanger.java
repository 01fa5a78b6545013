/*
 * Process-wide Observable that tells observers a download changed:
 * notifyDownloadDataChange(entity) stores the entity and then notifies, and observers read it back
 * with getDownloadEntity.
 */
package com.quarilor.mkt.home.download;

import com.quarilor.mkt.home.download.entities.DownloadEntity;

import java.util.Observable;

public class DownloadDataChanger extends Observable
{
	private static DownloadDataChanger dataChanger;

	private DownloadEntity downloadEntity = null;

	public static DownloadDataChanger getInstance()
	{
		if (null == dataChanger)
		{
			dataChanger = new DownloadDataChanger();
		}
		return dataChanger;
	}

	/**
	 * 更新数据
	 */
	public void notifyDownloadDataChange()
	{
		// notifyObservers does nothing unless setChanged is called first; observers receive a null
		// argument.
		this.setChanged();
		this.notifyObservers();
	}

	/**
	 * 获取更新的item
	 * 
	 * @return
	 */
	public DownloadEntity getDownloadEntity()
	{
		return downloadEntity;
	}

	/**
	 * 通知更新item
	 * 
	 * @param downloadEntity
	 */
	public void notifyDownloadDataChange(DownloadEntity downloadEntity)
	{
		this.downloadEntity = downloadEntity;
		notifyDownloadDataChange();
	}
}
