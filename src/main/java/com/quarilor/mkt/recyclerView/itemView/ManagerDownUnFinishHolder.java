/*
 * Renders one unfinished download in the task manager list. fitDatas sets the inherited appEntity,
 * passes it to update, and binds the icon and the operation button. refresh redraws the name,
 * state, percent, speed and button from the inherited downloadEntity. When refresh sees COMPLETED,
 * it stops watching and tells the listener so the row can leave this list. fitEvents makes this
 * object the button's listener and sends remove clicks as DEL_UN_FINISH_ITEM.
 */
package com.quarilor.mkt.recyclerView.itemView;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.home.download.ListRecyclerDownloadHolder;
import com.quarilor.mkt.home.download.ManagerDownFragment;
import com.quarilor.mkt.home.download.adapter.ManageDownAdapter;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraHolder;
import com.quarilor.mkt.utilities.SPUtils;
import com.quarilor.mkt.widget.MyDownloadBtn;
import com.quarilor.mkt.home.download.entities.DownloadStatus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

/**
 * 任务管理的的 未下完的界面的 holder
 *
 */
public class ManagerDownUnFinishHolder extends ListRecyclerDownloadHolder implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {

    private String TAG = "ManagerDownUnFinishHolder";
    private BaseRecyclerAdapter adapter;
    private ABRecyclerViewTypeExtraHolder holder;
    private Context context;
    /**
     * It may be null. It receives both the user's delete clicks and the completion notice from
     * refresh.
     */
    private ManageDownAdapter.ManagerDownOnRecyclerViewListener onRecyclerViewListener;


    public ManagerDownUnFinishHolder(Context context, BaseRecyclerAdapter adapter, ManageDownAdapter.ManagerDownOnRecyclerViewListener onRecyclerViewListener) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        View view = LayoutInflater.from(context).inflate(R.layout.download_manage_item_unfinish, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        holder = new ABRecyclerViewTypeExtraHolder(view);
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public ABRecyclerViewTypeExtraHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {
        MyDownloadBtn myDownloadBtn = holder.obtainView(R.id.download_manage_item_unfinish_opr_btn);
        myDownloadBtn.setOnDownloadBtnClickListener(this);
        ImageView delBtn = holder.obtainView(R.id.download_manage_item_unfinish_remove_iv);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecyclerViewListener != null) {
                    // DEL_UN_FINISH_ITEM is the code this row sends to the delete callback; the finished row
                    // sends DEL_FINISH_ITEM.
                    onRecyclerViewListener.onDelBtnClick(holder.getRealItemPosition(), ManagerDownFragment.DEL_UN_FINISH_ITEM);
                }
            }
        });

    }

    @Override
    public void fitDatas(int position) {
        // Unlike the finished row, there is no type check, so an entry that is not an AppEntity
        // makes this cast throw ClassCastException.
        appEntity = (AppEntity) adapter.getRecyclerList().get(position);
        update(appEntity);
        ImageView iconIv = holder.obtainView(R.id.download_manage_item_unfinish_icon, ImageView.class);
        // The "set_display_img" preference defaults to true when unset. When true, the icon loads
        // from its URL. When false, the placeholder drawable is used.
        Boolean isDisplayImgDefault = (Boolean) SPUtils.getParam(context, "set_display_img", true);
        if (isDisplayImgDefault) {
            ImageLoader.getInstance().displayImage(appEntity.getIconUrl(), iconIv, DdzsApplication.mPictureOptions);
        } else {
            iconIv.setImageResource(R.drawable.image_placeholder);
        }
        holder.obtainView(R.id.download_manage_item_unfinish_opr_btn, MyDownloadBtn.class).setAppEntity(appEntity);
    }

    @Override
    public void refresh() {
        // The label here comes from downloadEntity, not from appEntity, and is rewritten on every
        // refresh.
        holder.obtainView(R.id.download_manage_item_unfinish_label, TextView.class).setText(downloadEntity.getName());
        // The state name is written first. The speed text in the block below writes over it while
        // bytes are still arriving.
        holder.obtainView(R.id.download_manage_item_unfinish_state, TextView.class).setText(DDZSCommon.getDownloadStateName(downloadEntity.getStatus()));
        // Percent and speed are shown only when some bytes have arrived and the download is not
        // yet complete, and the total length is known. Otherwise the state text from above stays.
        if (downloadEntity.getCurrentLength() > 0 && downloadEntity.getTotalLength() > 0 && downloadEntity.getCurrentLength() != downloadEntity.getTotalLength()) {
            // The current length is multiplied by 100.0f before dividing, so the result is a float
            // percent. For example, 1,234 of 5,000 bytes gives 24.68.
            float percent = downloadEntity.getCurrentLength() * 100.0f / downloadEntity.getTotalLength();
            // The pattern "0.00" always prints two decimals and at least one integer digit, so 0.5
            // becomes "0.50" and 24.68 stays "24.68".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String percentString = decimalFormat.format(percent);

            holder.obtainView(R.id.download_manage_item_unfinish_pro_tv, TextView.class).setText(percentString + "%");
            // formatShortFileSize turns the speed value into a short size string with a unit, and
            // "/s" is added to show a rate.
            holder.obtainView(R.id.download_manage_item_unfinish_state, TextView.class).setText(Formatter.formatShortFileSize(context, downloadEntity.getSpeed()) + "/s");
        }

        // The button is updated on every refresh, whatever the branch above did.
        holder.obtainView(R.id.download_manage_item_unfinish_opr_btn, MyDownloadBtn.class).setState(downloadEntity);
        // On COMPLETED the row reports DEL_UN_FINISH_COMPLETED once so the listener can move it out of the unfinished
        // list; it stops watching first, as later notices for the moved row have no position here.
        if (downloadEntity.getStatus() == DownloadStatus.COMPLETED && onRecyclerViewListener != null) {
            removeWatcher();
            // 管理任务的下载UI 完成了回调
            onRecyclerViewListener.onDelBtnClick(holder.getRealItemPosition(), ManagerDownFragment.DEL_UN_FINISH_COMPLETED);
        }
    }
}
