/*
 * Binds one app of a recommendation strip to the view_cor_recommend_item layout, with the same
 * steps as the plain app row: inflate once in the constructor, wire the download button and root
 * click in fitEvents, fill name, download count, button and icon in fitDatas, and redraw download
 * state in refresh. Unlike the plain row it loads the icon without checking the set_display_img
 * preference. While a download is partway, it swaps the download count for a percentage shown in
 * its place.
 */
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
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.MyDownloadBtn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

/**
 * CoRecommend
 */
public class AppItemViewRecommendHolder extends ListRecyclerDownloadHolder implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {

    private ABRecyclerViewTypeExtraHolder holder;
    private Context context;
    private BaseRecyclerAdapter adapter;

    /**
     * 日志输出
     */
    private String TAG = "AppItemViewHolder";

    public AppItemViewRecommendHolder(Context context, BaseRecyclerAdapter adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        // Inflated with no parent, so the params set next decide its size: width and height both
        // match the parent.
        View convertView = LayoutInflater.from(context).inflate(R.layout.view_cor_recommend_item, null);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
        MyDownloadBtn myDownloadBtn = holder.obtainView(R.id.corRecommendItemDownloadBtn, MyDownloadBtn.class);
        // Download button clicks go to the inherited download handling of this holder.
        myDownloadBtn.setOnDownloadBtnClickListener(this);
        //整体ItemView点击事件
        View rootView = holder.obtainView(R.id.crav_root_lv);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //--防止过快点击
                if (!Common.checkIfIsExecutable()) {
                    Trace.e(TAG, "--点击过快");
                    return;
                }
                Intent intent = new Intent(context, AppDetailActivity.class);
                // The entity is looked up at tap time through getRealItemPosition, so a recycled
                // view opens the app it currently shows.
                AppEntity appEntity = (AppEntity) adapter.getRecyclerList().get(holder.getRealItemPosition());
                intent.putExtra(ActivityForResultUtil.APP_ENTITY_KEY, appEntity);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void fitDatas(int position) {
        //为item表达设置数据
        AppEntity rowEntity = (AppEntity) adapter.getRecyclerList().get(position);
        // Must come before the lines below, which read the inherited appEntity rather than
        // rowEntity.
        update(rowEntity);
        holder.obtainView(R.id.corRecommendItemName, TextView.class).setText(appEntity.getName());
        Trace.d(TAG, "appEntity.getName()=" + appEntity.getName());
        holder.obtainView(R.id.corRecommendItemNum, TextView.class).setText(Common.intFormat(Long.valueOf(appEntity.getDownloadNum())) + "人");
        MyDownloadBtn myDownloadBtn = holder.obtainView(R.id.corRecommendItemDownloadBtn, MyDownloadBtn.class);
        myDownloadBtn.setAppEntity(appEntity);
        ImageLoader.getInstance().displayImage(appEntity.getIconUrl(),
                holder.obtainView(R.id.corRecommendItemIcon, ImageView.class), DdzsApplication.mPictureOptions);
    }

    @Override
    public void refresh() {
        refreshProgressData();
    }

    private void refreshProgressData() {
//        1. Progress显示
        if (downloadEntity == null
                || downloadEntity.getCurrentLength() <= 0 || downloadEntity.getCurrentLength() == downloadEntity.getTotalLength()) {
            // No record, nothing received, or complete: the percentage hides and the download
            // count shows again.
            holder.obtainView(R.id.corRecommendItemProTv, TextView.class).setVisibility(View.GONE);
            holder.obtainView(R.id.corRecommendItemNum, TextView.class).setVisibility(View.VISIBLE);
        } else {   //如果progress有数据
            // Percent of bytes received as a float, e.g. 512 of 2048 gives 25.0 and 1 of 3 gives
            // 33.333…; this branch runs only when current length is above 0 and differs from
            // total.
            float percentF = downloadEntity.getCurrentLength() * 100f / downloadEntity.getTotalLength();
            // Two fixed decimals with the default locale's symbols, so 25.0 prints as 25.00 and
            // 33.333… as 33.33.
            DecimalFormat df = new DecimalFormat("0.00");
            String percentStr = df.format(percentF);
            holder.obtainView(R.id.corRecommendItemProTv, TextView.class).setText(percentStr + "%");
            // The percentage and the download count share one spot; each branch shows one and
            // hides the other.
            holder.obtainView(R.id.corRecommendItemProTv, TextView.class).setVisibility(View.VISIBLE);
            holder.obtainView(R.id.corRecommendItemNum, TextView.class).setVisibility(View.GONE);
        }
        //2. Button文字状态
        MyDownloadBtn bt = holder.obtainView(R.id.corRecommendItemDownloadBtn, MyDownloadBtn.class);
        // Called after both branches, including with a null record, so the button tracks the same
        // state as the text.
        bt.setState(downloadEntity);
    }

}
