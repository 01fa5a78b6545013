/*
 * Lists the files in the download directory so the user can delete them, with a count and total
 * size. In refresh mode 1, UpdateFileDataThread rebuilds clearFiles off the main thread and sends
 * message 1 with the count in arg1 and the byte total in obj. baseHandler then updates the prompt,
 * hands clearFiles to ClearAdapter, closes the progress dialog and ends the refresh. Deleting goes
 * through the adapter's selected entries on the main thread, resets matching download records,
 * recomputes the totals and sends the same message 1 after one second. clearFiles is the one list
 * shared by the thread, the handler and clearApk.
 */
package com.quarilor.mkt.home.manage;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.ClearAdapter;
import com.quarilor.mkt.base.BaseTopBackActivity;
import com.quarilor.mkt.pull.PullToRefreshBase;
import com.quarilor.mkt.pull.PullToRefreshListView;
import com.quarilor.mkt.utilities.FileUtils;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.MyProgressDialog;
import com.quarilor.mkt.db.controller.DownloadEntityController;
import com.quarilor.mkt.home.download.entities.DownloadEntity;
import com.quarilor.mkt.home.download.entities.DownloadStatus;
import com.quarilor.mkt.home.download.DownloadDataChanger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * apk管理 清理
 *
 */
public class ApkClearActivity extends BaseTopBackActivity implements View.OnClickListener{
	
	private String TAG = "ApkClearActivity";
	private CheckBox apk_clear_all_cb;
	private LinearLayout apk_clear_del_lv;
	private TextView apk_clear_prompt_tv;
	private PullToRefreshListView apk_clear_lv;
	private ClearAdapter clearAdapter;
	private MyProgressDialog myProgressDialog = null;
	
    private Handler baseHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
        	 super.handleMessage(msg);
        	switch(msg.what){
        	case 1:
        		// obj is unboxed as a Long for Formatter.formatFileSize; both senders put a long
        		// there, 0L or a byte total.
        		apk_clear_prompt_tv.setText("建议清理("+msg.arg1+"个，占"+Formatter.formatFileSize(ApkClearActivity.this,(Long)msg.obj)+")");
        		// Passes the shared list itself; both a scan and a deletion reach the list view
        		// through this call.
        		clearAdapter.setAppLists(clearFiles);
        		if(myProgressDialog != null){
            		myProgressDialog.closeDialog();
            	}
        		if(apk_clear_lv != null){
        			apk_clear_lv.onRefreshComplete();
        		}
        		break;
        	}
        };
      };
	private List<File> clearFiles = new ArrayList<File>();
	private long fileTotalLength = 0L;
	
	@Override
	protected void setChildContentView() {
		setContentView(R.layout.activity_apk_clear);
        apk_clear_del_lv = (LinearLayout)findViewById(R.id.apk_clear_del_lv);
        apk_clear_del_lv.setOnClickListener(this);
        apk_clear_lv = (PullToRefreshListView)findViewById(R.id.apk_clear_lv);
        apk_clear_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh(int mode) {
				// Only mode 1 starts a scan; mode 2 does nothing.
				switch (mode) {
					case 2:
				
						break;
				case 1:
					UpdateFileDataThread updateFileDataThread = new UpdateFileDataThread();
	        		updateFileDataThread.start();
						break;
				}
			}
		});
        apk_clear_lv.setMode(1);
        apk_clear_lv.setRefreshing();
        // Manual pulling is off, so after the first load the list is reloaded only through
        // clearApk's message.
        apk_clear_lv.setPullToRefreshEnabled(false);
        apk_clear_all_cb = (CheckBox)findViewById(R.id.apk_clear_all_cb);
        apk_clear_all_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// doCheck below sets this checkbox from the adapter, which re-enters this
				// listener; the change is pushed to every row only while
				// clearAdapter.getIsCheckAll() is true.
				if(clearAdapter.getIsCheckAll()) clearAdapter.changeClearAll(isChecked);
			}
		});
        apk_clear_prompt_tv = (TextView)findViewById(R.id.apk_clear_prompt_tv);
        
        // Shown by onClick before clearApk and closed by the handler when message 1 arrives.
        myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.setMessage("正在清除文件...");
	}

	@Override
	protected void initializeChildView() {
		activityBaseTopBackView.setTopBackTitle(R.string.mActivityApkClear);
	}

	@Override
	protected void initializeChildData() {
		clearAdapter = new ClearAdapter(this);
		clearAdapter.setCheckAllStatus(new ClearAdapter.CheckAllStatus() {
			@Override
			public void doCheck(boolean allCheck) {
				apk_clear_all_cb.setChecked(allCheck);
			}
		});
		apk_clear_lv.getRefreshableView().setAdapter(clearAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.apk_clear_del_lv:
				if(myProgressDialog != null){
	        		myProgressDialog.showDialog();
	        	}
				clearApk();
				break;
		}
	}
	private void  clearApk(){
		// Each selected entry maps an Integer key to the File to remove.
		Iterator<Map.Entry<Integer, File>> iter = clearAdapter.getDelAppLists().entrySet().iterator();  
		while (iter.hasNext()) {  
			Map.Entry<Integer, File> entry = iter.next();  
		    // A null file ends clearApk at once, so no totals are recomputed and no message 1 is
		    // sent for this click.
		    if(entry.getValue() == null) return;
		    File value = entry.getValue();
		    // Removed from the list before deleting, so the recount below leaves it out whether or
		    // not the delete succeeds.
		    clearFiles.remove(value);
		    if(value != null && !value.isDirectory()){
		    	 value.delete();
		    }
		    // A download record saved under this path is set to NOTHING, reset, stored and
		    // announced through DownloadDataChanger; paths with no record are only logged.
		    DownloadEntity sqlDownloadEntity = DownloadEntityController.queryByFileSavePath(value.getAbsolutePath());
		    if(sqlDownloadEntity != null){
		    	sqlDownloadEntity.setStatus(DownloadStatus.NOTHING);
		    	sqlDownloadEntity.reset();
		    	DownloadEntityController.addOrUpdate(sqlDownloadEntity);
		    	DownloadDataChanger.getInstance().notifyDownloadDataChange(sqlDownloadEntity);
		    }else{
		    	Trace.d(TAG, "sqlDownloadEntity="+sqlDownloadEntity);
		    }
		}  
		// Totals are rebuilt from what remains, e.g. files of 2 MB, 3 MB and 5 MB give
		// fileTotalLength 10 MB and arg1 3.
		fileTotalLength = 0L;
		for(File file: clearFiles){
			fileTotalLength += file.length();
		}
		Message msg = new Message();
		msg.obj = fileTotalLength;
		msg.arg1 = clearFiles.size();
		msg.what = 1;
		// Delayed one second, matching the pause in UpdateFileDataThread.
		baseHandler.sendMessageDelayed(msg,1000);
		// An emptied list also clears the select-all box.
		if(clearFiles.size() == 0) apk_clear_all_cb.setChecked(false);
	}
	
	class UpdateFileDataThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Cleared before scanning, so entries from an earlier scan never remain.
			clearFiles.clear();
			Message msg = new Message();
			// Preset to 0L so the handler's Long cast still works when the directory is missing.
			msg.obj = 0L;
			File downloadDir = new File(FileUtils.getDownloadDir());
			// If the directory is missing, no file and a size of 0 are reported.
			if(downloadDir!=null&&downloadDir.exists()){
				File[] files=downloadDir.listFiles();
				// Every entry is counted, subdirectories included; clearApk later skips deleting
				// directories.
				int count = files.length;
				long totalLength = 0;
				for(int i=0;i<count;i++){
					totalLength += files[i].length();
					clearFiles.add(files[i]);
				}
				msg.arg1 = count;
    			msg.obj = totalLength;
			}
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			msg.what = 1;
			baseHandler.sendMessage(msg);
			
		}
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
