/*
 * Takes its rows from categoryList rather than the base list. Overriding getRecyclerList makes the
 * base class count and type rows from categoryList, so the inherited add and clear methods do not
 * change what is shown. Every row uses a CategoryRecyclerHolder.
 */
package com.quarilor.mkt.adapter;

import android.content.Context;
import android.view.View;

import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.CategoryEntity;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.itemView.CategoryRecyclerHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryRecyclerAdapter extends BaseRecyclerAdapter {

    public List<CategoryEntity> categoryList = new ArrayList<CategoryEntity>();

    public CategoryRecyclerAdapter(Context context, View headerView, View footerView) {
        super(context, headerView, footerView);
        this.mContext = context;
    }

    public void addCategoryList(List<CategoryEntity> categoryList) {

    }

    /**
     * Stores the reference without calling notifyDataSetChanged.
     */
    public void setCategoryList(List<CategoryEntity> categoryList) {
        this.categoryList = categoryList;

    }

    @Override
    protected ABAdapterTypeRender getBaseViewHolder(int type) {
        return new CategoryRecyclerHolder(mContext, this);
    }

    @Override
    public List<? extends BaseEntity> getRecyclerList() {
        return categoryList;
    }
}
