package com.quarilor.mkt.receivers;

import android.content.Context;

import com.quarilor.mkt.entities.OperateEntity;

import java.util.Observable;

/**
 * One process-wide Observable for installed and removed packages, fed by MonitorSysReceive.
 */
public class InstallOrUnChanger extends Observable {

	private static InstallOrUnChanger mInstance;

	private InstallOrUnChanger() {
	}

	/**
	 * Synchronized so two threads cannot each create an instance; the one instance lives as long
	 * as the process.
	 */
	public static synchronized InstallOrUnChanger getInstance(Context context) {
		if (mInstance == null)
			mInstance = new InstallOrUnChanger();
		return mInstance;
	}

	public void postStatus(OperateEntity entity) {
		// Observable only notifies after setChanged, so every post needs its own call.
		setChanged();
		notifyObservers(entity);
	}
}
