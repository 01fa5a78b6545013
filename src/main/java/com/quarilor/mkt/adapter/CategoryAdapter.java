/*
 * Shows each CategoryEntity as one cell with just its name. MyBaseAdapter routes the count, the
 * items and the views to the getAdapter* methods below, so the list held here is the only source
 * of what the view shows.
 */
package com.quarilor.mkt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.entities.CategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * CategoryAdapter
 * 分类下子分类的网格适配器，每格显示一个子分类的名称
 */
public class CategoryAdapter extends MyBaseAdapter {
    private Context context;
    /**
     * Starts empty, so the adapter reports zero cells until setLists is called.
     */
    private List<CategoryEntity> lists = new ArrayList<CategoryEntity>();

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list and does not notify the view.
     */
    public void setLists(List<CategoryEntity> lists) {
        // The field now refers to the caller's list itself, so the caller's later changes to it
        // show up on the next redraw.
        this.lists = lists;
    }

    @Override
    public int getAdapterCount() {
        return lists.size();
    }

    @Override
    public CategoryEntity getAdapterItem(int position) {
        // A position outside 0 to size - 1 throws IndexOutOfBoundsException.
        return lists.get(position);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused as it is. With a null parent, the layout_* attributes of
            // the root view in the inflated layout are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.category_adapter_item, null);
        }
        ((TextView) convertView.findViewById(R.id.categoryAdapterItemTv)).setText(lists.get(position).getName());
        return convertView;
    }
}
