/*
 * Shows one tag's apps as a pull-to-refresh list loaded a page at a time over HTTP. newInstance
 * packs the tag, sort flag and view-pager flag into the arguments, and isViewPager and
 * onRefreshData read them back. getNetData builds the page URL from the tag and the page counters,
 * parses the JSON reply into entities and, by pull mode, appends or replaces the adapter's rows.
 * Tapping a row opens the app's detail screen, and resume and pause are reported to StatService.
 */
package com.quarilor.mkt.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.Interface.MyJsonHttpResponseHandler;
import com.quarilor.mkt.adapter.ListAppAdapter;
import com.quarilor.mkt.adapter.MyBaseAdapter;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.home.AppDetailActivity;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.pull.PullToRefreshBase;
import com.quarilor.mkt.utilities.Trace;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ListAppFragment extends BaseListFragment
{

	private String TAG = "ListAppFragment";

	private TagItemInfo tagItemInfo = null;

	private boolean isSort = false;

	private String url = "";

	/**
	 * The values go into the arguments Bundle, which Android keeps when it re-creates the
	 * fragment, and isViewPager and onRefreshData read them back from there.
	 */
	public static ListAppFragment newInstance(
			TagItemInfo tagItemInfo, boolean isSort, boolean isViewPager)
	{
		ListAppFragment fragment = new ListAppFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ActivityForResultUtil.TAG_ENTITY_KEY,
				tagItemInfo);
		bundle.putBoolean(ActivityForResultUtil.KEY_IS_SORT, isSort);
		bundle.putBoolean(ActivityForResultUtil.KEY_IS_VIEW_PAGER, isViewPager);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public boolean isViewPager()
	{
		// Besides answering, this loads tagItemInfo from the arguments, so the tag is set even
		// before onRefreshData runs; without arguments it returns false and leaves the tag null.
		boolean isViewPager = false;
		if (getArguments() != null)
		{
			tagItemInfo = (TagItemInfo) getArguments().getSerializable(
					ActivityForResultUtil.TAG_ENTITY_KEY);
			isViewPager = getArguments().getBoolean(
					ActivityForResultUtil.KEY_IS_VIEW_PAGER, false);
		}
		return isViewPager;
	}

	/**
	 * Returns null, so the base class falls back to a plain ListAppAdapter.
	 */
	@Override
	public MyBaseAdapter setAdapter()
	{
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Intent intent = new Intent(getActivity(), AppDetailActivity.class);
		// The clicked row's item is cast to AppEntity, so each item the adapter returns must be
		// one; it is passed to the detail screen under APP_ENTITY_KEY.
		intent.putExtra(ActivityForResultUtil.APP_ENTITY_KEY,
				(AppEntity) parent.getAdapter().getItem(position));
		startActivity(intent);
	}

	@Override
	protected void getLocalListData()
	{
	}

	@Override
	protected void getNetData()
	{
		// tagItemInfo must already be loaded from the arguments; for example, page 2 with a page
		// size of 20 appends &page=2&pageSize=20 to the tag's interface string.
		url = tagItemInfo.getInterfaceStr() + "&page=" + page + "&pageSize="
				+ pageSize;
		Trace.d(TAG, "url=" + url);
		DdzsHttpClient.get(url, null,
				new MyJsonHttpResponseHandler(baseHandler)
				{

					@Override
					protected void onJsonSuccess(int statusCode,
							Header[] headers, JSONObject response)
					{
						// The reply is used only when the adapter is a ListAppAdapter; otherwise
						// it is dropped.
						if (adapter instanceof ListAppAdapter)
						{
							Trace.d(TAG + "--response=" + response);
							List<BaseEntity> apps = DDZSCommon
									.getAppsJson(response);
							if (isMoreData(apps))
							{
								mPullListLsv.setVisibility(View.VISIBLE);
								// Mode 2 appends the page via addLists and mode 1 replaces the list
								// via refreshList; any other mode shows the list but leaves the data
								// unchanged.
								if (mode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH)
								{
									((ListAppAdapter) adapter).addLists(apps);
								} else if (mode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH)
								{
									((ListAppAdapter) adapter)
											.refreshList(apps);
								}
							} else
							{
								// When the first page has no data the whole list is hidden; on
								// later pages the rows already shown stay.
								if (page == 1)
								{
									mPullListLsv.setVisibility(View.GONE);
								}
							}
						}
					}
				});
	}

	@Override
	protected void onRefreshData()
	{
		if (getArguments() != null)
		{
			tagItemInfo = (TagItemInfo) getArguments().getSerializable(
					ActivityForResultUtil.TAG_ENTITY_KEY);
			isSort = getArguments().getBoolean(
					ActivityForResultUtil.KEY_IS_SORT, false);
			// The sort flag is handed to the adapter before the refresh starts, so it is set
			// before any rows of this refresh arrive.
			if (adapter instanceof ListAppAdapter)
			{
				((ListAppAdapter) adapter).setIsSort(isSort);
			}
			mPullListLsv.setRefreshing();
			// Load-more posts this same message; only the pull mode checked in the reply decides
			// whether rows are replaced or appended.
			baseHandler.sendEmptyMessage(1281);
		} else
		{
			Trace.e(TAG, "未初始化数据");
		}
	}

	@Override
	protected void onLoadMoreData()
	{
		baseHandler.sendEmptyMessage(1281);
	}

	@Override
	public void fetchData()
	{
		mPullListLsv.setRefreshing();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(getActivity());
	}
}
