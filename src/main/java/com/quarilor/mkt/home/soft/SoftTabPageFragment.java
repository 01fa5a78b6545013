/*
 * Builds three soft tabs (picks, categories, ranking) and supplies the fragment for each.
 * initializeTabs appends one TagItemInfo per tab to tagItemInfos, then notifies the pager adapter
 * and the indicator. Tab count and titles are read from that list, so it must be filled before the
 * pager asks for pages.
 */
package com.quarilor.mkt.home.soft;

import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.base.BaseTabPageFragment;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.fragments.CategoryRecyclerFragment;
import com.quarilor.mkt.fragments.ListAppRecyclerFragment;

import java.util.ArrayList;
import java.util.List;

public class SoftTabPageFragment extends BaseTabPageFragment {

	private String TAG = "SoftTabPageFragment";

	/**
	 * The list order fixes each tab's title and position; a second call to initializeTabs would
	 * append three more entries.
	 */
	private List<TagItemInfo> tagItemInfos = new ArrayList<TagItemInfo>();


	@Override
	protected void initializeTabs() {
		// Each index from 0 to 2 gets its own title and interface query, and every tab gets the
		// soft tag.
		for (int i = 0; i < 3; i++) {
			TagItemInfo tagItemInfo = new TagItemInfo();
			switch (i) {
				case 0:
					tagItemInfo.setTag(DDZSCommon.TYPE_SOFT);
					tagItemInfo.setTitle("精品");
					tagItemInfo.setInterfaceStr("s=Down/getSoftRecList");
					break;
				case 1:
					tagItemInfo.setInterfaceStr("s=Down/getCategory&type=2");
					tagItemInfo.setTitle("分类");
					tagItemInfo.setTag(DDZSCommon.TYPE_SOFT);
					break;
				case 2:
					tagItemInfo.setInterfaceStr("s=Down/getSortList&sortType=12");
					tagItemInfo.setTitle("排行");
					tagItemInfo.setTag(DDZSCommon.TYPE_SOFT);
					break;
				default:
					break;
			}
			tagItemInfos.add(tagItemInfo);
		}
		/*
		* 通知适配器更新
		* */
		adapter.notifyDataSetChanged();
		// Both are notified because the page adapter and the tab indicator each read the tab list
		// separately.
		indicator.notifyDataSetChanged();
	}

	@Override
	protected BasePageFragment getFragmentAtIndex(int i) {
		BasePageFragment fragment = null;

		// Indexes 0 and 1 build their fragments directly, index 2 passes its TagItemInfo with the
		// ranking query, and any other index returns null.
		switch (i) {
			case 0:
				fragment = SoftBoutiqueFragment.newInstance();
				break;
			case 1:
				fragment = CategoryRecyclerFragment
						.newInstance(DDZSCommon.TYPE_SOFT);
				break;
			case 2:
				fragment = ListAppRecyclerFragment.newInstance(tagItemInfos.get(i), true, true);
				break;
			default:
				break;
		}
		return fragment;
	}

	@Override
	protected int getFragmentCount() {
		// Returns 0 before initializeTabs has run and 3 after it.
		return tagItemInfos.size();
	}

	@Override
	protected CharSequence getTabTitle(int position) {
		// position must lie within the tab list, or get throws IndexOutOfBoundsException.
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
