/*
 * Supplies every row of the uninstall list with an UninstallAppItemViewHolder. Each holder gets
 * the adapter's OnRecyclerViewListener, which turns row clicks, long clicks and button clicks into
 * callbacks carrying the row position.
 */
package com.quarilor.mkt.adapter;

import android.content.Context;
import android.view.View;

import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.itemView.UninstallAppItemViewHolder;

public class UninstallAppRecyclerAdapter extends BaseRecyclerAdapter {
    /**
     * A holder keeps the listener it was given when it was created; listeners set afterwards go
     * only to holders created later.
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    private OnRecyclerViewListener onRecyclerViewListener;
    public UninstallAppRecyclerAdapter(Context context, View headerView, View footerView,OnRecyclerViewListener onRecyclerViewListener) {
        super(context, headerView, footerView);
        this.mContext = context;
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    protected ABAdapterTypeRender getBaseViewHolder(int viewType) {
        // The view type is ignored: all rows use the same holder.
        return new UninstallAppItemViewHolder(mContext,this, onRecyclerViewListener);
    }

    /**
     * Callbacks take the adapter position of the row that was touched.
     */
    public  interface  OnRecyclerViewListener{
        void  onItemClick(int position);
        boolean onItemLongClick(int position);
        void onBtnClick(int position);
    }
}
