/*
 * Picks a comment row holder by view type: COMMENT_ITEM (5) gives an item holder, COMMENT_HEADER
 * (6) a header holder and COMMENT_NO (7) the no-comment holder. Any other type falls back to the
 * item holder, and each call builds a new holder.
 */
package com.quarilor.mkt.adapter;

import android.content.Context;
import android.view.View;

import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.itemView.CommentItemHeaderViewHolder;
import com.quarilor.mkt.recyclerView.itemView.CommentItemViewHolder;
import com.quarilor.mkt.recyclerView.itemView.CommentNoViewHolder;

public class CommentRecyclerAdapter extends BaseRecyclerAdapter {
    private String TAG = "CommentRecyclerAdapter";


    public CommentRecyclerAdapter(Context context, View headerView, View footerView) {
        super(context, headerView, footerView);
        this.mContext = context;

    }


    @Override
    protected ABAdapterTypeRender getBaseViewHolder(int type) {
        return type == ITEM_TYPE.COMMENT_ITEM.ordinal() ? new CommentItemViewHolder(mContext, this)
                : type == ITEM_TYPE.COMMENT_HEADER.ordinal() ? new CommentItemHeaderViewHolder(mContext, this)
                : (type == ITEM_TYPE.COMMENT_NO.ordinal() ? new CommentNoViewHolder(mContext, this) : new CommentItemViewHolder(mContext, this));
    }
}
