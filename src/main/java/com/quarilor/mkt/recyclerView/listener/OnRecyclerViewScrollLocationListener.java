/*
 * Callback contract fired with a RecyclerView when scrolling comes to rest at its top or at its
 * bottom.
 */
package com.quarilor.mkt.recyclerView.listener;

import android.support.v7.widget.RecyclerView;

public interface OnRecyclerViewScrollLocationListener {

    void onTopWhenScrollIdle(RecyclerView recyclerView);

    void onBottomWhenScrollIdle(RecyclerView recyclerView);

}
