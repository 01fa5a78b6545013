/*
 * Shows the soft app list inside a view pager, made of a recommendation row followed by paged list
 * rows. A refresh clears the adapter and makes one request. Its "apps" array goes into a header
 * row at index 0 and its "softApps" array is appended below it. Each later load asks a separate
 * list endpoint for the inherited page and pageSize values and appends the result after the
 * existing rows. The url field is overwritten on every request.
 */
package com.quarilor.mkt.home.soft;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.Interface.MyJsonHttpResponseHandler;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.adapter.SoftRecyclerAdapter;
import com.quarilor.mkt.base.BaseRecyclerFragment;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.recyclerView.layoutmanager.ABaseLinearLayoutManager;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SoftBoutiqueFragment extends BaseRecyclerFragment {

	private String TAG = "softBoutiqueFragment";
	/**
	 * Holds only the relative query of the latest request; DdzsHttpClient prefixes it with the
	 * base URL.
	 */
	private String url = "";

	@Override
	public boolean isViewPager() {
		return true;
	}

	public static SoftBoutiqueFragment newInstance() {
		SoftBoutiqueFragment fragment = new SoftBoutiqueFragment();
		return fragment;
	}

	@Override
	protected BaseRecyclerAdapter getRecyclerAdapter() {
		// The adapter starts with a null list; rows arrive only through the refresh and load-more
		// callbacks, and footerView comes from the base class.
		return new SoftRecyclerAdapter(getActivity(), null, footerView);
	}

	@Override
	protected ABaseLinearLayoutManager getLayoutManager() {
		return new ABaseLinearLayoutManager(getActivity());
	}

	@Override
	protected void onChildRefresh() {
		// 重置
		baseRecyclerAdapter.clearBaseList();
		// A refresh always asks for this combined first screen, never for a numbered page.
		url = "s=Down/softDataList";
		DdzsHttpClient.get(url, null,
				new MyJsonHttpResponseHandler(basePtrFrameHandler) {

					@Override
					protected void onJsonSuccess(int statusCode,
							Header[] headers, JSONObject response) {
						// Both lists are parsed from the same response, under the keys "apps" and
						// "softApps".
						List<BaseEntity> listsApps = DDZSCommon
								.getAppsJsonForName(response, "apps");
						List<BaseEntity> softApps = DDZSCommon
								.getAppsJsonForName(response, "softApps");
						TagItemInfo tagItemInfo = new TagItemInfo();
						tagItemInfo.setTitle("优质首发抢先看");
						tagItemInfo.setInterfaceStr("s=Down/getSoftRecList");
						tagItemInfo.setInterfaceType(1283);
						tagItemInfo.setApps(listsApps);
						tagItemInfo
								.setType(BaseRecyclerAdapter.ITEM_TYPE.APP_RECOMMEND
										.ordinal());
						// The header row is inserted before the soft list is added, so it stays
						// above every list row; the adapter was cleared first, so the full redraw
						// below starts from an empty list.
						insertItemPosition(0, tagItemInfo);
						baseRecyclerAdapter.addBaseList(softApps);
						baseRecyclerAdapter.notifyDataSetChanged();
						onRefreshCompleted();
					}
				});
	}

	@Override
	protected void onChildLoadMoreData() {
		// Example: with page 2 and pageSize 20, the query becomes
		// s=Down/getNewSoftList&page=2&pageSize=20.
		url = "s=Down/getNewSoftList&page=" + page + "&pageSize="
				+ pageSize;
		DdzsHttpClient.get(url, null,
				new MyJsonHttpResponseHandler(basePtrFrameHandler) {

					@Override
					protected void onJsonSuccess(int statusCode,
							Header[] headers, JSONObject response) {
						// 判断是否是新加载的数据。
						List<BaseEntity> lists = DDZSCommon
								.getAppsJson(response);
						// Rows are appended only when isMoreData accepts the parsed list;
						// otherwise the adapter is left as it was.
						if (isMoreData(lists)) {
							// The old count without the footer is captured before adding, so only
							// the newly appended rows, placed before the footer, are notified.
							int insertStart = baseRecyclerAdapter
									.getItemCountExcludeExtraView();
							baseRecyclerAdapter.addBaseList(lists);
							baseRecyclerAdapter.notifyItemRangeInserted(
									insertStart,
									lists.size());
						}
					}

					@Override
					protected void onJsonFailurePageDEC() {
						// Lowers page by one when a load fails, for example from 3 to 2, so the
						// next load asks for that page number again.
						page = page - 1;
					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause so that Baidu Mobile Statistics can time how long the
		// hosting activity stays visible.
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}
}
