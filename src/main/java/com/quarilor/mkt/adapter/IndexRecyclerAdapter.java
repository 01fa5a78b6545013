/*
 * Chooses the same holders as the game adapter for APP_ITEM (0), APP_RECOMMEND (2) and INDEX_SORT
 * (4), and adds APP_INDEX (3), which gets an IndexViewHolder. A type-3 row here therefore draws as
 * an index block, where the game adapter would draw a plain app row.
 */
package com.quarilor.mkt.adapter;

import android.content.Context;
import android.view.View;

import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.itemView.AppItemViewHolder;
import com.quarilor.mkt.recyclerView.itemView.CRAVHolder;
import com.quarilor.mkt.recyclerView.itemView.IndexViewHolder;
import com.quarilor.mkt.recyclerView.itemView.SortTabViewHolder;

public class IndexRecyclerAdapter extends BaseRecyclerAdapter {


    public IndexRecyclerAdapter(Context context, View headerView, View footerView) {
        super(context, headerView, footerView);
        this.mContext=context;

    }

    @Override
    protected ABAdapterTypeRender getBaseViewHolder(int type) {
        // Unmatched types get the plain app row, as in the game adapter.
        return type == ITEM_TYPE.APP_ITEM.ordinal() ? new AppItemViewHolder(mContext, this)
                : type==ITEM_TYPE.APP_RECOMMEND.ordinal() ? new CRAVHolder(mContext, this)
                :( type== ITEM_TYPE.INDEX_SORT.ordinal()? new SortTabViewHolder(mContext, this)
                 :(type==ITEM_TYPE.APP_INDEX.ordinal() ? new IndexViewHolder(mContext,this): new AppItemViewHolder(mContext, this)));

    }
}
