/*
 * Draws every row, whatever its type, with a new AppItemViewRecommendHolder bound to this adapter
 * and its context.
 */
package com.quarilor.mkt.adapter;

import android.content.Context;
import android.view.View;

import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.itemView.AppItemViewRecommendHolder;

public class CRAVRecyclerAdapter extends BaseRecyclerAdapter {



    public CRAVRecyclerAdapter(Context context, View headerView, View footerView) {
        super(context, headerView, footerView);
        this.mContext=context;

    }


    @Override
    protected ABAdapterTypeRender getBaseViewHolder(int type) {
        return new AppItemViewRecommendHolder(mContext, this);
    }
}
