/*
 * Shows a grid or list of recommendation categories, each as an icon above a title. The caller
 * supplies TagItemInfo entries through setTags. getView inflates a row once, caches its two views
 * in a RecommSortHolder stored as the view tag, and binds the title and icon on every call.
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
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.TagItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * TagItemAdapter
 * 应用推荐页面适配器类
 *
 */
public class TagItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * 存储该列表所显示的数据
     */
    private List<BaseEntity> tags = new ArrayList<BaseEntity>();


    /**
     * Stores the caller's list itself and does not notify, so the caller triggers the redraw.
     */
    public void setTags(List<BaseEntity> tags) {
        this.tags = tags;
    }

    public TagItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public TagItemInfo getItem(int position) {
        return (TagItemInfo) tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when entries are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommSortHolder recommSortHolder;
        if (convertView == null) {
            recommSortHolder = new RecommSortHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.recommen_sort_item, null);
            recommSortHolder.iv = (ImageView) convertView.findViewById(R.id.recommend_sort_itemIv);
            recommSortHolder.label = (TextView) convertView.findViewById(R.id.recommend_sort_itemLabe);
            convertView.setTag(recommSortHolder);

        }else {
            recommSortHolder=(RecommSortHolder) convertView.getTag();
        }

        // Binding happens on both the fresh and the recycled path, so a reused view never keeps
        // the previous tag's text or icon.
        TagItemInfo tagEntity = (TagItemInfo) tags.get(position);
        recommSortHolder.label.setText(tagEntity.getTitle());
        // getIcon() is used as a drawable resource id, not a URL.
        recommSortHolder.iv.setImageResource(tagEntity.getIcon());

        return convertView;
    }

    class  RecommSortHolder  {

        private ImageView iv;
        private TextView label;

    }
}
