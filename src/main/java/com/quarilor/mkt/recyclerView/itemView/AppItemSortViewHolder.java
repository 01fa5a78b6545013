package com.quarilor.mkt.recyclerView.itemView;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.common.Common;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.home.AppDetailActivity;
import com.quarilor.mkt.home.download.ListRecyclerDownloadHolder;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraHolder;
import com.quarilor.mkt.utilities.SPUtils;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.MyDownloadBtn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

/**
 * 排行榜 app 列表的ViewHolder：app 条目加上排名标志
 */
public class AppItemSortViewHolder extends ListRecyclerDownloadHolder implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {

    private ABRecyclerViewTypeExtraHolder holder;
    private BaseRecyclerAdapter adapter;
    private String TAG = "AppItemSortViewHolder";

    /**
     * Uses the list row layout app_item, which holds the rank badge.
     */
    public AppItemSortViewHolder(Context context, BaseRecyclerAdapter adapter) {
        super(context);
        this.adapter = adapter;
        View convertView = LayoutInflater.from(context).inflate(R.layout.app_item, null);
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
        //下载响应事件
        holder.obtainView(R.id.appItemDownloadBtn, MyDownloadBtn.class).setOnDownladBtnClickListener(this);
        //整体ItemView点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //--防止过快点击
                if (!Common.checkIfIsExecutable()) {
                    Trace.d(TAG, "--点击过快");
                    return;
                }
                Intent intent = new Intent(context, AppDetailActivity.class);
                AppEntity appEntity = (AppEntity) adapter.getRecyclerList().get(holder.getRealItemPosition());
                intent.putExtra(ActivityForResultUtil.APP_ENTITY_KEY, appEntity);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The rank is the row position plus one; the first three ranks have their own badge colour.
     */
    @Override
    public void fitDatas(int position) {
        AppEntity entity = (AppEntity) adapter.getRecyclerList().get(position);
        update(entity);
        if ((boolean) SPUtils.getParam(context, "set_display_img", true)) {  //开关开启显示载入图
            ImageLoader.getInstance().displayImage(appEntity.getIconUrl(),
                    holder.obtainView(R.id.appItemIcon, ImageView.class), DdzsApplication.mPictureOptions);
        } else //2.默认显示占位图
            holder.obtainView(R.id.appItemIcon, ImageView.class).setImageResource(R.drawable.image_placeholder);
        holder.obtainView(R.id.appItemName, TextView.class).setText(appEntity.getName());
        holder.obtainView(R.id.appItemCategory, TextView.class).setText(appEntity.getCategoryName());
        holder.obtainView(R.id.appItemNum, TextView.class).setText(Common.intFromat(Long.valueOf(appEntity.getDownloadNum())) + "人");
        holder.obtainView(R.id.appItemSize, TextView.class).setText(appEntity.getFileLengthStr());
        holder.obtainView(R.id.appItemIntro, TextView.class).setText(appEntity.getIntro());
        holder.obtainView(R.id.appItemDownloadBtn, MyDownloadBtn.class).setAppEntity(appEntity);
        // 排名顺序
        TextView sortLogo = holder.obtainView(R.id.app_item_sort_logo, TextView.class);
        sortLogo.setVisibility(View.VISIBLE);
        sortLogo.setText("" + (position + 1));
        switch (position + 1) {
            case 1:
                sortLogo.setBackgroundResource(R.drawable.bg_sort_first_circle);
                break;
            case 2:
                sortLogo.setBackgroundResource(R.drawable.bg_sort_second_circle);
                break;
            case 3:
                sortLogo.setBackgroundResource(R.drawable.bg_sort_third_circle);
                break;
            default:
                sortLogo.setBackgroundResource(R.drawable.bg_sort_other_circle);
                break;
        }
    }

    /**
     * Shows the download percentage while a download is part done, else the size and intro.
     */
    @Override
    public void refresh() {
        if (downloadEntity.getCurrentLength() > 0 && downloadEntity.getCurrentLength() != downloadEntity.getTotalLength()) {
            float distance = downloadEntity.getCurrentLength() * 100.0f / downloadEntity.getTotalLength();
            holder.obtainView(R.id.app_item_pro_tv, TextView.class).setText(new DecimalFormat("0.00").format(distance) + "%");
            holder.obtainView(R.id.app_item_pro_lv1, LinearLayout.class).setVisibility(View.VISIBLE);
            holder.obtainView(R.id.app_item_pro_lv0, LinearLayout.class).setVisibility(View.GONE);
        } else {
            holder.obtainView(R.id.app_item_pro_lv1, LinearLayout.class).setVisibility(View.GONE);
            holder.obtainView(R.id.app_item_pro_lv0, LinearLayout.class).setVisibility(View.VISIBLE);
        }
        holder.obtainView(R.id.appItemDownloadBtn, MyDownloadBtn.class).setStae(downloadEntity);
    }
}
