/*
 * Hosts the uninstall list screen. It sets the top-bar title, registers a single tab entry
 * pointing at UninstallTabPageFragment, and builds that fragment by reflection into the
 * uninstallAppFrame container.
 */
package com.quarilor.mkt.home.manage;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.base.BaseTopBackActivity;
import com.quarilor.mkt.entities.TabEntity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class UninstallActivity extends BaseTopBackActivity {

	@SuppressWarnings("unused")
	private String TAG = UninstallActivity.class.getSimpleName();
	private ArrayList<TabEntity> tabs;
	private BasePageFragment mCurrentFragment;

	@Override
	protected void setChildContentView() {
		this.setContentView(R.layout.activity_uninstall_app);
	}

	@Override
	protected void initializeChildView() {
		activityBaseTopBackView.setTopBackTitle(R.string.mActivityUninstallLabe);

		tabs = new ArrayList<TabEntity>();
		tabs.add(new TabEntity(UninstallTabPageFragment.class));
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
			getSupportFragmentManager().beginTransaction().replace(R.id.uninstallAppFrame, mCurrentFragment)
					.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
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
