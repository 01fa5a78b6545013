/*
 * Opens the app's own package file, named from app_name plus ".apk" under FileUtils.FOLDER_BASE,
 * through ApkUtils.openFile and then finishes. When the file is absent it shows a notice dialog
 * instead and finishes only when the dialog is dismissed.
 */
package com.quarilor.mkt.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.quarilor.mkt.R;
import com.quarilor.mkt.common.DialogTool;
import com.quarilor.mkt.utilities.ApkUtils;
import com.quarilor.mkt.utilities.FileUtils;
import com.quarilor.mkt.utilities.Trace;

import java.io.File;

/**
 * 自定义打开文件action
 */
public class NotificationActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// 获取安装包文件
		File apkFile = new File(FileUtils.FOLDER_BASE + File.separator 
							+ getResources().getString(R.string.app_name) + ".apk");
		
	    if (apkFile != null) {
			if (apkFile.exists()) {
    			// After handing off the file, control falls through to finish() below.
    			ApkUtils.openFile(NotificationActivity.this, apkFile);
            } else {
            	
            	// The screen closes with the dialog: finishing at once would take the dialog away.
            	DialogTool.showDialog(NotificationActivity.this, 
    					getResources().getString(R.string.download_file_no_exist), "通知提示")
    					.setOnDismissListener(new DialogInterface.OnDismissListener() {
    						@Override
    						public void onDismiss(DialogInterface dialog) {
    							finish();
    						}
    					});
            	return;
            }
		} 
		
	    finish();
	}
	/**
	 * Only logs the result; nothing else is done with it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Trace.d("NotificationActivity=", "onActivityResult");
	}
}
