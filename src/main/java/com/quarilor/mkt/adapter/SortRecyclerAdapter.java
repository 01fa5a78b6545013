package com.quarilor.mkt.adapter;

import android.content.Context;
import android.view.View;

import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.itemView.AppItemSortViewHolder;
import com.quarilor.mkt.recyclerView.itemView.AppItemViewHolder;

/**
 * Chooses the row holder for ranked app lists from the view type's ITEM_TYPE ordinal. Ranked rows
 * get AppItemSortViewHolder; plain rows and any other type get AppItemViewHolder.
 */
public class SortRecyclerAdapter extends BaseRecyclerAdapter {
    @Override
    protected ABAdapterTypeRender getBaseViewHolder(int viewType) {
        if(viewType == ITEM_TYPE.APP_ITEM.ordinal()) {
            return new AppItemViewHolder(mContext,this);
        }
        if(viewType == ITEM_TYPE.APP_ITEM_SORT.ordinal()) {
            return new AppItemSortViewHolder(mContext,this);
        }
        // Unmatched view types still render as plain app rows instead of failing.
        return new AppItemViewHolder(mContext,this);
    }

    public SortRecyclerAdapter(Context context, View headerView, View footerView) {
        super(context, headerView, footerView);
        // Set after the super call, so holders created later receive this context.
        this.mContext = context;
    }
}
