/*
 * Shows one category row: an icon, a name, a grid of child categories, and an "all" area. initData
 * stores a CategoryEntity and fills the views from it, including the adapter's child list. Both
 * click paths set a position on that stored entity and start CategoryTabPageActivity with it, so
 * initData should run before a click. Until then, clicks send the blank default entity.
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
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.CategoryAdapter;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.entities.CategoryEntity;
import com.quarilor.mkt.home.CategoryTabPageActivity;

import java.util.ArrayList;

public class SetItemView extends LinearLayout {
	private MyGridView categoryGridViewGV;
	private CategoryAdapter categoryAdapter;
	private ImageView categoryGridViewIcon;
	private TextView categoryGridViewTv;
	private ArrayList<CategoryEntity>lists=null;
	private LinearLayout categoryGridViewLvAll;
	/**
	 * A blank entity, so a click before initData still has an object to send.
	 */
	private CategoryEntity categoryEntity=new CategoryEntity();
	private Context context;

	public SetItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView(context);
	}

	public SetItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context);
	}

	public SetItemView(Context context) {
		super(context);
		initializeView(context);
	}
	// 初始化控件和界面
		private void initializeView(Context context) {
			// Set before inflation so the inflated children are laid out side by side.
			setOrientation(LinearLayout.HORIZONTAL);
			this.context=context;
			LayoutInflater.from(context).inflate(R.layout.set_item_view, this);
			categoryGridViewGV = (MyGridView) this.findViewById(R.id.categoryGridViewGV);
			categoryGridViewIcon= (ImageView) this.findViewById(R.id.categoryGridViewIcon);
			categoryGridViewLvAll= (LinearLayout) this.findViewById(R.id.categoryGridViewLvAll);
			categoryGridViewLvAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the "all" tab constant as the position instead of a grid index.
					categoryEntity.setPosition(ActivityForResultUtil.CATEGORY_TAB_ALL);
					Intent intent=new Intent(context,CategoryTabPageActivity.class);
					intent.putExtra(ActivityForResultUtil.CATEGORY_ENTITY_KEY, categoryEntity);
					context.startActivity(intent); 
				}
			});
			categoryGridViewTv= (TextView) this.findViewById(R.id.categoryGridViewTv);
			categoryAdapter=new CategoryAdapter(context);
			categoryGridViewGV.setAdapter(categoryAdapter);
			categoryGridViewGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	            public void onItemClick(AdapterView<?> parent, View view,  
	                    int position, long id) {  
	            	// The grid index doubles as the tab position, e.g. tapping the third child
	            	// sends position 2.
	            	categoryEntity.setPosition(position);
	            	Intent intent=new Intent(context,CategoryTabPageActivity.class);
	     			intent.putExtra(ActivityForResultUtil.CATEGORY_ENTITY_KEY, categoryEntity);
	     			context.startActivity(intent); 
	            } 
	        });
		}
		public void initData(CategoryEntity  categoryEntity) {
			// Keeps the caller's entity itself, so setPosition in the click handlers changes that
			// same object.
			this.categoryEntity=categoryEntity;
			categoryAdapter.setLists(categoryEntity.getChilds());
			// The adapter is told to redraw because its list was swapped.
			categoryAdapter.notifyDataSetChanged();
			categoryGridViewIcon.setImageResource(categoryEntity.getIconRes());
			categoryGridViewTv.setText(categoryEntity.getName());
		}
}
