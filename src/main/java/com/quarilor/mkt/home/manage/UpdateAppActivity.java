/*
 * Hosts the app update screen. It sets the top-bar title, registers a single tab entry pointing at
 * UpdateAppsFragment, and builds that fragment by reflection into the updateAppFrame container.
 */
package com.quarilor.mkt.home.manage;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.base.BaseTopBackActivity;
import com.quarilor.mkt.entities.TabEntity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class UpdateAppActivity extends BaseTopBackActivity{

	@SuppressWarnings("unused")
	private String TAG = UpdateAppActivity.class.getSimpleName();
	private ArrayList<TabEntity> tabs;
	private BasePageFragment mCurrentFragment;

	@Override
	protected void setChildContentView() {
		this.setContentView(R.layout.activity_update_app);
	}

	@Override
	protected void initializeChildView() {
		activityBaseTopBackView.setTopBackTitle(R.string.mActivityUpdateLabe);

		tabs = new ArrayList<TabEntity>();
		tabs.add(new TabEntity(UpdateAppsFragment.class));
		// Index 0 is the only entry in tabs.
		changeFragment(0);		
	}

	@Override
	protected void initializeChildData() {


	}

	/**
	 * Calls the public no-argument constructor of the fragment class at the given index and swaps
	 * it into the frame; any failure, such as a bad index or no such constructor, is only printed,
	 * and the frame is left unchanged.
	 */
	private void changeFragment(int index) {
		Constructor<? extends BasePageFragment> con;
		try {
			con = tabs.get(index).getFragment().getConstructor();
			mCurrentFragment = con.newInstance();
			// commitAllowingStateLoss lets the replacement go through even if the activity state
			// has already been saved.
			getSupportFragmentManager().beginTransaction().replace(R.id.updateAppFrame, mCurrentFragment)
					.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume here is paired with StatService.onPause below, so each visible
		// period counts as one page session.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
