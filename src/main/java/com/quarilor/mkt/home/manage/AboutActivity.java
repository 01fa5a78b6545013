/*
 * Shows the About screen: the installed version name, a marker when
 * DdzsApplication.isUpdateVersion is set, and rows that open the version check, feedback and
 * statement screens. Tapping the version row has two paths. If an update is already known, it
 * posts message 8197 straight to mHandler. Otherwise it shows the progress dialog and passes
 * mHandler and 8197 to DdzsHttpClient.checkVersionUpdate. The handler closes the dialog and
 * relabels the version text from the flag. The dialog is built in initializeChildData, which must
 * run before any click reaches onClick.
 */
package com.quarilor.mkt.home.manage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BaseTopBackActivity;
import com.quarilor.mkt.common.DialogTool;
import com.quarilor.mkt.home.StatementActivity;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.widget.MyProgressDialog;

public class AboutActivity extends BaseTopBackActivity implements View.OnClickListener {
	
	private String TAG = "AboutActivity";
	private RelativeLayout aboutVerRe,aboutHelpRe,aboutStatementRe;
	private TextView about_new_version_icon,aboutVersion;
	private MyProgressDialog myProgressDialog;
	
	@Override
	protected void setChildContentView() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initializeChildView() {
		activityBaseTopBackView.setTopBackTitle(R.string.mActivityAbout);
		aboutVerRe = (RelativeLayout)findViewById(R.id.aboutVerRe);
		aboutHelpRe = (RelativeLayout)findViewById(R.id.aboutHelpRe);
		aboutStatementRe = (RelativeLayout)findViewById(R.id.aboutStatementRe);
		about_new_version_icon = (TextView)findViewById(R.id.about_new_version_icon);
		aboutVersion = (TextView)findViewById(R.id.aboutVersion);
		aboutVerRe.setOnClickListener(this);
		aboutHelpRe.setOnClickListener(this);
		aboutStatementRe.setOnClickListener(this);
	}

    @Override
    protected void initializeChildData() {
		// Built once and reused by every check; the handler null-checks it before closing.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.setMessage("正在检测新版...");
		aboutVersion.setText(DdzsApplication.localVersion.getVersionName());
		// The marker reflects the flag only as it stands at setup; the handler later changes the
		// version text but never this marker.
		if(DdzsApplication.isUpdateVersion){
			about_new_version_icon.setVisibility(View.VISIBLE);
		}else{
			about_new_version_icon.setVisibility(View.GONE);
		}
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.aboutVerRe:
				// With an update already flagged no request is made, and the handler shows the
				// update dialog at once.
				if(DdzsApplication.isUpdateVersion){
					mHandler.sendEmptyMessage(8197);
				}else{
					myProgressDialog.showDialog();
					DdzsHttpClient.checkVersionUpdate(this,mHandler,8197);
				}
				break;
			case R.id.aboutHelpRe:
				startActivity(new Intent(this, FeedbackActivity.class));
				break;
			case R.id.aboutStatementRe:
				startActivity(new Intent(this, StatementActivity.class));
				break;
		}
	}

    private Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    			// version check finished
    			case 8197:
    				// Reached both after a network check and from the shortcut in onClick, where
    				// the dialog was never shown.
    				if(myProgressDialog != null){
    					myProgressDialog.closeDialog();
    				}
    				// The message carries no data; the outcome comes from
    				// DdzsApplication.isUpdateVersion as it stands when 8197 arrives.
    				if(DdzsApplication.isUpdateVersion){
						aboutVersion.setText(DdzsApplication.localVersion.getVersionName()+"(需要更新)");
    					DialogTool.showDialogNewVersion(AboutActivity.this);
    				}else{
    					Toast.makeText(AboutActivity.this, "当前版本已是最新", Toast.LENGTH_SHORT).show();
						aboutVersion.setText("(最新)"+DdzsApplication.localVersion.getVersionName());
    				}
    			break;
    			// network error
    			case 772:
					if(myProgressDialog != null){
						myProgressDialog.closeDialog();
					}
					Toast.makeText(AboutActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					break;
    		  }
    	  }
      };

	@Override
	protected void onResume() {
		super.onResume();
		// Each StatService.onResume here is paired with StatService.onPause in onPause below.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
