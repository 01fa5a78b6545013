/*
 * Observer base that forwards only ManagerDownEntity payloads to notifyUpdate, ignoring null and
 * any other data.
 */
package com.quarilor.mkt.home.download.notiyui;

import com.quarilor.mkt.home.download.entities.ManagerDownEntity;

import java.util.Observable;
import java.util.Observer;

public abstract class DataDownWatcher implements Observer {

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof ManagerDownEntity) {
			ManagerDownEntity entity = (ManagerDownEntity) data;
			notifyUpdate(entity);
		}
	}

	public abstract void notifyUpdate(ManagerDownEntity entity);
}
