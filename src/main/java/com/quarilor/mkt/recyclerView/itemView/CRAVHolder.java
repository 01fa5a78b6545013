/*
 * Hosts a nested CRAVRecyclerView as one row of an outer recycler list and feeds it the
 * TagItemInfo found at the bound position. It wires no click handling of its own.
 */
package com.quarilor.mkt.recyclerView.itemView;

import android.content.Context;

import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraHolder;
import com.quarilor.mkt.widget.CRAVRecyclerView;

public class CRAVHolder implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {

    private ABRecyclerViewTypeExtraHolder holder;
    private Context context;
    private BaseRecyclerAdapter adapter;
    private String TAG = "CRAVHolder";
    private TagItemInfo tagItemInfo;

    public CRAVHolder(Context context, BaseRecyclerAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        // The row view is a CRAVRecyclerView built in code rather than inflated, which is why
        // fitDatas can cast itemView back to it.
        holder = new ABRecyclerViewTypeExtraHolder(new CRAVRecyclerView(context));
    }


    public TagItemInfo getTagItemInfo() {
        // Returns the entry bound last, or null until a TagItemInfo entry has been bound.
        return tagItemInfo;
    }

    public void setTagItemInfo(TagItemInfo tagItemInfo) {
        this.tagItemInfo = tagItemInfo;
    }

    @Override
    public ABRecyclerViewTypeExtraHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {

    }

    @Override
    public void fitDatas(int position) {
        Object object = adapter.getRecyclerList().get(position);
        // Entries of any other type are ignored, leaving the previous tagItemInfo and the nested
        // list unchanged.
        if (object instanceof TagItemInfo) {
            tagItemInfo = (TagItemInfo) object;
            CRAVRecyclerView cravRecyclerView = (CRAVRecyclerView) holder.itemView;
            cravRecyclerView.initData(tagItemInfo);
        }
    }
}
