package com.quarilor.mkt.recyclerView.extra;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;

/**
 * RecyclerView adapter with an optional header view before the rows and an optional footer view
 * after them. Each row type is built and bound by the ABAdapterTypeRender that the subclass gives
 * for it.
 */
public abstract class ABRecyclerViewTypeExtraViewAdapter extends RecyclerView.Adapter<ABRecyclerViewTypeExtraHolder> {
    /**
     * View types of the header and footer; row types are the ITEM_TYPE ordinals, never negative.
     */
    private static final int TYPE_HEADER = -1;
    /**
     * Both negative, so no row type can collide with them.
     */
    private static final int TYPE_FOOTER = -2;
    private View headerView;
    private View footerView;

    /**
     * Either view may be null, and is then not counted.
     */
    public ABRecyclerViewTypeExtraViewAdapter(View headerView, View footerView) {
        this.headerView = headerView;
        this.footerView = footerView;
    }

    public abstract int getItemCountExcludeExtraView();

    public abstract int getItemViewTypeExcludeExtraView(int realItemPosition);

    public abstract ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> getAdapterTypeRenderExcludeExtraView(int viewType);

    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // A header, 5 rows and a footer give 7.
        return getHeaderCount() + getItemCountExcludeExtraView() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        int realItemPosition = position - getHeaderCount();
        // With a header and 5 rows, positions 1 to 5 are rows 0 to 4 and position 6 is the footer.
        if (realItemPosition >= getItemCountExcludeExtraView()) {
            return TYPE_FOOTER;
        }
        return getItemViewTypeExcludeExtraView(realItemPosition);
    }

    @Override
    public ABRecyclerViewTypeExtraHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            return getExtraHolder(viewType == TYPE_HEADER ? headerView : footerView);
        }
        ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> render = getAdapterTypeRenderExcludeExtraView(viewType);
        // Each renderer holds one holder, so the subclass must return a new renderer for each call
        // or rows would share a holder.
        ABRecyclerViewTypeExtraHolder holder = render.getReusableComponent();
        holder.adapterTypeRender = render;
        // Copied once at creation; headerView is only set by the constructor.
        holder.headerCount = getHeaderCount();
        // Once per holder; fitDatas runs on every bind.
        render.fitEvents();
        return holder;
    }

    /**
     * The header or footer sits in a new frame for each holder: a change animation may ask for a
     * second holder while the first is still shown, and the view then moves to the new frame.
     */
    private ABRecyclerViewTypeExtraHolder getExtraHolder(View extraView) {
        // Detaches the view from the frame of an earlier holder, since a view can have only one
        // parent.
        if (extraView.getParent() != null) {
            ((ViewGroup) extraView.getParent()).removeView(extraView);
        }
        FrameLayout frame = new FrameLayout(extraView.getContext());
        // RecyclerView parameters, full width, so the frame lays out as a row.
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(extraView);
        return new ABRecyclerViewTypeExtraHolder(frame);
    }

    @Override
    public void onBindViewHolder(ABRecyclerViewTypeExtraHolder holder, int position) {
        // Header and footer are the caller's own views and are not bound.
        if (holder.adapterTypeRender != null) {
            // Adapter position 3 with a header binds row 2.
            holder.adapterTypeRender.fitDatas(position - getHeaderCount());
        }
    }
}
