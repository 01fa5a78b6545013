package com.quarilor.mkt.recyclerView.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quarilor.mkt.recyclerView.listener.OnRecyclerViewScrollListener;
import com.quarilor.mkt.recyclerView.listener.OnRecyclerViewScrollLocationListener;

/**
 * LinearLayoutManager that tells a listener when the list stops scrolling at its top or at its
 * bottom, in either orientation.
 */
public class ABaseLinearLayoutManager extends LinearLayoutManager implements OnRecyclerViewScrollListener {
    private OnRecyclerViewScrollLocationListener onRecyclerViewScrollLocationListener;

    public ABaseLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Watches the scrolling of recyclerView, which should use this layout manager.
     */
    public void setOnRecyclerViewScrollLocationListener(RecyclerView recyclerView, OnRecyclerViewScrollLocationListener onRecyclerViewScrollLocationListener) {
        this.onRecyclerViewScrollLocationListener = onRecyclerViewScrollLocationListener;
        // Each call adds one more listener, so calling it twice on the same list reports every
        // stop twice.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                ABaseLinearLayoutManager.this.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                ABaseLinearLayoutManager.this.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * When scrolling stops, the first row fully shown means the top, and the last row (the footer,
     * when there is one) shown means the bottom.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only stops are reported, never positions during a scroll.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || onRecyclerViewScrollLocationListener == null) {
            return;
        }
        // A first row cut off at the top does not count; an empty list gives NO_POSITION and no
        // call.
        if (findFirstCompletelyVisibleItemPosition() == 0) {
            onRecyclerViewScrollLocationListener.onTopWhenScrollIdle(recyclerView);
        }
        // A partly shown last row is enough; when all rows fit, both top and bottom are reported.
        if (getItemCount() > 0 && findLastVisibleItemPosition() == getItemCount() - 1) {
            onRecyclerViewScrollLocationListener.onBottomWhenScrollIdle(recyclerView);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
}
