/*
 * Drives one app row's download button from a DownloadEntity record. A holder loads the stored
 * record for the app id, or creates and saves a fresh one. It subscribes its watcher when the
 * download is preparing, waiting, running, failed or completed. Button presses map the record's
 * status to a DownloadManager call: start, pause, resume, open the file or launch the app.
 * Matching change notifications replace the record and call the subclass's refresh to redraw the
 * row.
 */
package com.quarilor.mkt.home.download;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.utilities.ApkUtils;
import com.quarilor.mkt.utilities.SPUtils;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.MyDownloadBtn;
import com.quarilor.mkt.db.controller.DownloadEntityController;
import com.quarilor.mkt.home.download.entities.DownloadEntity;
import com.quarilor.mkt.home.download.entities.DownloadStatus;

import java.io.File;

/**
 * 下载Item的基类
 * 
 */
 public abstract class BaseDHolder implements MyDownloadBtn.OnDownloadBtnClickListener {
	
	 /**
	  * Binds one app row to its download record and keeps it in step through a DownloadDataChanger
	  * watcher.
	  */
	 private String TAG = "BaseDHolder";
	 
	 protected View convertView;//item 的View
	protected Context context;//Activity
	
	/**
	 * The manager and record stay null after the context-only constructor until update runs.
	 */
	protected DownloadManager downloadManager = null;
	protected DownloadEntity downloadEntity = null;
	protected AppEntity appEntity;
	
	public BaseDHolder(Context context){
		this.context = context;
	}
	public BaseDHolder(AppEntity appEntity,Context context,View convertView){
		this.appEntity = appEntity;
		this.context = context;
		this.convertView = convertView;
		// In the constructor the field is still null at this point, so the manager is always
		// looked up here.
		if (downloadManager == null) {
			downloadManager = DownloadManager.getInstance(context);
		}
		initDownloadEntity(appEntity);
	}
	
	public void update(AppEntity appEntity){
		this.appEntity = appEntity;
		if (downloadManager == null) {
			downloadManager = DownloadManager.getInstance(context);
		}
		initDownloadEntity(appEntity);
		refresh();
	}
	
	protected void initDownloadEntity(AppEntity appEntity) {
		downloadEntity = new DownloadEntity();
		// A stored record for this app id takes priority. Otherwise a new one starts at zero
		// length, with an install status derived from the package and version name. It is saved at
		// once so later lookups find it.
		DownloadEntity sqlDownloadEntity = DownloadEntityController.queryById(appEntity.getId());
		if (sqlDownloadEntity != null) {
			downloadEntity = sqlDownloadEntity;
		}else {
			downloadEntity.setName(appEntity.getName());
			downloadEntity.setId(appEntity.getId());
			downloadEntity.setStatus(ApkUtils.getInstallStatus(appEntity.getPackageName(),appEntity.getVersionName(), DdzsApplication.gContext));
			downloadEntity.setCurrentLength(0L);
			downloadEntity.setFileSavePath("");
			downloadEntity.setTotalLength(0L);
			downloadEntity.setUrl(appEntity.getDownloadUrl());
			downloadEntity.setCreateTime(System.currentTimeMillis());
			DownloadEntityController.addOrUpdate(downloadEntity);
		}
		
		// Rows in any other status get no watcher until the button is pressed, because
		// downloadOperate adds the watcher first.
		if (downloadEntity.getStatus() == DownloadStatus.DOWNLOADING
				|| downloadEntity.getStatus() == DownloadStatus.PREPARE
				|| downloadEntity.getStatus() == DownloadStatus.WAITING
				|| downloadEntity.getStatus() == DownloadStatus.FAILURE
				|| downloadEntity.getStatus() == DownloadStatus.COMPLETED) {
			addWatcher();
		}
	}
	
	/**
	 * This initializer runs before the constructor body, so the watcher already exists when
	 * initDownloadEntity calls addWatcher.
	 */
	protected DownloadWatcher watcher = new DownloadWatcher() {
		@Override
		public void onDownloadStatusChanged(DownloadEntity data) {
			// Notifications for other app ids are ignored. A matching one replaces the local
			// record outright instead of merging fields.
			if (data!=null&&downloadEntity.getId().equals(data.getId())) {
				Trace.d(TAG,"--watcher...--downloadEntity="+data);
				downloadEntity = data;
				refresh();
				//下载完成且设置了提示安装时直接打开文件
				if(downloadEntity.getStatus() == DownloadStatus.COMPLETED &&(Boolean)SPUtils.getParam(context, "set_prompt_install", true)
						&& downloadEntity.getFileSavePath()!=null){
					ApkUtils.openFile(context, new File(downloadEntity.getFileSavePath()));
				}
			}
		}
	};
	
	public abstract void refresh();
	
	@Override
	public void doDownloadOpr() {
		downloadOperate();
	}
	
	protected void downloadOperate() {
		addWatcher();
		switch (downloadEntity.getStatus()) {
		// PREPARE and CANCELED have no break, so they fall through to the same add call as NOTHING
		// and UPDATE.
		case PREPARE:
			Log.d(TAG,"PREPARE...");
		case CANCELED:
			Log.d(TAG,"CANCELED...");
		case NOTHING://开始下载
		case UPDATE:
			Log.d(TAG,"开始下载...--downloadEntity="+downloadEntity);
			downloadManager.add(downloadEntity);
			break;
		case WAITING:
		case DOWNLOADING:
			Log.d(TAG,"DOWNLOADING...");
			downloadManager.pause(downloadEntity);
			break;
		case PAUSED:
			Log.d(TAG,"PAUSED...");
			downloadManager.resume(downloadEntity);
			break;
		case FAILURE:
			Log.d(TAG,"FAILURE..."+watcher);
			downloadManager.resume(downloadEntity);
			break;
		case COMPLETED://下载成功后操作（打开文件）
			Log.d(TAG,"下载成功后操作="+downloadEntity);
			File openFile = new File(downloadEntity.getFileSavePath());
			// A missing file is treated as deleted. The record is reset to NOTHING and handed to
			// resume to download again.
			if(openFile==null||!openFile.exists()){
				Toast.makeText(context, "下载文件已经被删除，开始重新下载!", Toast.LENGTH_SHORT).show();
				downloadEntity.reset();
				downloadEntity.setStatus(DownloadStatus.NOTHING);
				downloadManager.resume(downloadEntity);
			}else{
				ApkUtils.openFile(context,openFile);
			}
			break;
		case INSTALLED:
			// If the launch fails, the app is taken as uninstalled and the same reset-and-resume
			// path starts a fresh download.
			if(!ApkUtils.launchApp(appEntity.getPackageName(), context)){
				Trace.show(context, "应用已经卸载，请重新下载安装!");
				downloadEntity.reset();
				downloadEntity.setStatus(DownloadStatus.NOTHING);
				downloadManager.resume(downloadEntity);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Adding is repeated on every button press, so whether duplicates are kept depends on
	 * DownloadDataChanger's observer list.
	 */
	public void addWatcher(){
		DownloadDataChanger.getInstance().addObserver(watcher);
	}
	
	public void removeWatcher(){
		DownloadDataChanger.getInstance().deleteObserver(watcher);
	}
}
