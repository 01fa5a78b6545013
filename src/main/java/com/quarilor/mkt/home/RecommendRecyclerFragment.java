/*
 * Builds the recommendation feed on the home page. A refresh clears the adapter and requests the
 * home data page. It puts three header items at positions 0, 1 and 2 (category tags, recommended
 * slot, online-game row), appends the main app list, and ends the refresh. Load-more requests a
 * different list with the current page and appends only when isMoreData accepts the result; on
 * failure it steps page back by one. page, pageSize, baseRecyclerAdapter and basePtrFrameHandler
 * come from BaseRecyclerFragment.
 */
package com.quarilor.mkt.home;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.Interface.MyJsonHttpResponseHandler;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.adapter.IndexRecyclerAdapter;
import com.quarilor.mkt.base.BaseRecyclerFragment;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.recyclerView.layoutmanager.ABaseLinearLayoutManager;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 推荐recyclerView版
 * 
 */
public class RecommendRecyclerFragment extends BaseRecyclerFragment{
	private String TAG = "RecommendRecyclerFragment";
	
	// 网络请求
	private String url = "";
	
	/**
	 * 根据初始化参数来设置ViewPager样式
	 */
	@Override
	public boolean isViewPager() {
		return false;
	}

	@Override
	protected BaseRecyclerAdapter getRecyclerAdapter() {
		// Created with null contents; onChildRefresh fills it.
		return new IndexRecyclerAdapter(getActivity(),  null , null);
	}

	@Override
	protected ABaseLinearLayoutManager getLayoutManager() {
		return new ABaseLinearLayoutManager(getActivity());
	}

	@Override
	protected void onChildRefresh() {
		// 清除之前的
		baseRecyclerAdapter.clearBaseList();

		// 链接地址
		url = "s=Down/HomeDataList" + "&page=" + page + "&pageSize=" + pageSize;
    	// 网络请求
		DdzsHttpClient.get(url, null, new MyJsonHttpResponseHandler(basePtrFrameHandler) {
		    // 请求成功
		    @Override
		    protected void onJsonSuccess(int statusCode, Header[] headers, JSONObject response) {
		    	// 列表
				List<BaseEntity> listsApps = DDZSCommon.getAppsJsonForName(response,"apps");
				// All three lists come from the same response, read under different keys.
				List<BaseEntity> indexApps = DDZSCommon.getAppsJsonForName(response,"indexApps");
				List<BaseEntity> gameApps = DDZSCommon.getAppsJsonForName(response,"gameApps");
				
				// 首页分类标题
				TagItemInfo recTagItemInfo = new TagItemInfo();
				recTagItemInfo.setTitle("首页分类标题");
				recTagItemInfo.setApps(DDZSCommon.getRecTags(4, RecommendRecyclerFragment.this.getActivity()));
				recTagItemInfo.setType(BaseRecyclerAdapter.ITEM_TYPE.INDEX_SORT.ordinal());
				// Headers go in at fixed positions 0 to 2, ahead of the app list appended below.
				addItemPosition(0,recTagItemInfo);
				
				// 首页推荐位
				TagItemInfo indexTagItemInfo = new TagItemInfo();		
				indexTagItemInfo.setTitle("首页推荐位");
				indexTagItemInfo.setApps(indexApps);				
				indexTagItemInfo.setType(BaseRecyclerAdapter.ITEM_TYPE.APP_INDEX.ordinal());
				addItemPosition(1,indexTagItemInfo);
				
				// 首页网游推荐位
				TagItemInfo tagItemInfo = new TagItemInfo();		
				tagItemInfo.setTitle("网游推荐");
				tagItemInfo.setInterfaceStr("s=Down/getIndexOnlineGame");
				tagItemInfo.setInterfaceType(1283);
				tagItemInfo.setType(BaseRecyclerAdapter.ITEM_TYPE.APP_RECOMMEND.ordinal());
				tagItemInfo.setApps(gameApps);
				addItemPosition(2,tagItemInfo);
				
				// 添加list到适配器
				baseRecyclerAdapter.addBaseList(listsApps);
				// A full refresh notice is used because the list was cleared and rebuilt.
				baseRecyclerAdapter.notifyDataSetChanged();	
				
				// 结束更新
				onRefreshCompleted();

			}
		});
    	
	}

	

    /**
     * 加载更多
     */
    @Override
    protected void onChildLoadMoreData() {
    	
		// 链接地址
		url = "s=Down/getHomeRecommendList" + "&page=" + page + "&pageSize=" + pageSize;
    	// 网络请求
		DdzsHttpClient.get(url, null, new MyJsonHttpResponseHandler(basePtrFrameHandler) {
		    // 请求成功
		    @Override
		    protected void onJsonSuccess(int statusCode, Header[] headers, JSONObject response) {
		    	// 列表
		    	List<BaseEntity> lists = DDZSCommon.getAppsJson(response);
		    	
		    	// 如果是更多数据
    	    	if(isMoreData(lists)) {
    	    		
    	    		// 记录当前数据
    	    		int insertStart = baseRecyclerAdapter.getItemCount();
	    			// 添加list到适配器
	    			baseRecyclerAdapter.addBaseList(lists);
	    			// 更新
	    			baseRecyclerAdapter.notifyItemRangeInserted(insertStart,lists.size());
    			}
			}

		    // Lowers page by one after a failed request, so the page number does not stay
		    // advanced.
		    @Override
		    protected void onJsonFailurePageDEC() {
		        // 设置页码
		        page = page -1;
		    }

		});
    	
	}

	/**
	 * Starts and stops StatService tracking with the fragment's resume and pause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 启动统计
		StatService.onResume(getActivity());
	}
	@Override
	public void onPause() {
		super.onPause();
		// 结束统计
		StatService.onPause(getActivity());
	}
    
}
