/*
 * Single shared Observable for download status: postStatus marks it changed and hands the
 * ManagerDownEntity to each registered observer on the calling thread.
 */
package com.quarilor.mkt.home.download.notiyui;

import android.content.Context;

import com.quarilor.mkt.home.download.entities.ManagerDownEntity;

import java.util.Observable;

public class DataDownChanger extends Observable {

	private final Context context;

	private DataDownChanger(Context context) {
		this.context = context;
	}

	private static DataDownChanger mInstance;

	/**
	 * Only the context from the first call is kept; later arguments are ignored.
	 */
	public static synchronized DataDownChanger getInstance(Context context) {
		if (mInstance == null)
			mInstance = new DataDownChanger(context);
		return mInstance;
	}

	public void postStatus(ManagerDownEntity entity) {
		setChanged();
		notifyObservers(entity);
	}
}
