/*
 * Turns each package added or removed broadcast into an OperateEntity holding the package name
 * taken from the intent data. An optional feedback hears about it first. Then every
 * InstallOrUnChanger observer gets it.
 */
package com.quarilor.mkt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarilor.mkt.entities.OperateEntity;

/**
 * Receives package added/removed broadcasts, tells the feedback when one is set, and posts the
 * change to InstallOrUnChanger: type 2306 installed, 2307 removed.
 */
public class MonitorSysReceive extends BroadcastReceiver {

	/**
	 * May be null; every call on it is guarded.
	 */
	private OperateFeedBack operateFeedBack;

	public void setOperateFeedBack(OperateFeedBack operateFeedBack) {
		this.operateFeedBack = operateFeedBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		OperateEntity entity = new OperateEntity();
		// The data is "package:<name>".
		entity.oprPackageName = intent.getData().getSchemeSpecificPart();
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			entity.type = 2306;
			// The feedback runs before the observers are notified.
			if (operateFeedBack != null)
				operateFeedBack.installApp(entity.oprPackageName);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			entity.type = 2307;
			if (operateFeedBack != null)
				operateFeedBack.uninstallApp(entity.oprPackageName);
		} else {
			// Any other action ends here, so observers only ever see type 2306 or 2307.
			return;
		}
		InstallOrUnChanger.getInstance(context).postStatus(entity);
	}

	public interface OperateFeedBack {
		void installApp(String oprPackageName);

		void uninstallApp(String oprPackageName);
	}
}
