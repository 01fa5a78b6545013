/*
 * Supplies the download-management list with its row holders: finished and unfinished download
 * rows plus a tag row for each of those groups, each built with the adapter's context and the
 * adapter itself. A single listener, given to the constructor or replaced by the setter, is handed
 * to the holders so they can report deletes, history clearing and item clicks back to the owner of
 * the list. View types not matched here are passed to the base adapter.
 */
package com.quarilor.mkt.home.download.adapter;

import android.content.Context;
import android.view.View;

import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.itemView.ManagerDownFinishHolder;
import com.quarilor.mkt.recyclerView.itemView.ManagerDownFinishTagViewHolder;
import com.quarilor.mkt.recyclerView.itemView.ManagerDownUnFinishHolder;
import com.quarilor.mkt.recyclerView.itemView.ManagerDownUnFinishTagViewHolder;

public class ManageDownAdapter extends BaseRecyclerAdapter {

	private ManagerDownOnRecyclerViewListener onRecyclerViewListener;

	
	public void setOnRecyclerViewListener(ManagerDownOnRecyclerViewListener onRecyclerViewListener) {
		this.onRecyclerViewListener = onRecyclerViewListener;
	}
	
	@Override
	protected ABAdapterTypeRender getBaseViewHolder(final int viewType) {

		// Each branch compares against an ITEM_TYPE ordinal, so these must match the view types
		// the base adapter reports. The unfinished tag holder is the only one built without the
		// listener. Holders keep the listener current when they are created, so a later setter
		// call does not reach holders already made.
		return viewType == BaseRecyclerAdapter.ITEM_TYPE.DOWN_FINISH_ITEM.ordinal() ? new ManagerDownFinishHolder(mContext,this, onRecyclerViewListener)
				: viewType == BaseRecyclerAdapter.ITEM_TYPE.DOWN_UNFINISH_ITEM.ordinal() ? new ManagerDownUnFinishHolder(mContext, this, onRecyclerViewListener)
				: viewType == BaseRecyclerAdapter.ITEM_TYPE.FINISH_TAG.ordinal() ? new ManagerDownFinishTagViewHolder(mContext, this, onRecyclerViewListener)
				: viewType == BaseRecyclerAdapter.ITEM_TYPE.UN_FINISH_TAG.ordinal() ? new ManagerDownUnFinishTagViewHolder(mContext, this): super.getAdapterTypeRenderExcludeExtraView(viewType);
	}

	
	public ManageDownAdapter(Context context, View headerView,
			View footerView, ManagerDownOnRecyclerViewListener onRecyclerViewListener) {
		super(context, headerView, footerView);
		this.mContext = context;
		this.onRecyclerViewListener = onRecyclerViewListener;
	}

	public interface ManagerDownOnRecyclerViewListener {
		/**
		 * 删除item
		 * @param index
		 * @param type
		 */
		public void onDelBtnClick(int index,int type);

		public void clearHistory();
		
		public void onItemClick(int index);
	}
}
