/*
 * Shows the categories for one type as a column of CategoryViews. fetchData reads the type from
 * the arguments and loads stored categories through CategoryEntityController. When there are some,
 * it renders them. Otherwise it requests them from the server, parses each parent and its
 * children, stores every one, and renders the parents. onResume and onPause report page time to
 * Baidu StatService.
 */
package com.quarilor.mkt.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.db.controller.CategoryEntityController;
import com.quarilor.mkt.entities.CategoryEntity;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.utilities.TextUtil;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.CategoryView;
import com.quarilor.mkt.widget.StickyScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends BasePageFragment {
	private String TAG = "CategoryFragment";
	private LinearLayout gameSortLv;
	private StickyScrollView gameSortStickyScrollView;
	private List<CategoryEntity> lists = new ArrayList<CategoryEntity>();
	/**
	 * Stays 1 until fetchData reads the "type" argument.
	 */
	private int type = 1;

	/**
	 * fetchData reads its type from these arguments, so the fragment should be created here.
	 */
	public static CategoryFragment newInstance(int type) {
		CategoryFragment fragment = new CategoryFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so container is not used here.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_sort, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		gameSortStickyScrollView = (StickyScrollView) view
				.findViewById(R.id.gameSortStickyScrollView);
		gameSortLv = (LinearLayout) view.findViewById(R.id.gameSortLv);
	}

	/**
	 * Requires the view to exist, since both paths end in initData adding views to gameSortLv.
	 */
	@Override
	public void fetchData() {
		type = getArguments().getInt("type");
		lists = CategoryEntityController.getCategoryList(type);
		if (TextUtil.isNotEmpty(lists)) {
			initData();
		} else {
			// The stored result was empty, so a fresh list takes the parents parsed from the
			// response.
			lists = new ArrayList<CategoryEntity>();
			getSortData();
		}

	}

	private void getSortData() {
		// A relative query with the type appended: type 2 gives "s=Down/getCategory&type=2".
		String url = "s=Down/getCategory&type=" + type;
		DdzsHttpClient.get(url, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// getString throws JSONException when status is missing; it is caught below,
					// and nothing is rendered.
					String status = response.getString("status");
					// The msg field is read but not used; it may be absent.
					response.optString("msg");
					// Any status other than "200", or a null category, renders nothing.
					if ("200".equals(status)) {
						if (!response.isNull("category")) {
							JSONArray categoryArray = response.getJSONArray("category");
							for (int i = 0; i < categoryArray.length(); i++) {
								JSONObject parentObj = categoryArray.getJSONObject(i);
								CategoryEntity categoryEntity = new CategoryEntity();
								ArrayList<CategoryEntity> childList = new ArrayList<CategoryEntity>();
								// A null or missing cateId becomes 0.
								categoryEntity.setCateId(Integer.valueOf(parentObj.isNull("cateId") ? "0"
										: parentObj.getString("cateId")));
								categoryEntity.setName(parentObj.isNull("name") ? "" : parentObj.getString("name"));
								categoryEntity.setIcon(parentObj.isNull("icon") ? "" : parentObj.getString("icon"));
								// A parent gets parentId 0 and this type; each child takes its
								// parentId from the response.
								categoryEntity.setParentId(0);
								categoryEntity.setType(type);
								// A missing or null child array reads as no children.
								JSONArray childs = parentObj.isNull("child") ? new JSONArray()
										: parentObj.getJSONArray("child");
								for (int j = 0; j < childs.length(); j++) {
									JSONObject childObj = childs.getJSONObject(j);
									CategoryEntity childCategoryEntity = new CategoryEntity();
									childCategoryEntity.setCateId(Integer.valueOf(childObj.isNull("cateId") ? "0"
											: childObj.getString("cateId")));
									childCategoryEntity.setName(childObj.isNull("name") ? "" : childObj.getString("name"));
									childCategoryEntity.setIcon(childObj.isNull("icon") ? "" : childObj.getString("icon"));
									childCategoryEntity.setParentId(Integer
											.valueOf(childObj.isNull("parentId") ? "0" : childObj
													.getString("parentId")));
									childList.add(childCategoryEntity);
									// Each child is stored before its parent, and the parent is
									// then stored with its child list attached.
									CategoryEntityController.addOrUpdate(childCategoryEntity);
								}
								categoryEntity.setChilds(childList);
								CategoryEntityController.addOrUpdate(categoryEntity);
								lists.add(categoryEntity);
							}
							// Renders once, after all parents are added.
							initData();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failure with a JSON body shows and logs nothing; the other overload only logs.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Trace.d("onFailure=" + responseString);
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * Adds each category's view followed by a divider, so 3 categories add 6 views.
	 */
	private void initData() {
		for (CategoryEntity categoryEntity : lists) {
			CategoryView categoryView = new CategoryView(getActivity());
			categoryView.initData(categoryEntity);
			gameSortLv.addView(categoryView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			LinearLayout lineView = new LinearLayout(getActivity());
			lineView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
			lineView.setBackgroundColor(getResources().getColor(R.color.line));
			gameSortLv.addView(lineView);
		}
	}
	/**
	 * StatService onResume and onPause are paired, so Baidu can time how long this page is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(getActivity());
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}
}
