package com.quarilor.mkt.adapter;

import android.content.Context;
import android.view.View;

import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.itemView.AppItemViewHolder;
import com.quarilor.mkt.recyclerView.itemView.CRAVHolder;

/**
 * Chooses the row holder for the software list from the view type's ITEM_TYPE ordinal. Plain app
 * rows and recommendation rows each get their own holder.
 */
public class SoftRecyclerAdapter extends BaseRecyclerAdapter {

    public SoftRecyclerAdapter(Context context, View headerView, View footerView) {
        super(context, headerView, footerView);
        // mContext is passed to every holder that getBaseViewHolder creates.
        this.mContext = context;
    }

    @Override
    protected ABAdapterTypeRender getBaseViewHolder(int viewType) {
        if(viewType == ITEM_TYPE.APP_ITEM.ordinal()) {
            return new AppItemViewHolder(mContext,this);
        }
        if(viewType == ITEM_TYPE.APP_RECOMMEND.ordinal()) {
            return new CRAVHolder(mContext,this);
        }
        // Any view type other than the two handled above falls back to a plain app row.
        return new AppItemViewHolder(mContext,this);
    }
}
