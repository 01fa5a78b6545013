/*
 * Shows a list of app entries, each row with name, category, download count, size, intro, icon, a
 * download button and an optional rank badge. Rows are kept in the lists field and drawn through
 * the getAdapter* hooks of MyBaseAdapter. A newly inflated row gets a ListViewHolder and calls its
 * refresh(). A reused row hands its holder the new entity through update(). Both paths then call
 * initData() to fill the text fields and icon. The isSort flag is shared by all holders of one
 * adapter and decides in refresh() whether the rank badge shows.
 */
package com.quarilor.mkt.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.R;
import com.quarilor.mkt.common.Common;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.home.download.ListDownloadHolder;
import com.quarilor.mkt.utilities.SPUtils;
import com.quarilor.mkt.widget.MyDownloadBtn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * ListAppAdapter
 * 列表数据的适配器
 */
public class ListAppAdapter extends MyBaseAdapter {
    /**
     * Used both to inflate row layouts and to read the image display setting in SPUtils.
     */
    private Context context;
    private String TAG = "ListAppAdapter";
    /**
     * Read by every holder in changeListSortLogo(); changing it does not redraw rows that are
     * already on screen.
     */
    private boolean isSort = false;
    /**
     * 存储该列表所显示的数据
     */
    protected List<BaseEntity> lists = new ArrayList<BaseEntity>();

    /**
     * Appends the entries one by one to the current list, so earlier rows keep their positions,
     * then notifies once for the whole batch.
     */
    public void addLists(List<BaseEntity> lists) {
        for (BaseEntity entity : lists) {
            this.lists.add(entity);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself as the backing list, not a copy, and redraws from it.
     */
    public void refreshList(List<BaseEntity> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; the badge changes when a holder next runs refresh().
     */
    public void setIsSort(boolean isSort) {
        this.isSort = isSort;
    }

    public ListAppAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getAdapterCount() {
        return lists.size();
    }

    @Override
    public AppEntity getAdapterItem(int position) {
        return (AppEntity) lists.get(position);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        // The cast means every entry placed in lists must be an AppEntity, or drawing that row
        // throws a ClassCastException.
        AppEntity entity = (AppEntity) lists.get(position);
        // The rank badge reads this stored index: position 0 is shown as rank 1.
        entity.setListPosition(position);
        ListViewHolder listViewHolder;
        // Only a fresh row calls refresh() here; a reused row relies on the base holder's
        // update(entity) to pick up the new entity.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_item, null);
            listViewHolder = new ListViewHolder(entity, context, convertView);
            convertView.setTag(listViewHolder);
            listViewHolder.refresh();
        } else {
            listViewHolder = (ListViewHolder) convertView.getTag();
            listViewHolder.update(entity);
        }
        Log.d(TAG, listViewHolder + "----" + "name=" + entity.getName());
        // Runs on both paths, so text and icon always match the entity at this position, even when
        // the row view is recycled.
        listViewHolder.initData();

        return convertView;
    }

    /**
     * Owns the views of one row and registers itself as the download button's click listener; the
     * appEntity, downloadEntity, context and convertView fields it uses come from
     * ListDownloadHolder.
     */
    class ListViewHolder extends ListDownloadHolder {
        private ImageView iconIv;
        private TextView nameTv;
        private TextView categoryTv;
        private TextView downloadNumTv;
        private TextView sizeTv;
        private MyDownloadBtn downloadBtn;
        private TextView introTv;
        private LinearLayout app_item_pro_lv1, app_item_pro_lv0;
        private TextView app_item_pro_tv;
        //排名
        private TextView app_item_sort_logo;

        public ListViewHolder(AppEntity entity, Context context, View convertView) {

            super(entity, context, convertView);
            initView();
        }

        private void initView() {
            iconIv = (ImageView) convertView.findViewById(R.id.appItemIcon);
            app_item_sort_logo = (TextView) convertView.findViewById(R.id.app_item_sort_logo);
            nameTv = (TextView) convertView.findViewById(R.id.appItemName);
            categoryTv = (TextView) convertView.findViewById(R.id.appItemCategory);
            downloadNumTv = (TextView) convertView.findViewById(R.id.appItemNum);
            sizeTv = (TextView) convertView.findViewById(R.id.appItemSize);
            downloadBtn = (MyDownloadBtn) convertView.findViewById(R.id.appItemDownloadBtn);
            downloadBtn.setOnDownloadBtnClickListener(this);
            introTv = (TextView) convertView.findViewById(R.id.appItemIntro);
            app_item_pro_lv1 = (LinearLayout) convertView.findViewById(R.id.app_item_pro_lv1);
            app_item_pro_lv0 = (LinearLayout) convertView.findViewById(R.id.app_item_pro_lv0);
            app_item_pro_tv = (TextView) convertView.findViewById(R.id.app_item_pro_tv);


        }

        /**
         * The image loader is skipped when the "set_display_img" preference is false; a missing
         * preference counts as true, so icons load by default.
         */
        private void initData() {

            nameTv.setText(appEntity.getName());
            categoryTv.setText(appEntity.getCategoryName());
            downloadNumTv.setText(Common.intFormat(Long.valueOf(appEntity.getDownloadNum())) + "人");
            sizeTv.setText(appEntity.getFileLengthStr());
            introTv.setText(appEntity.getIntro());
            boolean isShowImage = (boolean) SPUtils.getParam(context, "set_display_img", true);
            if (isShowImage) {
                ImageLoader.getInstance().displayImage(appEntity.getIconUrl(), iconIv, DdzsApplication.mPictureOptions);
            } else {
                iconIv.setImageResource(R.drawable.image_placeholder);
            }

            // The button gets the current entity on every bind, so a recycled row does not keep
            // acting on the previous app.
            downloadBtn.setAppEntity(appEntity);
        }

        /**
         * Draws the rank badge, then the progress area, then the button state from the download
         * entity.
         */
        @Override
        public void refresh() {
            changeListSortLogo();// 变换排名图标
            // Progress shows only while a download has started and not yet reached its total; at 0
            // bytes or when complete, the plain info row shows instead.
            if (downloadEntity.getCurrentLength() > 0 && downloadEntity.getCurrentLength() != downloadEntity.getTotalLength()) {
                // Example: 512 of 2048 bytes gives 25.0, which "0.00" formats as "25.00", shown as
                // "25.00%".
                float percent = downloadEntity.getCurrentLength() * 100.0f / downloadEntity.getTotalLength();
                DecimalFormat df = new DecimalFormat("0.00");
                String percentText = df.format(percent);
                app_item_pro_tv.setText(percentText + "%");
                app_item_pro_lv1.setVisibility(View.VISIBLE);
                app_item_pro_lv0.setVisibility(View.GONE);
            } else {
                app_item_pro_lv1.setVisibility(View.GONE);
                app_item_pro_lv0.setVisibility(View.VISIBLE);
            }


            downloadBtn.setState(downloadEntity);
        }

        private void changeListSortLogo() {
            if (isSort) {
                app_item_sort_logo.setVisibility(View.VISIBLE);
                app_item_sort_logo.setText("" + (appEntity.getListPosition() + 1));// 排名顺序
                // Ranks 1 to 3 each get their own circle background and every later rank shares
                // one; for example list position 4 shows "5" on the shared background.
                switch (appEntity.getListPosition() + 1) {
                    case 1:
                        app_item_sort_logo.setBackgroundResource(R.drawable.bg_sort_first_circle);
                        break;
                    case 2:
                        app_item_sort_logo.setBackgroundResource(R.drawable.bg_sort_second_circle);
                        break;
                    case 3:
                        app_item_sort_logo.setBackgroundResource(R.drawable.bg_sort_third_circle);
                        break;
                    default:
                        app_item_sort_logo.setBackgroundResource(R.drawable.bg_sort_other_circle);
                        break;

                }
            } else {
                app_item_sort_logo.setVisibility(View.GONE);
            }
        }
    }


}
