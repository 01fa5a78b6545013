/*
 * Shows a paged list of apps fetched from the request string carried by a TagItemInfo argument. A
 * refresh clears the adapter and loads the current page. Load-more asks for the current page and
 * appends the rows only if isMoreData accepts them. isSort picks the sort-style or the plain app
 * row type for every added row. tagItemInfo is assigned only inside isViewPager, so both load
 * methods depend on that call having run first.
 */
package com.quarilor.mkt.fragments;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.Interface.MyJsonHttpResponseHandler;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.adapter.SortRecyclerAdapter;
import com.quarilor.mkt.base.BaseRecyclerFragment;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.recyclerView.layoutmanager.ABaseLinearLayoutManager;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ListAppRecyclerFragment extends BaseRecyclerFragment {
	private String TAG = ListAppRecyclerFragment.class.getSimpleName();
	private String url = "";
	private TagItemInfo tagItemInfo = null;
	private boolean isSort = false;

	/**
	 * Packs the tag, the row style and the pager flag into the arguments under
	 * ActivityForResultUtil keys. isViewPager and onChildRefresh read them back.
	 */
	public static ListAppRecyclerFragment newInstance(TagItemInfo tagItemInfo,boolean isSort,boolean isViewPager) {
		ListAppRecyclerFragment fragment = new ListAppRecyclerFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ActivityForResultUtil.TAG_ENTITY_KEY, tagItemInfo);
		bundle.putBoolean(ActivityForResultUtil.KEY_IS_SORT, isSort);
		bundle.putBoolean(ActivityForResultUtil.KEY_IS_VIEW_PAGER, isViewPager);
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * Returns the pager flag, or false when there are no arguments. As a side effect it loads
	 * tagItemInfo.
	 */
	@Override
	public boolean isViewPager() {
		boolean isViewPager = false;
		if (getArguments() != null) {
			tagItemInfo = (TagItemInfo) getArguments().getSerializable(ActivityForResultUtil.TAG_ENTITY_KEY);
			isViewPager = getArguments().getBoolean(ActivityForResultUtil.KEY_IS_VIEW_PAGER, false);
		}
		return isViewPager;
	}
	@Override
	protected BaseRecyclerAdapter getRecyclerAdapter() {
		return new SortRecyclerAdapter(getActivity(), null, null);
	}

	@Override
	protected ABaseLinearLayoutManager getLayoutManager() {
		return new ABaseLinearLayoutManager(getActivity());
	}

	@Override
	protected void onChildRefresh() {
		// isSort is re-read on every refresh, and load-more uses whatever the last refresh found.
		if (getArguments() != null) {
			isSort = getArguments().getBoolean(ActivityForResultUtil.KEY_IS_SORT, false);
		}
		
		// Clearing before the request leaves the list empty until the reply arrives.
		baseRecyclerAdapter.clearBaseList();
		
		// With the interface string s=Down/getAppForCategory&Category=5, page 1 and pageSize 20,
		// the request is s=Down/getAppForCategory&Category=5&page=1&pageSize=20.
		url = tagItemInfo.getInterfaceStr() + "&page=" + page + "&pageSize=" + pageSize;
		DdzsHttpClient.get(url, null, new MyJsonHttpResponseHandler(basePtrFrameHandler) {
			@Override
			protected void onJsonSuccess(int statusCode,
					Header[] headers, JSONObject response) {
				List<BaseEntity> apps = DDZSCommon.getAppsJson(response);
				if (isSort) {
					baseRecyclerAdapter.addBaseTypeList(apps, BaseRecyclerAdapter.ITEM_TYPE.APP_ITEM_SORT.ordinal());
				} else {
					baseRecyclerAdapter.addBaseTypeList(apps, BaseRecyclerAdapter.ITEM_TYPE.APP_ITEM.ordinal());
				}
				
				// A full notify is used because the refresh replaced the whole list.
				baseRecyclerAdapter.notifyDataSetChanged();
				onRefreshCompleted();
			}
		});
	}
	@Override
	protected void onChildLoadMoreData() {
		url = tagItemInfo.getInterfaceStr() + "&page=" + page + "&pageSize=" + pageSize;
		DdzsHttpClient.get(url, null, new MyJsonHttpResponseHandler(basePtrFrameHandler) {
			@Override
			protected void onJsonSuccess(int statusCode,
					Header[] headers, JSONObject response) {
				List<BaseEntity> lists = DDZSCommon.getAppsJson(response);
				// Rows are only added when isMoreData accepts the page; otherwise the adapter
				// stays as it is.
				if (isMoreData(lists)) {
					if (isSort) {
						// The reply is parsed again here; lists serves only for the isMoreData
						// check and the inserted count.
						baseRecyclerAdapter.addBaseTypeList(DDZSCommon.getAppsJson(response), BaseRecyclerAdapter.ITEM_TYPE.APP_ITEM_SORT.ordinal());
					} else {
						baseRecyclerAdapter.addBaseTypeList(DDZSCommon.getAppsJson(response), BaseRecyclerAdapter.ITEM_TYPE.APP_ITEM.ordinal());
					}
					// The page's rows are the last ones of the list.
					baseRecyclerAdapter.notifyItemRangeInserted(baseRecyclerAdapter.getRecyclerList().size() - lists.size(), lists.size());
				} 
			}
			@Override
			protected void onJsonFailurePageDEC() {
				page = page - 1;
			}  
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page start and stop statistics for Baidu Mobile Stats, kept in pairs with onPause.
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}
}
