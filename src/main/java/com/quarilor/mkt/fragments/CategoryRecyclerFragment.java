/*
 * Shows one type's categories, read from the local category store when it has any and otherwise
 * fetched from the server. onChildRefresh picks the source. getSortData parses the reply into
 * parent entries that carry child lists, saves every parent and child through
 * CategoryEntityController, and appends the parents to lists. initData then hands lists to the
 * adapter, ends the refresh and calls setIsOpenPullRefresh(false).
 */
package com.quarilor.mkt.fragments;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.adapter.CategoryRecyclerAdapter;
import com.quarilor.mkt.base.BaseRecyclerFragment;
import com.quarilor.mkt.db.controller.CategoryEntityController;
import com.quarilor.mkt.entities.CategoryEntity;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.recyclerView.layoutmanager.ABaseLinearLayoutManager;
import com.quarilor.mkt.utilities.TextUtil;
import com.quarilor.mkt.utilities.Trace;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryRecyclerFragment extends BaseRecyclerFragment {
	private String TAG = CategoryRecyclerFragment.class.getSimpleName();
	private List<CategoryEntity> lists = new ArrayList<CategoryEntity>();
	/**
	 * Category type taken from the arguments in onChildRefresh, replacing this default of 1. The
	 * same value keys the store lookup, the request and every saved parent.
	 */
	private int type = 1;
	
	/**
	 * Puts type into the arguments, where onChildRefresh reads it. A fragment built any other way
	 * has null getArguments() there.
	 */
	public static CategoryRecyclerFragment newInstance(int type) {
		CategoryRecyclerFragment fragment = new CategoryRecyclerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * Returns true unconditionally, unlike ListAppRecyclerFragment, which reads the flag from its
	 * arguments.
	 */
	@Override
	public boolean isViewPager() {
		return true;
	}
	@Override
	protected BaseRecyclerAdapter getRecyclerAdapter() {
		// Starts with no data. Rows arrive only through setCategoryList in initData, which casts
		// baseRecyclerAdapter back to CategoryRecyclerAdapter, so the two classes must stay
		// matched.
		return new CategoryRecyclerAdapter(getActivity(), null, null);
	}

	@Override
	protected ABaseLinearLayoutManager getLayoutManager() {
		return new ABaseLinearLayoutManager(getActivity());
	}
	@Override
	protected void onChildRefresh() {
		type = getArguments().getInt("type");
		lists = CategoryEntityController.getCategoryList(type);
		// Cached categories of this type are shown without any request. Otherwise lists is
		// replaced by a new list, so the fetch appends into that list and not into the store's
		// result.
		if (TextUtil.isNotEmpty(lists)) {
			initData();
		} else {
			lists = new ArrayList<CategoryEntity>();
			getSortData();
		}
	}
	/**
	 * Does nothing: getSortData sends no page number and gets every category in one reply.
	 */
	@Override
	protected void onChildLoadMoreData() {
		
	}
	
	/**
	 * For type 1 the query is s=Down/getCategory&type=1. Entries are written to the store as they
	 * are parsed, so the next refresh can read them locally.
	 */
	private void getSortData() {
		String url = "s=Down/getCategory&type=" + type;
		DdzsHttpClient.get(url, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					String status = response.getString("status");
					response.optString("msg");
					// Anything but status "200" with a non-null "category" array leaves the list
					// empty; onFinish() still completes the refresh.
					if ("200".equals(status) && !response.isNull("category")) {
						JSONArray categoryArray = response.getJSONArray("category");
						for (int i = 0; i < categoryArray.length(); i++) {
							JSONObject parentObj = categoryArray.getJSONObject(i);
							CategoryEntity categoryEntity = new CategoryEntity();
							ArrayList<CategoryEntity> childList = new ArrayList<CategoryEntity>();
							// A null cateId, name or icon becomes 0 or an empty string. Top-level
							// entries always get parentId 0 and the fetched type.
							categoryEntity.setCateId(Integer.valueOf(parentObj.isNull("cateId") ? "0" : parentObj.getString("cateId")));
							categoryEntity.setName(parentObj.isNull("name") ? "" : parentObj.getString("name"));
							categoryEntity.setIcon(parentObj.isNull("icon") ? "" : parentObj.getString("icon"));
							categoryEntity.setParentId(0);
							categoryEntity.setType(type);
							
							// A missing or null "child" reads as no children.
							JSONArray childs = parentObj.isNull("child") ? new JSONArray() : parentObj.getJSONArray("child");
							for (int j = 0; j < childs.length(); j++) {
								JSONObject childObj = childs.getJSONObject(j);
								CategoryEntity childCategoryEntity = new CategoryEntity();
								childCategoryEntity.setCateId(Integer.valueOf(childObj.isNull("cateId") ? "0" : childObj.getString("cateId")));
								childCategoryEntity.setName(childObj.isNull("name") ? "" : childObj.getString("name"));
								childCategoryEntity.setIcon(childObj.isNull("icon") ? "" : childObj.getString("icon"));
								childCategoryEntity.setParentId(Integer.valueOf(childObj.isNull("parentId") ? "0" : childObj.getString("parentId")));
								childList.add(childCategoryEntity);
								// Each child is saved to the store before its parent is, and is
								// also kept in childList so the parent carries its children in
								// memory.
								CategoryEntityController.addOrUpdate(childCategoryEntity);
							}
							categoryEntity.setChilds(childList);
							CategoryEntityController.addOrUpdate(categoryEntity);
							lists.add(categoryEntity);
						}
						// Reached only when every entry parsed. A JSONException part-way leaves
						// the entries parsed so far in lists and in the store, but not on screen.
						initData();
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// Failures that arrive with a JSON body go to the empty handler above and are not
				// logged; only plain-text failures are logged here.
				Trace.d("onFailure=" + responseString);
				throwable.printStackTrace();
			}

			// Runs after every reply, failed or not, so the refresh spinner always stops.
			@Override
			public void onFinish() {
				onRefreshCompleted();
			}
		});
	}
	
	/**
	 * After a network load this runs inside onSuccess, and onFinish then calls onRefreshCompleted
	 * a second time.
	 */
	private void initData() {
		((CategoryRecyclerAdapter) baseRecyclerAdapter).setCategoryList(lists);
		baseRecyclerAdapter.notifyDataSetChanged();
		onRefreshCompleted();
		setIsOpenPullRefresh(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and stop to Baidu Mobile Stats; the onResume and onPause calls are
		// kept in pairs.
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}
}
