/*
 * Builds three ranking tabs (software, online games, standalone games), each shown by a
 * ListAppRecyclerFragment that receives its own TagItemInfo. initializeTabs appends one entry per
 * tab, holding a sortType query and a category tag, then refreshes the adapter and the indicator.
 * Count, titles and fragments are all read from list by index.
 */
package com.quarilor.mkt.home.sort;

import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.base.BaseTabPageFragment;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.fragments.ListAppRecyclerFragment;

import java.util.ArrayList;

public class SortTabPageFragment extends BaseTabPageFragment {

	private String TAG = "SortTabPageFragment";

	/**
	 * The single source for tab order, titles and fragment arguments; it grows by three entries on
	 * each initializeTabs call.
	 */
	private ArrayList<TagItemInfo> list = new ArrayList<TagItemInfo>();


	@Override
	protected void initializeTabs() {
		for (int i = 0; i < 3; i++) {
			TagItemInfo tagItemInfo = new TagItemInfo();
			switch (i) {
				case 0:
					tagItemInfo.setTag(DDZSCommon.TYPE_SOFT);
					tagItemInfo.setTitle("软件");
					// The three tabs differ only in sortType (12, 1, 116) and in tag; sortType 12
					// is the same query used by the soft pager's ranking tab.
					tagItemInfo.setInterfaceStr("s=Down/getSortList&sortType=12");
					break;
				case 1:
					tagItemInfo.setInterfaceStr("s=Down/getSortList&sortType=1");
					tagItemInfo.setTitle("网游");
					tagItemInfo.setTag(DDZSCommon.TYPE_NET_GAME);
					break;
				case 2:
					tagItemInfo.setInterfaceStr("s=Down/getSortList&sortType=116");
					tagItemInfo.setTitle("单机");
					tagItemInfo.setTag(DDZSCommon.TYPE_ALONE_GAME);
					break;

				default:
					break;
			}
			list.add(tagItemInfo);
		}
		/*
		* 通知适配器更新
		* */
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
	}

	@Override
	protected BasePageFragment getFragmentAtIndex(int i) {
		BasePageFragment fragment = null;
		// Every case makes the same call with list.get(i), so only the tab's TagItemInfo tells the
		// fragments apart; an index outside 0 to 2 returns null.
		switch (i) {
			case 0:
				fragment = ListAppRecyclerFragment.newInstance(list.get(i),true,true);
				break;
			case 1:
				fragment = ListAppRecyclerFragment.newInstance(list.get(i),true,true);
				break;
			case 2:
				fragment = ListAppRecyclerFragment.newInstance(list.get(i),true,true);
				break;
			default:
				break;
		}
		return fragment;
	}

	@Override
	protected int getFragmentCount() {
		return list.size();
	}

	@Override
	protected CharSequence getTabTitle(int position) {
		// position must lie within list, or get throws IndexOutOfBoundsException.
		return list.get(position).getTitle();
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
