package com.quarilor.mkt.receivers;

import com.quarilor.mkt.entities.OperateEntity;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer of InstallOrUnChanger: type 2306 is an installed package, 2307 a removed one.
 */
public abstract class InstallOrUnWatcher implements Observer {

	@Override
	public void update(Observable observable, Object data) {
		// Data of any other type is dropped without a call.
		if (data instanceof OperateEntity) {
			notifyUpdate((OperateEntity) data);
		}
	}

	public abstract void notifyUpdate(OperateEntity entity);
}
