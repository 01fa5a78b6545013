/*
 * Supplies the tab pager behind the uninstall screen. It holds one tab, tagged FILTER_THIRD_APP.
 * Each page is a new UninstallAppsFragment that receives its TabEntity through its arguments, and
 * getFragmentCount and getTabTitle read the same list.
 */
package com.quarilor.mkt.home.manage;

import android.os.Bundle;

import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.base.BaseTabPageFragment;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.entities.TabEntity;
import com.quarilor.mkt.utilities.ApkUtils;

import java.util.ArrayList;

public class UninstallTabPageFragment extends BaseTabPageFragment {

	@SuppressWarnings("unused")
	private String TAG = "UninstallTabPageFragment";

	private ArrayList<TabEntity> list = new ArrayList<TabEntity>();

	@Override
	protected void initializeTabs() {
		// The loop runs once, for i = 0; to add a tab, raise the bound and add a matching case, or
		// the tab is appended with no tag or title.
		for (int i = 0; i < 1; i++) {
			 TabEntity tab = new TabEntity();
	            switch (i) {
	                case 0:
	                    tab.setTag(ApkUtils.FILTER_THIRD_APP);
	                    tab.setTitle("个人应用");
	                    break;
	            }

	            list.add(tab);
		}
		
		// The base-class adapter and indicator are refreshed after the list is filled, since the
		// count and titles they read come from it.
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
	}

	@Override
	protected BasePageFragment getFragmentAtIndex(int i) {
		BasePageFragment fragment = UninstallAppsFragment.newInstance();
        Bundle args = new Bundle();
        // This key must match the one UninstallAppsFragment reads in onChildRefresh.
        args.putSerializable(ActivityForResultUtil.TAB_ENTITY_KEY, list.get(i));
        fragment.setArguments(args);
        return fragment;
	}

	@Override
	protected int getFragmentCount() {
		return list.size();
	}
	
	@Override
	protected CharSequence getTabTitle(int position) {
		return list.get(position).getTitle();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
