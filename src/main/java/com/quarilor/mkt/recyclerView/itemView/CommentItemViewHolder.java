/*
 * Fills one comment row of an app's detail screen from the CommentEntity at the bound position:
 * the avatar icon, name, content and comment time. The row wires no click handling, and the icon
 * follows the same set_display_img preference as the app list rows.
 */
package com.quarilor.mkt.recyclerView.itemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.entities.CommentEntity;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraHolder;
import com.quarilor.mkt.utilities.MyTimeUtil;
import com.quarilor.mkt.utilities.SPUtils;
import com.quarilor.mkt.utilities.Trace;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * App - 详情 - 评论列表
 */
public class CommentItemViewHolder implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {

    private ABRecyclerViewTypeExtraHolder holder;
    private Context context;
    private BaseRecyclerAdapter adapter;

    public CommentItemViewHolder(Context context, BaseRecyclerAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        // Inflated with no parent, so the params set next give it full width and content height.
        View convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_recycler, null);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lparams);
        Trace.d("评论 Item View");
        holder = new ABRecyclerViewTypeExtraHolder(convertView);
    }

    @Override
    public ABRecyclerViewTypeExtraHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {
        //目前不回调ItemView
    }

    @Override
    public void fitDatas(int position) {
        //为item表达设置数据
        CommentEntity commentEntity = (CommentEntity) adapter.getRecyclerList().get(position);
        // The preference defaults to true; when it is off the placeholder is set explicitly
        // instead of leaving the previous commenter's icon in place.
        if ((boolean) SPUtils.getParam(context, "set_display_img", true))  //开关开启显示载入图
            ImageLoader.getInstance().displayImage(commentEntity.getIcon(),
                    holder.obtainView(R.id.commentItemIcon, ImageView.class), DdzsApplication.mPictureOptions);
        else //2.默认显示占位图
            holder.obtainView(R.id.commentItemIcon, ImageView.class).setImageResource(R.drawable.image_placeholder);

        Trace.d("commentEntity.getName()=" + commentEntity.getName());
        holder.obtainView(R.id.commentItemName, TextView.class).setText(commentEntity.getName());
        holder.obtainView(R.id.commentItemContext, TextView.class).setText(commentEntity.getContent());
        // The comment time is turned into display text by MyTimeUtil.getFormatTimeYMDHMS before it
        // is shown.
        holder.obtainView(R.id.commentItemTime, TextView.class).setText(MyTimeUtil.getFormatTimeYMDHMS(commentEntity.getCommentTime()));
    }
}
