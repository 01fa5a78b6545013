package com.quarilor.mkt.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

/**
 * Base screen: onCreate sets the layout, then finds the views, then loads the data, in that order.
 */
public abstract class BaseActionbarActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views can be found only after the layout is set, and the data step may already use them.
		setMyContentView();
		initializeView();
		initializeData();
	}

	/** 设置布局 */
	protected abstract void setMyContentView();

	/** 初始化视图 */
	protected abstract void initializeView();

	/** 初始化数据 */
	protected abstract void initializeData();

	/**
	 * Sees every key first; returning false means the screen handled it and it goes no further.
	 */
	protected boolean onChildKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true here consumes the key, so super never sees it and Back does not finish
		// the screen.
		if (!onChildKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
