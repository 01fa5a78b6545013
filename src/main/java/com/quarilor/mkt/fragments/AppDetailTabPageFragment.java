/*
 * Two-tab pager for app details: tab 0 shows the intro fragment and tab 1 the comment fragment,
 * and each is given this fragment's own arguments. Selecting a page tells AppDetailActivity to
 * hide its bottom view on the intro tab and show it on the comment tab.
 */
package com.quarilor.mkt.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.base.BaseTabPageFragment;
import com.quarilor.mkt.entities.TabEntity;
import com.quarilor.mkt.home.AppDetailActivity;

import java.util.ArrayList;

public class AppDetailTabPageFragment extends BaseTabPageFragment implements
		ViewPager.OnPageChangeListener {
	private String TAG = "AppDetailTabPageFragment";
	private ArrayList<TabEntity> list = new ArrayList<TabEntity>();

	@Override
	protected void initializeTabs() {
		for (int i = 0; i < 2; i++) {
			TabEntity tab = new TabEntity();
			switch (i) {
			case 0:
				tab.setTag(1);
				tab.setTitle("介绍");
				break;
			case 1:
				tab.setTitle("评论");
				tab.setTag(2);
				break;
			default:
				break;
			}
			list.add(tab);
		}
		// The adapter and indicator are notified after the tab list is filled, so the pager's
		// count reflects both tabs.
		indicator.setOnPageChangeListener(this);
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
		indicator.onPageSelected(0);
	}

	@Override
	protected BasePageFragment getFragmentAtIndex(int i) {
		// Any index other than 1 falls back to the intro fragment.
		BasePageFragment fragment = AppDetailIntroFragment.newInstance();
		switch (i) {
		case 0:
			fragment = AppDetailIntroFragment.newInstance();
			break;
		case 1:
			fragment = AppDetailCommentRecyclerFragment.newInstance();
			break;
		default:
			break;
		}
		// Both tabs share the same arguments bundle, so each reads the AppEntity under
		// APP_ENTITY_KEY.
		fragment.setArguments(getArguments());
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
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			((AppDetailActivity) getActivity()).initBottomView(View.GONE);
			break;
		case 1:
			((AppDetailActivity) getActivity()).initBottomView(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
