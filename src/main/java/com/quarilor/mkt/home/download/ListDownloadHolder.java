/*
 * Base class for ListView row holders. It adds a way to push a new download record straight into
 * the row.
 */
package com.quarilor.mkt.home.download;

import android.content.Context;
import android.view.View;

import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.widget.MyDownloadBtn;
import com.quarilor.mkt.home.download.entities.DownloadEntity;

/**
 * ListView的Adapter的元组
 */
public abstract class ListDownloadHolder extends BaseDHolder implements MyDownloadBtn.OnDownloadBtnClickListener{
	@SuppressWarnings("unused")
	private String TAG = "ListDownloadHolder";
	public ListDownloadHolder(AppEntity appEntity,Context context,View convertView){
		super(appEntity,context,convertView);
	}
	//更新状态
	public void update(DownloadEntity downloadEntity) {
		// The record is used as given, with no database lookup and no change to the watcher, and
		// the row is then redrawn.
		this.downloadEntity = downloadEntity;
		refresh();
	}
}
