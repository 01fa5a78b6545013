/*
 * Base class for RecyclerView row holders, built from a context alone, so no app, manager or
 * record exists until update(AppEntity) is called.
 */
package com.quarilor.mkt.home.download;

import android.content.Context;

import com.quarilor.mkt.widget.MyDownloadBtn;

/**
 * RecyclerView的Adapter的元组
 */
public abstract class ListRecyclerDownloadHolder extends BaseDHolder implements MyDownloadBtn.OnDownloadBtnClickListener{
	public ListRecyclerDownloadHolder(Context context){
		super(context);
	}
}
