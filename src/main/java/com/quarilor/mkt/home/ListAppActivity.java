/*
 * Shows one shared app-list fragment under a top bar with a back button. The title and the
 * TagItemInfo come from the launching intent. changeFragment builds the fragment by reflection
 * from the one-entry tab list, gives it the TagItemInfo plus two false flags as arguments, and
 * replaces the contents of listAppFrame with it.
 */
package com.quarilor.mkt.home;

import android.os.Bundle;

import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.base.BaseTopBackActivity;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.entities.TabEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.fragments.ListAppRecyclerFragment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * 公用应用列表
 * 接收传过来的参数，并进行页面展示
 */
public class ListAppActivity extends BaseTopBackActivity {

	private String TAG = "ListAppActivity";
	
    private BasePageFragment mCurrentFragment; 
	private ArrayList<TabEntity> tabs;
	/**
	 * Read from the intent extra under TAG_ENTITY_KEY; its title becomes the top bar title.
	 */
	private TagItemInfo tagItemInfo = null;

	@Override
	protected void setChildContentView() {
		// 加载视图
		setContentView(R.layout.activity_list_app);
	}

	@Override
	protected void initializeChildView() {
		
		tabs = new ArrayList<TabEntity>();
		
		// 应用列表
		tabs.add(new TabEntity( ListAppRecyclerFragment.class));
		
		// 接收传过来的参数
		if(getIntent()!=null){
			// 获取传递过来的参数
			tagItemInfo = (TagItemInfo)getIntent().getSerializableExtra(ActivityForResultUtil.TAG_ENTITY_KEY);
			// 标题
			activityBaseTopBackView.setTopBackTitle(tagItemInfo.getTitle());
		}
		
		// 页面切换
		changeFragment(0);
	}

	@Override
	protected void initializeChildData() {
	}
	
	/**
	 * 切换页面
	 * @param index 切换页面的下标
	 */
	private void changeFragment(int index) {
		
		// If tagItemInfo is null the bundle stays empty. Any exception is printed and leaves the
		// frame unchanged.
		try {
			// 建立构造器
			Constructor<? extends BasePageFragment> con = tabs.get(index).getFragment().getConstructor();				
			mCurrentFragment = con.newInstance();

			// 传递值
			Bundle bundle = new Bundle();
			if(tagItemInfo != null){
				bundle.putSerializable(ActivityForResultUtil.TAG_ENTITY_KEY, tagItemInfo);// 传递tagItemInfo			
				bundle.putBoolean(ActivityForResultUtil.KEY_IS_SORT, false);// 不走软件游戏分类
				bundle.putBoolean(ActivityForResultUtil.KEY_IS_VIEW_PAGER, false);// 不使用ViewPager
			}
			// 设置传递值
			mCurrentFragment.setArguments(bundle);
			
			// 更新
			getSupportFragmentManager().beginTransaction().replace(R.id.listAppFrame, mCurrentFragment).commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
