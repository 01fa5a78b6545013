/*
 * Shows a paged list of apps fetched from the server for the query held in a TagItemInfo argument.
 * tagItemInfo is assigned only in isViewPager, and both request methods dereference it, so
 * isViewPager must run before any refresh or load-more. A refresh clears the adapter and fills it
 * with one page. Load-more appends a page and notifies only the inserted range; a failed load-more
 * steps page back. isSort picks the row type and is read only at refresh time.
 */
package com.quarilor.mkt.home.search;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.Interface.MyJsonHttpResponseHandler;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.adapter.IndexRecyclerAdapter;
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

public class SearchResultRecyclerFragment extends BaseRecyclerFragment
{

    private String TAG = "ListAppRecyclerFragment";
    private String url = "";
    private TagItemInfo tagItemInfo = null;
    private boolean isSort = false;

    /**
     * Packs the same three argument keys that SearchHomeActivity writes directly before creating
     * this fragment by reflection.
     */
    public static SearchResultRecyclerFragment newInstance(TagItemInfo tagItemInfo, boolean isSort, boolean isViewPager)
    {
        SearchResultRecyclerFragment fragment = new SearchResultRecyclerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ActivityForResultUtil.TAG_ENTITY_KEY, tagItemInfo);
        bundle.putBoolean(ActivityForResultUtil.KEY_IS_SORT, isSort);
        bundle.putBoolean(ActivityForResultUtil.KEY_IS_VIEW_PAGER, isViewPager);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isViewPager()
    {
        // Defaults to false when no arguments are set, and tagItemInfo then stays null.
        boolean isViewPager = false;
        if (getArguments() != null)
        {
            tagItemInfo = (TagItemInfo) getArguments().getSerializable(ActivityForResultUtil.TAG_ENTITY_KEY);
            isViewPager = getArguments().getBoolean(ActivityForResultUtil.KEY_IS_VIEW_PAGER, false);
        }
        return isViewPager;
    }

    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter()
    {
        return new IndexRecyclerAdapter(getActivity(), null, null);
    }

    @Override
    protected ABaseLinearLayoutManager getLayoutManager()
    {
        return new ABaseLinearLayoutManager(getActivity());
    }

    @Override
    protected void onChildRefresh()
    {
        if (getArguments() != null)
        {
            // isSort is refreshed here only, so load-more uses the value read at the last refresh.
            isSort = getArguments().getBoolean(ActivityForResultUtil.KEY_IS_SORT, false);
        }
        // The list is emptied before the request, so it stays empty if the request does not
        // succeed.
        baseRecyclerAdapter.clearBaseList();
        // With page 1 and pageSize 20, the query gains "&page=1&pageSize=20" after the search key.
        url = tagItemInfo.getInterfaceStr() + "&page=" + page + "&pageSize=" + pageSize;
        DdzsHttpClient.get(url, null, new MyJsonHttpResponseHandler(basePtrFrameHandler)
        {
            @Override
            protected void onJsonSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                List<BaseEntity> apps = DDZSCommon.getAppsJson(response);
                // Sorted lists use the sort item type, and others use the plain app item, both
                // passed as ordinals.
                if (isSort)
                {
                    baseRecyclerAdapter.addBaseTypeList(apps, BaseRecyclerAdapter.ITEM_TYPE.APP_ITEM_SORT.ordinal());

                } else
                {
                    baseRecyclerAdapter.addBaseTypeList(apps, BaseRecyclerAdapter.ITEM_TYPE.APP_ITEM.ordinal());
                }
                baseRecyclerAdapter.notifyDataSetChanged();

                // Refresh completion is signalled here only after the rows are added and the
                // adapter notified.
                onRefreshCompleted();
            }


        });
    }

    @Override
    protected void onChildLoadMoreData()
    {
        url = tagItemInfo.getInterfaceStr() + "&page=" + page + "&pageSize=" + pageSize;
        DdzsHttpClient.get(url, null, new MyJsonHttpResponseHandler(basePtrFrameHandler)
        {
            @Override
            protected void onJsonSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                List<BaseEntity> lists = DDZSCommon.getAppsJson(response);
                // Only rows that isMoreData accepts are appended; otherwise the adapter is left
                // unchanged.
                if (isMoreData(lists))
                {
                    if (isSort)
                    {
                        baseRecyclerAdapter.addBaseTypeList(DDZSCommon.getAppsJson(response), BaseRecyclerAdapter.ITEM_TYPE.APP_ITEM_SORT.ordinal());
                    } else
                    {
                        baseRecyclerAdapter.addBaseTypeList(DDZSCommon.getAppsJson(response), BaseRecyclerAdapter.ITEM_TYPE.APP_ITEM.ordinal());
                    }
                    // Marks the rows just added as inserted, e.g. with 35 items after 15 more it
                    // starts at 20.
                    baseRecyclerAdapter.notifyItemRangeInserted(baseRecyclerAdapter.getItemCount() - lists.size(), lists.size());
                }
            }

            @Override
            protected void onJsonFailurePageDEC()
            {
                // Rolls page back after a failed load, so the next load-more requests the same
                // page again.
                page = page - 1;
            }
        });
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
