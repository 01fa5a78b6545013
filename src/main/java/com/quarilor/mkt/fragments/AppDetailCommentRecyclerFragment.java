/*
 * Comment tab of the app detail pager, shown as a recycler list. A refresh clears the adapter,
 * reads the AppEntity from the arguments and requests a page of comments. The reply updates the
 * entity's count and score, saves it and puts it at position 0 as the header, followed by either
 * the comments or a no-comment placeholder. Load-more appends the next reply, and fetchData
 * registers this fragment with AppDetailActivity so that submitted comments land in slot 1.
 */
package com.quarilor.mkt.fragments;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.Interface.MyJsonHttpResponseHandler;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.adapter.CommentRecyclerAdapter;
import com.quarilor.mkt.base.BaseRecyclerFragment;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.db.controller.AppEntityController;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.CommentEntity;
import com.quarilor.mkt.home.AppDetailActivity;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.recyclerView.layoutmanager.ABaseLinearLayoutManager;
import com.quarilor.mkt.utilities.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// 详情页评论列表
public class AppDetailCommentRecyclerFragment extends BaseRecyclerFragment
		implements AppDetailActivity.OnClickSubmitCommentListener {
	private String TAG = "AppDetailCommentRecyclerFragment";
	/**
	 * Always 0 here; sent as the commentType query parameter on both requests.
	 */
	private int commentType = 0;
	/**
	 * Null until onChildRefresh reads it from the arguments; both requests read its id, so a
	 * refresh has to run before any load-more.
	 */
	private AppEntity appEntity = null;

	@Override
	public boolean isViewPager() {
		return true;
	}

	public static AppDetailCommentRecyclerFragment newInstance() {
		AppDetailCommentRecyclerFragment fragment = new AppDetailCommentRecyclerFragment();
		return fragment;
	}

	@Override
	protected BaseRecyclerAdapter getRecyclerAdapter() {
		return new CommentRecyclerAdapter(getActivity(), null, footerView);
	}

	@Override
	protected ABaseLinearLayoutManager getLayoutManager() {
		return new ABaseLinearLayoutManager(getActivity());
	}

	@Override
	public void fetchData() {
		((AppDetailActivity) getActivity()).setOnClickSubmitCommentListener(this);
		refreshAuto();
	}

	@Override
	protected void onChildRefresh() {
		// Cleared first so the header re-added at position 0 and the new comments do not pile onto
		// the previous ones.
		baseRecyclerAdapter.clearBaseList();
		if (getArguments() != null) {
			appEntity = (AppEntity) getArguments().getSerializable(
					ActivityForResultUtil.APP_ENTITY_KEY);
		}
		getData();
	}

	private void getData() {
		// Example: id "42", page 1 and pageSize 10 give
		// s=Down/getAppCommentList&appId=42&commentType=0&page=1&pageSize=10; page and pageSize
		// come from the base fragment.
		String url = "s=Down/getAppCommentList&appId=" + appEntity.getId()
				+ "&commentType=" + commentType + "&page=" + page + "&pageSize="
				+ pageSize;
		DdzsHttpClient.get(url, null, new MyJsonHttpResponseHandler(
				basePtrFrameHandler) {

			@Override
			protected void onJsonSuccess(int statusCode, Header[] headers,
					JSONObject response) throws JSONException {
				// commentNum arrives as a string and is parsed to int; a missing key raises
				// JSONException, which this method declares.
				appEntity.setCommentNum(Integer.valueOf(response
						.getString("commentNum")));
				appEntity.setCommentScore(response.isNull("commentScore") ? "0"
						: response.getString("commentScore"));
				// Stored with the new count and score before the same object is reused as the list
				// header.
				AppEntityController.addOrUpdate(appEntity);
				appEntity.setType(BaseRecyclerAdapter.ITEM_TYPE.COMMENT_HEADER.ordinal());
				addItemPosition(0, appEntity);
				// A null commentList reads as empty, so the placeholder is shown under the header.
				List<BaseEntity> lists = DDZSCommon
						.getCommentsJson(response);
				if (TextUtil.isNotEmpty(lists)) {
					baseRecyclerAdapter.addBaseList(lists);
					baseRecyclerAdapter.notifyDataSetChanged();
				} else {
					CommentEntity commentEntity = new CommentEntity();
					commentEntity.setContent("没有评论111");
					commentEntity.setType(BaseRecyclerAdapter.ITEM_TYPE.COMMENT_NO.ordinal());
					addItemPosition(1, commentEntity);
					baseRecyclerAdapter.notifyDataSetChanged();
				}
			}

			// A failed refresh leaves page untouched; only a failed load-more steps it back.
			@Override
			protected void onJsonFailurePageDEC() {

			}
		});
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	protected void onChildLoadMoreData() {
		String url = "s=Down/getAppCommentList&appId=" + appEntity.getId()
				+ "&commentType=" + commentType + "&page=" + page + "&pageSize="
				+ pageSize;
		DdzsHttpClient.get(url, null, new MyJsonHttpResponseHandler(
				basePtrFrameHandler) {

			@Override
			protected void onJsonSuccess(int statusCode, Header[] headers,
					JSONObject response) throws JSONException {
				// Starts empty so isMoreData still gets a list, of size 0, when commentList is
				// null.
				List<BaseEntity> lists = new ArrayList<BaseEntity>();
				if (!response.isNull("commentList")) {
					lists = DDZSCommon.getCommentsJson(response);
					baseRecyclerAdapter.addBaseList(lists);
					// The new rows are the last ones of the list, just above the footer.
					baseRecyclerAdapter.notifyItemRangeInserted(
							baseRecyclerAdapter.getRecyclerList().size() - lists.size(),
							lists.size());
				}
				isMoreData(lists);
			}

			@Override
			protected void onJsonFailurePageDEC() {
				page = page - 1;
			}
		});
	}

	@Override
	public void onSubmitSuccess(CommentEntity commentEntity) {
		// Slot 1 is there once the list has loaded; a list that failed to load is left as it is.
		if (baseRecyclerAdapter.getRecyclerList().size() < 2) {
			return;
		}
		// Slot 0 is the header AppEntity, so slot 1 holds either the placeholder or the newest
		// comment.
		CommentEntity entity = (CommentEntity) baseRecyclerAdapter
				.getRecyclerList().get(1);
		// With three items and the placeholder in slot 1, the placeholder is swapped in place for
		// the submitted comment, so the list never shows both.
		if (baseRecyclerAdapter.getItemCount() == 3
				&& entity.getType() == BaseRecyclerAdapter.ITEM_TYPE.COMMENT_NO.ordinal()) {
			baseRecyclerAdapter.getRecyclerList().set(1, commentEntity);
			baseRecyclerAdapter.notifyItemChanged(1);
		} else if (baseRecyclerAdapter.getItemCount() >= 3
				&& entity.getType() == BaseRecyclerAdapter.ITEM_TYPE.COMMENT_ITEM.ordinal()) {
			baseRecyclerAdapter.notifyItemInserted(1);
			baseRecyclerAdapter.getRecyclerList().add(1, commentEntity);
			baseRecyclerAdapter.notifyItemRangeChanged(1, 1);
		}
	}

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
