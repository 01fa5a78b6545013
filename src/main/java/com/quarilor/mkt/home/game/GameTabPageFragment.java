/*
 * Sets up a three-tab game page: initializeTabs fills tagItemInfos with a title, tag and endpoint
 * for each tab, then refreshes the pager adapter and the tab indicator. Tab count and titles are
 * read from that list, so it must be filled before the pager asks for them. getFragmentAtIndex
 * builds the page for each index, and only the third tab takes its settings from the list.
 */
package com.quarilor.mkt.home.game;

import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.base.BaseTabPageFragment;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.fragments.CategoryRecyclerFragment;
import com.quarilor.mkt.fragments.ListAppRecyclerFragment;

import java.util.ArrayList;

public class GameTabPageFragment extends BaseTabPageFragment {

	private String TAG = "GameTabPageFragment";

	private ArrayList<TagItemInfo> tagItemInfos;

	public GameTabPageFragment() {
		// The list is created here so getFragmentCount returns 0, rather than failing, before
		// initializeTabs runs.
		tagItemInfos = new ArrayList<TagItemInfo>();
	}

	@Override
	protected void initializeTabs() {
		for (int i = 0; i < 3; i++) {
			TagItemInfo tagItemInfo = new TagItemInfo();
			switch (i) {
			case 0:
				tagItemInfo.setTag(DDZSCommon.TYPE_SOFT);
				tagItemInfo.setTitle("精品");
				tagItemInfo.setInterfaceStr("s=Down/getGameRecListtype=game");
				break;
			case 1:
				tagItemInfo.setInterfaceStr("s=Down/getCategory&type=1");
				tagItemInfo.setTitle("分类");
				tagItemInfo.setTag(DDZSCommon.TYPE_GAME);
				break;
			case 2:
				tagItemInfo.setInterfaceStr("s=Down/getSortList&sortType=game");
				tagItemInfo.setTitle("排行");
				tagItemInfo.setTag(DDZSCommon.TYPE_GAME);
				break;

			default:
				break;
			}
			tagItemInfos.add(tagItemInfo);
		}
		// Both the pager adapter and the indicator are told of the new entries so the page count
		// and titles stay in step.
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
	}

	@Override
	protected BasePageFragment getFragmentAtIndex(int i) {
		BasePageFragment fragment = null;
		switch (i) {
		case 0:
			fragment = GameBoutiqueFragment.newInstance();
			break;
		case 1:
			fragment = CategoryRecyclerFragment.newInstance(DDZSCommon.TYPE_GAME);
			break;
		case 2:
			fragment = ListAppRecyclerFragment.newInstance(tagItemInfos.get(i), true, true);
			break;

		// Any index outside 0 to 2 yields null.
		default:
			break;
		}
		return fragment;
	}

	@Override
	protected int getFragmentCount() {
		return tagItemInfos.size();
	}

	@Override
	protected CharSequence getTabTitle(int position) {
		return tagItemInfos.get(position).getTitle();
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
