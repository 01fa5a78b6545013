/*
 * Renders a sort-tab row whose view is a SortTabView built in code rather than inflated from a
 * layout. fitDatas sets a top margin that depends on position. It then hands the apps of a
 * TagItemInfo entry to the view's initData. fitEvents attaches nothing.
 */
package com.quarilor.mkt.recyclerView.itemView;

import android.content.Context;
import android.widget.LinearLayout;

import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraHolder;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.SortTabView;

/**
 * Sort的tv的holder
 *
 */
public class SortTabViewHolder  implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {
    private String TAG = "SortTabViewHolder";
    private ABRecyclerViewTypeExtraHolder holder;
    private Context context;

    private BaseRecyclerAdapter adapter;
    /**
     * Holds the most recently bound TagItemInfo. It is replaced on each fitDatas that meets one.
     */
    private TagItemInfo tagItemInfo = null;


    public SortTabViewHolder(Context context, BaseRecyclerAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        // The row view is the SortTabView itself, which lets fitDatas cast itemView back to that
        // type.
        SortTabView sortTabView = new SortTabView(context);
        holder = new ABRecyclerViewTypeExtraHolder(sortTabView);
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
        // Only position 0 gets a 20-pixel top margin; a reused view at another position loses it.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margin values are raw pixels, so the gap's physical size changes with screen
            // density.
            layoutParam.setMargins(0, position == 0 ? 20 : 0, 0, 0);
        // Fresh params are built on each bind, so they replace whatever a previous position set.
        if (holder != null && holder.itemView != null) {
            holder.itemView.setLayoutParams(layoutParam);
        }
        BaseEntity baseEntity =  (BaseEntity) adapter.getRecyclerList().get(position);
        // Entries of other types skip initData, so a reused view keeps its earlier tabs.
        if (baseEntity instanceof  TagItemInfo) {
            tagItemInfo = (TagItemInfo) baseEntity;
            Trace.d(TAG,"position=" + position + "--tagItemInfo=" + tagItemInfo) ;
            if (holder.itemView instanceof SortTabView) {
                if (tagItemInfo != null) {
                    ((SortTabView) holder.itemView).initData(tagItemInfo.getApps());
                } else {
                    Trace.e(TAG, "tagItemInfos  未初始化 =" + tagItemInfo);
                }
            }
        }
    }
}
