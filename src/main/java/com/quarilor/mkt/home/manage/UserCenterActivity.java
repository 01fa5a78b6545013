/*
 * Fills the BaseTopBackActivity hooks: inflates activity_user_center, sets the top-bar title from
 * a string resource, and loads no data.
 */
package com.quarilor.mkt.home.manage;

import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BaseTopBackActivity;

public class UserCenterActivity extends BaseTopBackActivity{

	@Override
	protected void setChildContentView() {
		setContentView(R.layout.activity_user_center);
	}

	@Override
	protected void initializeChildView() {
		activityBaseTopBackView.setTopBackTitle(R.string.mActivityUserCenterLabe);
	}

	@Override
	protected void initializeChildData() {
		
	}

}
