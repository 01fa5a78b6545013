/*
 * Compound view showing one category's name and its child categories in a grid, each leading to
 * CategoryTabPageActivity. Construction inflates category_grid_view and sets up the adapter and
 * both click handlers. initData then swaps in a CategoryEntity whose children fill the
 * CategoryAdapter. Before sending the shared categoryEntity, each handler writes a tab position
 * into it: the grid uses the tapped index and the "all" row uses CATEGORY_TAB_ALL.
 */
package com.quarilor.mkt.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.CategoryAdapter;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.entities.CategoryEntity;
import com.quarilor.mkt.home.CategoryTabPageActivity;

import java.util.ArrayList;

public class CategoryView extends LinearLayout {
	private Context context;
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	/**
	 * Starts as an empty entity so the handlers have something to send before initData runs;
	 * initData replaces it.
	 */
	private CategoryEntity categoryEntity = new CategoryEntity();
	private TextView categoryGridViewTv;
	/**
	 * 精选点击全部
	 */
	private RelativeLayout categoryGridViewLvAll;
	private MyGridView categoryGridViewGV;
	private ArrayList<CategoryEntity> lists = null;
	private CategoryAdapter categoryAdapter = null;
	private ImageView categoryGridViewIcon;
	private ImageView categoryGridViewToRight;

	public CategoryView(Context context) {
		super(context);
		initializeView(context);
	}

	public CategoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView(context);
	}

	public CategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context);
	}

	private void initializeView(Context context) {
		// Set before inflating, so the children attached from the layout are placed side by side.
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.context = context;
		// 获取item布局
		LayoutInflater.from(context).inflate(R.layout.category_grid_view, this);
		// 初始化GridView
		categoryGridViewGV = (MyGridView) findViewById(R.id.categoryGridViewGV);
		categoryGridViewIcon = (ImageView) findViewById(R.id.categoryGridViewIcon);
		categoryGridViewToRight = (ImageView) findViewById(R.id.categoryGridViewToRight);
		categoryGridViewLvAll = (RelativeLayout) findViewById(R.id.categoryGridViewLvAll);
		categoryGridViewLvAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes into the same entity the view holds, so this position stays set until the
				// next click overwrites it.
				categoryEntity.setPosition(ActivityForResultUtil.CATEGORY_TAB_ALL);
				Intent intent = new Intent(context, CategoryTabPageActivity.class);
				intent.putExtra(ActivityForResultUtil.CATEGORY_ENTITY_KEY,categoryEntity);
				context.startActivity(intent);
			}
		});
		// 布局标题
		categoryGridViewTv = (TextView) findViewById(R.id.categoryGridViewTv);
		categoryAdapter = new CategoryAdapter(context);
		categoryGridViewGV.setAdapter(categoryAdapter);
		categoryGridViewGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is the tapped cell's index in the adapter; for example, tapping the
				// third cell sends 2.
				categoryEntity.setPosition(position);
				Intent intent = new Intent(context,
						CategoryTabPageActivity.class);
				intent.putExtra(ActivityForResultUtil.CATEGORY_ENTITY_KEY,categoryEntity);
				context.startActivity(intent);
			}
		});

	}

	public void initData(CategoryEntity categoryEntity) {
		this.categoryEntity = categoryEntity;
		// The adapter receives the children list, and notifyDataSetChanged then rebuilds the grid
		// cells.
		categoryAdapter.setLists(categoryEntity.getChilds());
		categoryAdapter.notifyDataSetChanged();
		categoryGridViewTv.setText(categoryEntity.getName());
		// getColorToRightIcon must yield a drawable resource ID, since it goes to
		// setImageResource.
		categoryGridViewToRight.setImageResource(categoryEntity
				.getColorToRightIcon());
	}
}
