package com.quarilor.mkt.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.R;
import com.quarilor.mkt.entities.VersionEntity;
import com.quarilor.mkt.services.UpdateService;

/**
 * Alert dialogs shared by several screens.
 */
public class DialogTool {

	/** Shows a message with a title and one button that closes it; returns the shown dialog. */
	public static AlertDialog showDialog(Context context, String msg, String title) {
		// A null listener still closes the dialog when the button is tapped.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.sure, null).show();
	}

	/**
	 * Shows the name and notes of DdzsApplication.newVersion. Updating starts UpdateService,
	 * which downloads newVersion's APK and opens it for install.
	 */
	public static void showDialogNewVersion(final Activity activity) {
		// newVersion must be set before this is called; otherwise getVersionName throws.
		VersionEntity version = DdzsApplication.newVersion;
		new AlertDialog.Builder(activity).setTitle("发现新版本：" + version.getVersionName())
				.setMessage(version.getVersionUpdateContent())
				.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes on the tap; the download continues in the service.
						activity.startService(new Intent(activity, UpdateService.class));
					}
				})
				.setNegativeButton(R.string.cancel, null).show();
	}
}
