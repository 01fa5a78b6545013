/*
 * Renders the section title row above unfinished downloads on the task manage screen. It reuses
 * the finished-downloads tag layout with its clear link hidden. On each bind it copies the
 * TagItemInfo title at that position into the label.
 */
package com.quarilor.mkt.recyclerView.itemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraHolder;

/**
 * “任务管理”下正在下载的TagHolder，如“下载中(3)”
 */
public class ManagerDownUnFinishTagViewHolder implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {
    /**
     * One holder per instance, returned on every call, so each created row needs its own renderer.
     */
    private ABRecyclerViewTypeExtraHolder holder;
    private BaseRecyclerAdapter adapter;

    /**
     * Uses the history tag's layout without its clear link.
     */
    public ManagerDownUnFinishTagViewHolder(Context context, BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        // Uses the finished-history tag layout, inflated without a parent; the params below give
        // it full width and wrapped height.
        View view = LayoutInflater.from(context).inflate(R.layout.manager_down_finish_tag_view, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        holder = new ABRecyclerViewTypeExtraHolder(view);
        // Hidden once here, because the holder is never rebuilt and fitDatas only sets text, so
        // the link stays hidden on every bind.
        holder.obtainView(R.id.manageDownClearHistoryTv).setVisibility(View.GONE);
    }

    @Override
    public ABRecyclerViewTypeExtraHolder getReusableComponent() {
        return holder;
    }

    /**
     * With the clear link hidden, the row has no events to bind.
     */
    @Override
    public void fitEvents() {
    }

    @Override
    public void fitDatas(int position) {
        // The item at this header-free position must be a TagItemInfo. Its title is the whole
        // label, count included, so the caller builds a text such as "下载中(3)".
        TagItemInfo tagItemInfo = (TagItemInfo) adapter.getRecyclerList().get(position);
        holder.obtainView(R.id.manageDownFinishTv, TextView.class).setText(tagItemInfo.getTitle());
    }
}
