/*
 * Hosts the download-management page as a single fragment inside the base back-title layout. The
 * tab list holds one fragment class, ManagerDownFragment, which is instantiated by reflection and
 * placed in manage_down_frame. When the screen is launched with the NOTICE_MANAGE_DOWN extra equal
 * to ActivityForResultUtil.NOTICE_MANAGE_DOWN, both the title-bar back button and the hardware
 * back key open HomeActivity before closing.
 */
package com.quarilor.mkt.home.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.base.BaseTopBackActivity;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.entities.TabEntity;
import com.quarilor.mkt.home.HomeActivity;
import com.quarilor.mkt.widget.TopBackView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * 下载管理
 *
 */
public class ManageDownActivity extends BaseTopBackActivity {
	@SuppressWarnings("unused")
	private String TAG = "ManageDownActivity";

	private BasePageFragment mCurrentFragment;
    private ArrayList<TabEntity> tabs ;
	
	@Override
	protected void setChildContentView() {
		setContentView(R.layout.activity_manage_down_recycler);
		tabs = new ArrayList<TabEntity>();
		tabs.add(new TabEntity(ManagerDownFragment.class));
		changeFragment(0);
	}
	
	private void changeFragment(int pos) {
		try {
			// The fragment class needs a public no-argument constructor. Any failure is only
			// printed, which leaves the frame empty.
			Constructor<? extends BasePageFragment> con = tabs.get(pos).getFragment().getConstructor();
			mCurrentFragment = con.newInstance();
			Bundle bundle = new Bundle();
			mCurrentFragment.setArguments(bundle);
			// commitAllowingStateLoss lets the replace go through even if the activity state has
			// already been saved.
			getSupportFragmentManager().beginTransaction().replace(R.id.manage_down_frame, mCurrentFragment).commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initializeChildView() {
		activityBaseTopBackView.setTopBackTitle(R.string.mActivityDownloadLabe);
	}

	@Override
	protected void initializeChildData() {
		if(getIntent()!=null){
			// A missing extra reads as 0, which leads to a normal back.
			int flag = getIntent().getIntExtra("NOTICE_MANAGE_DOWN", 0);
			if(flag == ActivityForResultUtil.NOTICE_MANAGE_DOWN){
				activityBaseTopBackView.setFinishBeforeDoListener(new TopBackView.FinishBeforeDoListener() {
					@Override
					public void onBackClick() {
						noticeFinish();
					}
				});
			}
		}
	}
	
	private void noticeFinish(){
		Intent intent = new Intent(ManageDownActivity.this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_MAIN);
		startActivity(intent);
		// The home screen is started first, and then this screen finishes.
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getIntent() != null) {
			int flag = getIntent().getIntExtra("NOTICE_MANAGE_DOWN", 0);
			if(flag == ActivityForResultUtil.NOTICE_MANAGE_DOWN){
				noticeFinish();
				// super.onKeyDown is skipped here, so the default back handling does not run.
				// noticeFinish has already finished the screen.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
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
