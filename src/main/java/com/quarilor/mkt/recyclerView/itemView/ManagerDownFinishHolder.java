/*
 * Renders one finished download in the task manager list. The constructor inflates the row and
 * wraps it in the holder. fitEvents makes this object the operation button's click listener,
 * through ListRecyclerDownloadHolder, and sends the remove icon's clicks to the listener with
 * DEL_FINISH_ITEM. fitDatas sets the inherited appEntity and passes it to update before it reads
 * the inherited downloadEntity for the date. It then binds the icon, name and category. refresh
 * redraws only the button from downloadEntity.
 */
package com.quarilor.mkt.recyclerView.itemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.home.download.ListRecyclerDownloadHolder;
import com.quarilor.mkt.home.download.ManagerDownFragment;
import com.quarilor.mkt.home.download.adapter.ManageDownAdapter;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraHolder;
import com.quarilor.mkt.utilities.MyTimeUtil;
import com.quarilor.mkt.utilities.SPUtils;
import com.quarilor.mkt.widget.MyDownloadBtn;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 任务管理的的下载列表的 holder
 *
 */
public class ManagerDownFinishHolder extends ListRecyclerDownloadHolder  implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {

    private final String TAG = "ManagerDownFinishHolder";
    private BaseRecyclerAdapter adapter;
    private ABRecyclerViewTypeExtraHolder holder;
    private Context context;
    /**
     * Receives this row's delete requests. It may be null, and then remove clicks do nothing.
     */
    private ManageDownAdapter.ManagerDownOnRecyclerViewListener onRecyclerViewListener;
    public ManagerDownFinishHolder(Context context, BaseRecyclerAdapter adapter, ManageDownAdapter.ManagerDownOnRecyclerViewListener onRecyclerViewListener) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        View view = LayoutInflater.from(context).inflate(R.layout.download_manage_item_finished, null);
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
        MyDownloadBtn myDownloadBtn = holder.obtainView(R.id.download_manage_item_finished_opr_btn);
        // This object is the button's listener, so what a button click does comes from
        // ListRecyclerDownloadHolder.
        myDownloadBtn.setOnDownloadBtnClickListener(this);
        ImageView delBtn = holder.obtainView(R.id.download_manage_item_finish_remove_iv);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecyclerViewListener != null) {
                    // Position is read when the click happens, not when the row was bound. DEL_FINISH_ITEM is
                    // the code this row sends to the delete callback; the unfinished row sends
                    // DEL_UN_FINISH_ITEM.
                    onRecyclerViewListener.onDelBtnClick(holder.getRealItemPosition(), ManagerDownFragment.DEL_FINISH_ITEM);
                }
            }
        });
    }

    @Override
    public void fitDatas(int position) {
        BaseEntity baseEntity = (BaseEntity) adapter.getRecyclerList().get(position);
        if(baseEntity instanceof AppEntity) {
            // appEntity is a parent field. It is set and passed to update before downloadEntity is
            // read further down.
            appEntity = (AppEntity) baseEntity;
            update(appEntity);
            TextView label = holder.obtainView(R.id.download_manage_item_finished_label, TextView.class);
            TextView categoryName = holder.obtainView(R.id.download_manage_item_finished_type, TextView.class);
            TextView time = holder.obtainView(R.id.download_manage_item_finished_time, TextView.class);
            ImageView iconIv = holder.obtainView(R.id.download_manage_item_finished_icon, ImageView.class);
            // The "set_display_img" preference defaults to true when unset. When true, the icon
            // URL is loaded by ImageLoader with the shared picture options. When false, the fixed
            // placeholder is shown.
            Boolean isDisplayImgDefault = (Boolean) SPUtils.getParam(context, "set_display_img", true);
            if (isDisplayImgDefault) {
                ImageLoader.getInstance().displayImage(appEntity.getIconUrl(), iconIv, DdzsApplication.mPictureOptions);
            } else {
                iconIv.setImageResource(R.drawable.image_placeholder);
            }

            label.setText(appEntity.getName());
            categoryName.setText(appEntity.getCategoryName());
            // The create time is turned into a string by concatenation before
            // MyTimeUtil.getFormatTimeYMD formats it.
            time.setText(MyTimeUtil.getFormatTimeYMD(downloadEntity.getCreateTime() + ""));
            // The button is given the entity, so its later clicks and states concern this app.
            holder.obtainView(R.id.download_manage_item_finished_opr_btn, MyDownloadBtn.class).setAppEntity(appEntity);
        }
    }

    @Override
    public void refresh() {
        // Only the button follows download changes; the label, category, time and icon stay as
        // fitDatas set them.
        holder.obtainView(R.id.download_manage_item_finished_opr_btn, MyDownloadBtn.class).setState(downloadEntity);
    }
}
