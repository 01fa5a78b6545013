/*
 * Renders the list row shown when an app has no comments. It keeps a single holder built from its
 * own inflated layout. On each bind it reads the row's CommentEntity from the adapter's list and
 * puts that entity's content in the hint text.
 */
package com.quarilor.mkt.recyclerView.itemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.entities.CommentEntity;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraHolder;

/**
 * App - 详情 - 评论列表 - 没有评论时的提示行
 */
public class CommentNoViewHolder implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {

    private ABRecyclerViewTypeExtraHolder holder;
    private BaseRecyclerAdapter adapter;

    public CommentNoViewHolder(Context context, BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        // Inflated with no parent, so the layout gets no params of its own; the next two lines set
        // full width and wrapped height.
        View convertView = LayoutInflater.from(context).inflate(R.layout.comment_no_recycler, null);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lparams);
        // Each instance owns just this one holder and returns it every time. The adapter therefore
        // needs a new renderer for every view holder it creates.
        holder = new ABRecyclerViewTypeExtraHolder(convertView);
    }

    @Override
    public ABRecyclerViewTypeExtraHolder getReusableComponent() {
        return holder;
    }

    /**
     * The row has nothing to click, so there are no events to bind.
     */
    @Override
    public void fitEvents() {
    }

    /**
     * Shows the content of the placeholder CommentEntity that the list puts in this row.
     */
    @Override
    public void fitDatas(int position) {
        // The position excludes the header and indexes the adapter's list directly. The item there
        // must be a CommentEntity, or the cast throws.
        CommentEntity commentEntity = (CommentEntity) adapter.getRecyclerList().get(position);
        holder.obtainView(R.id.commentNoTv, TextView.class).setText(commentEntity.getContent());
    }
}
