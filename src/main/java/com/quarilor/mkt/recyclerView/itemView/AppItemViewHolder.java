/*
 * Binds one app entry of a recycler list to the app_item_recycler layout and keeps its download
 * display current. The constructor inflates the row once and wraps it in an
 * ABRecyclerViewTypeExtraHolder. fitEvents wires the download button and the row click, and
 * fitDatas fills icon, texts and button for a list position. refresh redraws the progress area and
 * button from the inherited downloadEntity. Both the row click and fitDatas index into the
 * adapter's shared list, so positions must still match that list when they run.
 */
package com.quarilor.mkt.recyclerView.itemView;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.quarilor.mkt.home.download.entities.DownloadStatus;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * app 列表的ViewHolder
 *
 */
public class AppItemViewHolder extends ListRecyclerDownloadHolder implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {

    /**
     * Wraps the inflated row; every view lookup goes through it, and getReusableComponent hands
     * this same instance back to the adapter.
     */
    private ABRecyclerViewTypeExtraHolder holder;
    private Context context;
    /**
     * Source of the row data: both fitDatas and the click handler index into its recycler list.
     */
    private BaseRecyclerAdapter adapter;

    /**
     * 日志输出
     */
    private String TAG = "AppItemViewHolder";

    public AppItemViewHolder(Context context, BaseRecyclerAdapter adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        // Inflated without a parent, so the root's layout params are set by hand on the next
        // lines: full width, height sized to content.
        View convertView = LayoutInflater.from(context).inflate(R.layout.app_item_recycler, null);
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
        MyDownloadBtn myDownloadBtn = holder.obtainView(R.id.appItemDownloadBtn);
        // The holder itself is the listener, so download button clicks go to the inherited
        // download handling.
        myDownloadBtn.setOnDownloadBtnClickListener(this);
        //整体ItemView点击事件
        View rootView = holder.obtainView(R.id.app_item_recycler_lv);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //--防止过快点击
                if (!Common.checkIfIsExecutable()) {
                    // When the check fails the tap is only logged and dropped, with no screen
                    // opened.
                    Trace.d(TAG, "--点击过快");
                    return;
                }
                Intent intent = new Intent(context, AppDetailActivity.class);
                // The position is read at tap time through getRealItemPosition, not captured at
                // bind time, so a recycled row opens the app it currently shows.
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
        // update gets the row entity first; the lines below read the inherited appEntity rather
        // than rowEntity, so this call has to stay before them.
        update(rowEntity);
        // The preference defaults to true, so icons load unless switched off; otherwise the
        // placeholder is set explicitly instead of leaving the previous row's icon in place.
        if ((boolean) SPUtils.getParam(context, "set_display_img", true) == true) {  //开关开启显示载入图
            ImageLoader.getInstance().displayImage(appEntity.getIconUrl(),
                    holder.obtainView(R.id.appItemIcon, ImageView.class), DdzsApplication.mPictureOptions);
        } else //2.默认显示占位图
            holder.obtainView(R.id.appItemIcon, ImageView.class).setImageResource(R.drawable.image_placeholder);
        holder.obtainView(R.id.appItemName, TextView.class).setText(appEntity.getName());
        holder.obtainView(R.id.appItemCategory, TextView.class).setText(appEntity.getCategoryName());
        // Download count is converted with Long.valueOf, formatted by Common.intFormat and
        // suffixed with 人.
        holder.obtainView(R.id.appItemNum, TextView.class).setText(Common.intFormat(Long.valueOf(appEntity.getDownloadNum())) + "人");
        // The empty-string prefix turns the value into text, so a null size would show as the word
        // null.
        holder.obtainView(R.id.appItemSize, TextView.class).setText("" + appEntity.getFileLengthStr());
        holder.obtainView(R.id.appItemIntro, TextView.class).setText("" + appEntity.getIntro());
        MyDownloadBtn myDownloadBtn = holder.obtainView(R.id.appItemDownloadBtn, MyDownloadBtn.class);
        myDownloadBtn.setAppEntity(rowEntity);
    }

    @Override
    public void refresh() {
        // Redraws only the download area and button, not the rest of the row.
        refreshProgressData();
    }

    /**
     * 刷新ProgressBar进度条状态和Button文字显示状态
     */
    private void refreshProgressData() {
        //1. Progress显示
        if (downloadEntity == null
                || downloadEntity.getCurrentLength() <= 0 || downloadEntity.getCurrentLength() == downloadEntity.getTotalLength()) {
            // Plain info row shows when there is no record, nothing received yet (current length 0
            // or below) or the download is complete, e.g. 500 of 500 bytes; the progress row is
            // hidden.
            holder.obtainView(R.id.app_item_pro_lv0, LinearLayout.class).setVisibility(View.VISIBLE);
            holder.obtainView(R.id.app_item_pro_lv1, RelativeLayout.class).setVisibility(View.GONE);
        } else {   //如果progress有数据
            // Partial download, e.g. 1 MB of 4 MB: the text shows current/total, each side
            // formatted by Formatter.formatShortFileSize.
            holder.obtainView(R.id.app_item_pro_tv, TextView.class).setText(android.text.format.Formatter.formatShortFileSize(context,
                    downloadEntity.getCurrentLength()) + "/" + android.text.format.Formatter.formatShortFileSize(context,
                    downloadEntity.getTotalLength()));
            // Paused downloads show 已暂停 instead of a speed; any other status shows the speed value
            // per second.
            if (downloadEntity.getStatus() == DownloadStatus.PAUSED) {
                holder.obtainView(R.id.app_item_speed_tv, TextView.class).setText("已暂停");
            } else {
                holder.obtainView(R.id.app_item_speed_tv, TextView.class).setText(android.text.format.Formatter.formatShortFileSize(context,
                        downloadEntity.getSpeed()) + "/s");
            }
            holder.obtainView(R.id.app_item_pro_lv1, RelativeLayout.class).setVisibility(View.VISIBLE);
            holder.obtainView(R.id.app_item_pro_lv0, LinearLayout.class).setVisibility(View.GONE);
        }
        //2. Button文字状态
        MyDownloadBtn bt = holder.obtainView(R.id.appItemDownloadBtn, MyDownloadBtn.class);
        // Runs after both branches, including with a null downloadEntity, so the button state
        // follows the same record as the progress area.
        bt.setState(downloadEntity);
    }

}
