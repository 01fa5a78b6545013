/*
 * Builds the tabs for one category: a first tab for the category itself, then one tab per child.
 * Each tab is backed by a ListAppRecyclerFragment that loads apps for that tab's category id in
 * the plain row style inside a pager.
 */
package com.quarilor.mkt.home;

import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.base.BaseTabPageFragment;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.entities.CategoryEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.fragments.ListAppRecyclerFragment;

import java.util.ArrayList;

public class CategoryTabPageFragment extends BaseTabPageFragment{
	private String TAG = CategoryTabPageFragment.class.getSimpleName();
	private CategoryEntity categoryEntity = new CategoryEntity();
	private ArrayList<CategoryEntity> lists = new ArrayList<CategoryEntity>();
	@Override
	protected void initializeTabs() {
		if (getArguments() != null) {
			// If arguments exist but hold no entity under the key, categoryEntity becomes null and
			// no tabs are made.
			categoryEntity = (CategoryEntity) getArguments().getSerializable(ActivityForResultUtil.CATEGORY_ENTITY_KEY);
		}
		if (categoryEntity != null) {
			// The first tab is a copy holding only the parent's id and name, so it requests apps
			// by the parent's id.
			CategoryEntity categoryAllEntity = new CategoryEntity();
			categoryAllEntity.setCateId(categoryEntity.getCateId());
			categoryAllEntity.setName(categoryEntity.getName());
			lists.add(categoryAllEntity);
			lists.addAll(categoryEntity.getChilds());
			// The +1 skips the parent tab at index 0: a position of 2 selects index 3.
			indicator.setCurrentItem(categoryEntity.getPosition() + 1);
		}
		// Both the pager adapter and the indicator are told the tab count may have changed, even
		// when it stays zero.
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
	}
	@Override
	protected BasePageFragment getFragmentAtIndex(int i) {
		TagItemInfo tagItemInfo = new TagItemInfo();
		// For cateId 7 the request string is s=Down/getAppForCategory&Category=7; the index i must
		// lie within lists.
		tagItemInfo.setInterfaceStr("s=Down/getAppForCategory&Category=" + lists.get(i).getCateId());
		tagItemInfo.setTitle(lists.get(i).getName());
		tagItemInfo.setTag(DDZSCommon.TYPE_NET_GAME);
		return ListAppRecyclerFragment.newInstance(tagItemInfo, false, true);
	}

	@Override
	protected int getFragmentCount() {
		// The tab count equals lists.size(): the parent tab plus its children, or zero when no
		// entity arrived.
		return lists.size();
	}

	@Override
	protected CharSequence getTabTitle(int position) {
		return lists.get(position).getName();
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
