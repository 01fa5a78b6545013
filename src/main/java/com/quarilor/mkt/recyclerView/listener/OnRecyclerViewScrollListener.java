/*
 * Callback contract that hands over a RecyclerView together with either its new scroll state or
 * the scroll deltas.
 */
package com.quarilor.mkt.recyclerView.listener;

import android.support.v7.widget.RecyclerView;

public interface OnRecyclerViewScrollListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
