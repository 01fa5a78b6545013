/*
 * Shows one category group of a recycler list: a title, a grid of its child categories, and an
 * all-categories link. Both the grid and the link open CategoryTabPageActivity with the group's
 * CategoryEntity. fitDatas stores the bound entity in a field that the listeners set up by
 * fitEvents read at tap time, so each tap sends whatever group was bound last. Before sending,
 * each listener writes the chosen tab into that entity's position.
 */
package com.quarilor.mkt.recyclerView.itemView;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.adapter.CategoryAdapter;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.CategoryEntity;
import com.quarilor.mkt.home.CategoryTabPageActivity;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraHolder;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.MyGridView;

public class CategoryRecyclerHolder implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {

    private ABRecyclerViewTypeExtraHolder holder;
    private Context context;
    private BaseRecyclerAdapter adapter;
    private CategoryEntity categoryEntity;
    private String TAG = "CategoryRecyclerHolder";

    public CategoryRecyclerHolder(Context context, BaseRecyclerAdapter adapter) {
        // Starts with an empty entity, so the listeners have something to send if tapped before
        // any CategoryEntity is bound.
        categoryEntity = new CategoryEntity();
        this.context = context;
        this.adapter = adapter;
        View convertView = LayoutInflater.from(context).inflate(R.layout.category_recycler_holder, null);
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
        //全部分类点击事件
        RelativeLayout categoryGridViewLvAll = holder.obtainView(R.id.categoryGridViewLvAll, RelativeLayout.class);
        // The listener reads the field when tapped, so it sends the entity bound most recently,
        // not the one present when fitEvents ran.
        categoryGridViewLvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryEntity.setPosition(ActivityForResultUtil.CATEGORY_TAB_ALL);            //点击全部分类，则跳转到其中的全部分类
                Intent intent = new Intent(context, CategoryTabPageActivity.class);
                intent.putExtra(ActivityForResultUtil.CATEGORY_ENTITY_KEY, categoryEntity);
                context.startActivity(intent);
            }
        });
        MyGridView mygv = holder.obtainView(R.id.categoryRecyclerHolder, MyGridView.class);
        //GridView点击事件
        mygv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the grid index of the tapped child, e.g. 2 for the third cell; it is
                // written into the same object held in the adapter's list, so the change stays on
                // that entry.
                categoryEntity.setPosition(position);        //表明点击了这一个
                Intent intent = new Intent(context, CategoryTabPageActivity.class);
                intent.putExtra(ActivityForResultUtil.CATEGORY_ENTITY_KEY, categoryEntity);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void fitDatas(int position) {
        //为item表达设置数据
        BaseEntity baseEntity = (BaseEntity) adapter.getRecyclerList().get(position);
        if (baseEntity instanceof CategoryEntity) {
            categoryEntity = (CategoryEntity) baseEntity;
            MyGridView mygv = holder.obtainView(R.id.categoryRecyclerHolder, MyGridView.class);
            // A new CategoryAdapter is built and set on each bind, so the grid shows the children
            // of the entity just bound.
            CategoryAdapter categoryAdapter = new CategoryAdapter(context);
            categoryAdapter.setLists(categoryEntity.getChilds());
            mygv.setAdapter(categoryAdapter);
            Trace.d(TAG, categoryEntity.getChilds().size() + "---categoryEntity.getName()=" + categoryEntity.getName());
            holder.obtainView(R.id.categoryGridViewTv, TextView.class).setText(categoryEntity.getName());
        } else {
            // The row keeps whatever it showed before; only a log line is written.
            Trace.e(TAG, "baseEntity not to convert CategoryEntity");
        }
    }

}
