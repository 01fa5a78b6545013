/*
 * Hosts one CategoryTabPageFragment for the CategoryEntity passed in the intent. It forwards that
 * entity in the fragment's arguments and uses its name as the screen title. The entity is read in
 * initializeChildView before changeFragment runs, so the fragment is created with it.
 */
package com.quarilor.mkt.home;

import android.content.Intent;
import android.os.Bundle;

import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.base.BaseTopBackActivity;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.entities.CategoryEntity;
import com.quarilor.mkt.entities.TabEntity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class CategoryTabPageActivity extends BaseTopBackActivity{
	private String TAG = CategoryTabPageActivity.class.getSimpleName();
	private ArrayList<TabEntity> tabs;
	private BasePageFragment mCurrentFragment;
	private CategoryEntity categoryEntity;
	@Override
	protected void setChildContentView() {
		setContentView(R.layout.activity_sort_tab_page);
	}

	@Override
	protected void initializeChildView() {
		tabs = new ArrayList<TabEntity>();
		tabs.add(new TabEntity(CategoryTabPageFragment.class));
		
		if (getIntent() != null) {
			Intent intent = getIntent();
			categoryEntity = (CategoryEntity) intent.getSerializableExtra(ActivityForResultUtil.CATEGORY_ENTITY_KEY);
		}
		changeFragment(0);
	}
	
	/**
	 * The tab class needs a public no-argument constructor for getConstructor. Any failure is only
	 * printed, leaving sortTabPageFrame unchanged.
	 */
	private void changeFragment(int index) {
		try {
			Constructor<? extends BasePageFragment> con = tabs.get(index).getFragment()
					.getConstructor();
			mCurrentFragment = con.newInstance();
			Bundle bundle = new Bundle();
			if (categoryEntity != null) {
				bundle.putSerializable(ActivityForResultUtil.CATEGORY_ENTITY_KEY, categoryEntity);
			}
			mCurrentFragment.setArguments(bundle);
			// commitAllowingStateLoss lets the swap proceed even after the activity's state has
			// been saved.
			getSupportFragmentManager().beginTransaction().replace(R.id.sortTabPageFrame, mCurrentFragment).commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initializeChildData() {
		// With no entity, the title stays as the base class left it.
		if (categoryEntity != null) {
			activityBaseTopBackView.setTopBackTitle(categoryEntity.getName());
		}
	}
}
