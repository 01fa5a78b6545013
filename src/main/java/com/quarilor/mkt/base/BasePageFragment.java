package com.quarilor.mkt.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page whose data is loaded by fetchData() once, when a ViewPager first shows it. Pages added
 * straight to an activity are never given a visible hint and load themselves.
 */
public abstract class BasePageFragment extends Fragment {

	/** Set when the pager has shown this page. */
	private boolean isShown = false;
	/** Set once fetchData() has run. */
	private boolean isFetched = false;

	/** 加载页面数据 */
	public abstract void fetchData();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isShown = true;
			fetchDataOnce();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The pager marks its first page visible before the page has a view.
		fetchDataOnce();
	}

	private void fetchDataOnce() {
		// The hint can come before onCreateView, so without the view check the load would run with
		// no view to fill.
		if (isShown && !isFetched && getView() != null) {
			// Set before fetchData, so a call that re-enters cannot fetch twice; neither flag is
			// ever reset.
			isFetched = true;
			fetchData();
		}
	}
}
