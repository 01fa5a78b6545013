/*
 * Picks a holder by view type: APP_RECOMMEND (2) gets a CRAVHolder and INDEX_SORT (4) a
 * SortTabViewHolder. APP_ITEM (0) and any unmatched type, such as APP_ITEM_SORT (1), get an
 * AppItemViewHolder.
 */
package com.quarilor.mkt.adapter;

import android.content.Context;
import android.view.View;

import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.itemView.AppItemViewHolder;
import com.quarilor.mkt.recyclerView.itemView.CRAVHolder;
import com.quarilor.mkt.recyclerView.itemView.SortTabViewHolder;

public class GameRecyclerAdapter extends BaseRecyclerAdapter {




    public GameRecyclerAdapter(Context context, View headerView, View footerView) {
        super(context, headerView, footerView);
        this.mContext = context;

    }


    @Override
    protected ABAdapterTypeRender getBaseViewHolder(int type) {
        return type == ITEM_TYPE.APP_ITEM.ordinal() ? new AppItemViewHolder(mContext, this)
                : type==ITEM_TYPE.APP_RECOMMEND.ordinal() ? new CRAVHolder(mContext, this)
                :( type== ITEM_TYPE.INDEX_SORT.ordinal()? new SortTabViewHolder(mContext, this): new AppItemViewHolder(mContext, this));
    }
}
