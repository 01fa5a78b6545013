/*
 * Fills a game list screen whose first page comes from one request and later pages from paged
 * requests. A refresh clears the adapter, then puts a category row at position 0 and a ranking row
 * at position 1 ahead of the game apps from the response. Load-more appends each new page to the
 * end of the adapter, and a failed page request lowers the shared page counter. Resume and pause
 * are reported to Baidu mobile statistics.
 */
package com.quarilor.mkt.home.game;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.Interface.MyJsonHttpResponseHandler;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.adapter.GameRecyclerAdapter;
import com.quarilor.mkt.base.BaseRecyclerFragment;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.recyclerView.layoutmanager.ABaseLinearLayoutManager;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GameBoutiqueFragment extends BaseRecyclerFragment{
	private String TAG ="GameBoutiqueFragment";
	private String url = "";
	@Override
	public boolean isViewPager() {
		return true;
	}
	
	public static GameBoutiqueFragment newInstance() {
		GameBoutiqueFragment fragment = new GameBoutiqueFragment();
		return fragment;
	}

	@Override
	protected BaseRecyclerAdapter getRecyclerAdapter() {
		return new GameRecyclerAdapter(getActivity(), null, null);
	}

	@Override
	protected ABaseLinearLayoutManager getLayoutManager() {
		return new ABaseLinearLayoutManager(getActivity());
	}

	@Override
	protected void onChildRefresh() {
		// Clearing first stops rows from an earlier refresh from staying below the new ones.
		baseRecyclerAdapter.clearBaseList();
		url = "s=Down/gameDataList";
		DdzsHttpClient.get(url, null,new MyJsonHttpResponseHandler(
				basePtrFrameHandler) {
			@Override
			protected void onJsonSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				List<BaseEntity> listsApps = DDZSCommon.getAppsJsonForName(response, "apps");
				List<BaseEntity> gameApps = DDZSCommon.getAppsJsonForName(response, "gameApps");
				
				TagItemInfo recTagItemInfo = new TagItemInfo();
				recTagItemInfo.setTitle("首页分类标题");
				// The row's items are game tags built locally by getGameTags, not taken from the
				// response.
				recTagItemInfo.setApps(DDZSCommon.getGameTags(3, getActivity()));
				recTagItemInfo.setType(BaseRecyclerAdapter.ITEM_TYPE.INDEX_SORT.ordinal());
				addItemPosition(0, recTagItemInfo);
				
				TagItemInfo tagItemInfo = new TagItemInfo();
				tagItemInfo.setTitle("游戏风云榜");
				// Besides its apps from the "apps" key, this row keeps its own endpoint and
				// interface type.
				tagItemInfo.setInterfaceStr("s=Down/getGameRecList");
				tagItemInfo.setInterfaceType(1283);
				tagItemInfo.setType(BaseRecyclerAdapter.ITEM_TYPE.APP_RECOMMEND.ordinal());
				tagItemInfo.setApps(listsApps);
				addItemPosition(1, tagItemInfo);
				
				// Apps from the "gameApps" key follow the two rows inserted above.
				baseRecyclerAdapter.addBaseList(gameApps);
				baseRecyclerAdapter.notifyDataSetChanged();
				onRefreshCompleted();
			}

		});
	}

	@Override
	protected void onChildLoadMoreData() {
		// page and pageSize come from the base fragment and select which page this request
		// fetches.
		url = "s=Down/getGameList&sortType=game&page="+page+"&pageSize="+pageSize;
		DdzsHttpClient.get(url, null,new MyJsonHttpResponseHandler(
				basePtrFrameHandler) {
			@Override
			protected void onJsonSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				List<BaseEntity> lists = DDZSCommon.getAppsJson(response);
				// When isMoreData is false, nothing is appended or inserted.
				if (isMoreData(lists)) {
					// The start index is taken before the append so that only the new rows are
					// inserted. For example, with 20 items and 10 added, rows 20 to 29 are new.
					int insertStart = baseRecyclerAdapter.getItemCount();
					baseRecyclerAdapter.addBaseList(lists);
					baseRecyclerAdapter.notifyItemRangeInserted(insertStart,
							lists.size());
				}
			}
			
			@Override
			protected void onJsonFailurePageDEC() {
				// Lowers page by one when the load fails, so the next call to onChildLoadMoreData
				// builds its query from the lowered value.
				page--;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the statistics library can time this page.
		StatService.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}
}
