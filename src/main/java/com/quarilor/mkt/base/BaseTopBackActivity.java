package com.quarilor.mkt.base;

import com.quarilor.mkt.R;
import com.quarilor.mkt.widget.TopBackView;

/**
 * Base screen with a title bar whose back area finishes the screen. The child's layout holds the
 * TopBackView as activityBaseTopBackView.
 */
public abstract class BaseTopBackActivity extends BaseActionbarActivity {

	protected TopBackView activityBaseTopBackView;

	/** 设置布局 */
	protected abstract void setChildContentView();

	/** 初始化视图, activityBaseTopBackView is already found */
	protected abstract void initializeChildView();

	/** 初始化数据 */
	protected abstract void initializeChildData();

	@Override
	protected void setMyContentView() {
		// The child's layout must contain activityBaseTopBackView; otherwise findViewById below
		// returns null and setActivity throws.
		setChildContentView();
	}

	@Override
	protected void initializeView() {
		activityBaseTopBackView = (TopBackView) findViewById(R.id.activityBaseTopBackView);
		// Without the activity, tapping the back area would do nothing.
		activityBaseTopBackView.setActivity(this);
		// Runs after the title bar is set up, so child views may use activityBaseTopBackView.
		initializeChildView();
	}

	@Override
	protected void initializeData() {
		initializeChildData();
	}
}
