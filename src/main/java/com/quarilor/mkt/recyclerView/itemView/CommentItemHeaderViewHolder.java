/*
 * Shows the rating header of an app's comment list from the AppEntity at the bound position: the
 * comment count followed by a text from resources, and the comment score. It wires no click
 * handling.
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
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraHolder;
import com.quarilor.mkt.utilities.Trace;

/**
 * App - 详情 - 评论列表 -  Header 显示评分等
 */
public class CommentItemHeaderViewHolder implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {

    private ABRecyclerViewTypeExtraHolder holder;
    private Context context;
    private BaseRecyclerAdapter adapter;
    private String TAG = "CommentItemHeaderViewHolder";
    private AppEntity appEntity;

    public CommentItemHeaderViewHolder(Context context, BaseRecyclerAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        // Inflated without a parent, so width is set to match the parent and height to wrap its
        // content.
        View convertView = LayoutInflater.from(context).inflate(R.layout.app_detail_rating, null);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lparams);
        holder = new ABRecyclerViewTypeExtraHolder(convertView);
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
        // The entry at this position must be an AppEntity or null; it is kept in the field, and
        // each later bind replaces it.
        appEntity = (AppEntity) adapter.getRecyclerList().get(position);
        TextView ratioNum = holder.obtainView(R.id.ratio_score_num, TextView.class);
        TextView ratioScore = holder.obtainView(R.id.rating_score_text, TextView.class);
        Trace.d(TAG + "----appEntity=" + appEntity + "---position=" + position);
        // A null entry leaves both text views as they were, which on a recycled view means the
        // previous app's values.
        if (appEntity != null) {
            // Count and resource text are joined, e.g. 12 followed by the
            // appcontent_ratio_comment_num string.
            ratioNum.setText(appEntity.getCommentNum() +
                    context.getResources().getString(R.string.appcontent_ratio_comment_num));
            ratioScore.setText(appEntity.getCommentScore());
        }
    }

}
