/*
 * Shows recommended apps, each with an icon, name, download count, download progress and a
 * download button. The caller sets the backing list with setLists. getView builds a ViewHolder for
 * a fresh row and calls its refresh(). For a reused row it hands the holder the new entity through
 * update(). While a download is in progress, refresh() shows a percentage in place of the download
 * count.
 */
package com.quarilor.mkt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.common.Common;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.home.download.ListDownloadHolder;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.MyDownloadBtn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecommendAppAdapter extends BaseAdapter {
    private String TAG = "RecommendAppAdapter";
    private List<BaseEntity> lists = new ArrayList<BaseEntity>();
    private Context context;

    public RecommendAppAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list by reference and does not call notifyDataSetChanged, so the caller must
     * notify for the view to redraw.
     */
    public void setLists(List<BaseEntity> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public AppEntity getItem(int position) {
        return (AppEntity) lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Entries must be AppEntity instances, or the cast throws when the row is drawn.
        AppEntity entity = (AppEntity) lists.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_cor_recommend_item, null);
            viewHolder = new ViewHolder(entity, context, convertView);
            convertView.setTag(viewHolder);
            viewHolder.refresh();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            Trace.d(TAG, "getView=" + viewHolder);
            viewHolder.update(entity);
        }
        return convertView;
    }

    /**
     * Binds one recommendation row; the appEntity, downloadEntity and convertView it uses are
     * fields of ListDownloadHolder.
     */
    class ViewHolder extends ListDownloadHolder {
        ImageView icon;
        TextView name, num, corRecommendItemProTv;
        MyDownloadBtn downloadBtn;

        public ViewHolder(AppEntity entity, Context context, View convertView) {
            super(entity, context, convertView);
            initView();
        }

        /**
         * Looks up the views and registers this holder as the button's click listener. It also
         * gives the button the entity the holder was created with and starts the icon load.
         */
        private void initView() {
            icon = (ImageView) convertView.findViewById(R.id.corRecommendItemIcon);
            name = (TextView) convertView.findViewById(R.id.corRecommendItemName);
            num = (TextView) convertView.findViewById(R.id.corRecommendItemNum);
            corRecommendItemProTv= (TextView)convertView.findViewById(R.id.corRecommendItemProTv);
            downloadBtn = (MyDownloadBtn) convertView.findViewById(R.id.corRecommendItemDownloadBtn);
            downloadBtn.setOnDownloadBtnClickListener(this);
            downloadBtn.setAppEntity(appEntity);

            ImageLoader.getInstance().displayImage(appEntity.getIconUrl(), icon);


        }

        @Override
        public void refresh() {
            // Loads the icon without display options, unlike the list adapter, so any default
            // options of the image loader apply.
            ImageLoader.getInstance().displayImage(appEntity.getIconUrl(), icon);
            name.setText(appEntity.getName());
            num.setText(Common.intFormat(Long.valueOf(appEntity.getDownloadNum())) + "人");
//            判断是否对这个对象赋值了。
            if (downloadEntity != null && downloadEntity.getCurrentLength() > 0 && downloadEntity.getCurrentLength() != downloadEntity.getTotalLength()) {

                // Example: 300 of 1200 bytes is 25.0, formatted as "25.00%". This text takes the
                // place of the download count until the download ends.
                float percent = downloadEntity.getCurrentLength() * 100.0f / downloadEntity.getTotalLength();
                DecimalFormat df = new DecimalFormat("0.00");
                String percentText = df.format(percent);
                corRecommendItemProTv.setText(percentText + "%");

                corRecommendItemProTv.setVisibility(View.VISIBLE);
                num.setVisibility(View.GONE);
            } else {
                corRecommendItemProTv.setVisibility(View.GONE);
                num.setVisibility(View.VISIBLE);
            }
            // 根据下载类型设置下载图标状态
            downloadBtn.setState(downloadEntity);

        }
    }
}
