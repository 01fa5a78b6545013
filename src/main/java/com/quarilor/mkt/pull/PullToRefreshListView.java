/*
 * Wraps a ListView in the pull-to-refresh frame. The list's scroll listener asks the base class
 * for more rows when the last row is on screen. isReadyForPullDown lets a downward drag start only
 * when the list is at its very top.
 */
package com.quarilor.mkt.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView; showing the last row asks for more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// With 20 rows, 15 as the first visible and 5 shown, 15+5 >= 20 fires. onLoadMore
				// ignores repeat calls while loading, and an empty list (0 rows) never asks.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					onLoadMore();
				}
			}
		});
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// An empty list counts as at the top. Otherwise the first row must be row 0 with its top
		// at or below the list's edge; a row scrolled partly off has a negative top.
		return listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
	}
}
