/*
 * Keeps one list of BaseEntity rows and lets each row's type choose how it is drawn. A row's view
 * type is its entity's getType value, and subclasses turn that int into a render in
 * getBaseViewHolder. The superclass places the header and footer views and asks this class only
 * about the rows between them.
 */
package com.quarilor.mkt.adapter;

import android.content.Context;
import android.view.View;

import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraHolder;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter extends ABRecyclerViewTypeExtraViewAdapter {
    private final String TAG = "BaseRecyclerAdapter";
    protected Context mContext = null;
    private List<BaseEntity> baseList = new ArrayList<BaseEntity>();


    public BaseRecyclerAdapter(Context context, View headerView, View footerView) {
        super(headerView, footerView);
        this.mContext = context;
    }

    /**
     * Keeps the given list itself, not a copy, and does not refresh the view; the add methods
     * below skip notifyDataSetChanged too, unlike clearBaseList.
     */
    public void setBaseList(List baseList) {
        this.baseList = baseList;
    }

    public void addBaseList(List<BaseEntity> baseList) {
        for (BaseEntity baseEntity : baseList) {
            this.baseList.add(baseEntity);
        }
    }

    /**
     * Overwrites each entity's type, so the same objects keep the new view type in any other list
     * that holds them.
     */
    public void addBaseTypeList(List<BaseEntity> baseList, int viewType) {
        for (BaseEntity baseEntity : baseList) {
            baseEntity.setType(viewType);
            this.baseList.add(baseEntity);
        }
    }

    public void addBase(BaseEntity baseEntity) {
        this.baseList.add(baseEntity);
    }

    public void clearBaseList() {
        this.baseList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public List getRecyclerList() {
        return baseList;
    }

    @Override
    public int getItemViewTypeExcludeExtraView(int realItemPosition) {
        BaseEntity baseEntity = (BaseEntity) getRecyclerList().get(realItemPosition);
        return baseEntity.getType();
    }

    @Override
    public ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> getAdapterTypeRenderExcludeExtraView(int type) {
        return getBaseViewHolder(type);
    }

    protected abstract ABAdapterTypeRender getBaseViewHolder(int type);

    @Override
    public int getItemCountExcludeExtraView() {
        // A null list, which setBaseList(null) can leave, counts as zero rows.
        return null == getRecyclerList() ? 0 : getRecyclerList().size();
    }

    /**
     * View types are these ordinals, for example APP_ITEM is 0 and INDEX_SORT is 4, so reordering
     * or inserting constants changes the ints every subclass compares against.
     */
    public enum ITEM_TYPE {
        APP_ITEM,//app
        APP_ITEM_SORT,//排序

        APP_RECOMMEND,//推荐
        APP_INDEX,//首页

        INDEX_SORT,//精品分类

        COMMENT_ITEM,//评论,
        COMMENT_HEADER,//评论头部,
        COMMENT_NO,//无评论
        FINISH_TAG,
        UN_FINISH_TAG,

        DOWN_FINISH_ITEM,//完成页面的条目
        DOWN_UNFINISH_ITEM,
        APP_RECOMMEND_ITEM,

    }
}
