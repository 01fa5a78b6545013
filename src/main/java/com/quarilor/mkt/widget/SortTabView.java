/*
 * A horizontal strip that shows a set of tags in a single-row grid and opens the app list screen
 * for whichever tag is tapped. Every constructor inflates the layout and binds the grid to one
 * TagItemAdapter, so initData only has to hand that adapter a new list and size the grid to match.
 * A tap reads the adapter's item at that position and sends it as an Intent extra under
 * TAG_ENTITY_KEY to ListAppActivity.
 */
package com.quarilor.mkt.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.TagItemAdapter;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.home.ListAppActivity;

import java.util.List;

public class SortTabView extends LinearLayout {

	private MyGridView adapterRecommendSortTabGV;

	private TagItemAdapter recommendSortAdapter = null;

	private Context context;

	public SortTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor ends here, so the grid and its adapter exist before initData can be
		// called.
		initializeView(context);
	}

	public SortTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context);
	}

	public SortTabView(Context context) {
		super(context);
		initializeView(context);

	}

	private void initializeView(final Context context) {
		setOrientation(HORIZONTAL);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.adapter_recommend_sort_tab, this);
		adapterRecommendSortTabGV = (MyGridView) findViewById(R.id.adapterRecommendSortTabGV);
		recommendSortAdapter = new TagItemAdapter(context);
		adapterRecommendSortTabGV.setAdapter(recommendSortAdapter);
		adapterRecommendSortTabGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item is cast to TagItemInfo, so every item it supplies must be of
				// that type or the tap throws ClassCastException.
				TagItemInfo tagItemInfo = (TagItemInfo) parent.getAdapter().getItem(position);
				Intent intent = new Intent(context, ListAppActivity.class);
				intent.putExtra(ActivityForResultUtil.TAG_ENTITY_KEY, tagItemInfo);
				// No new-task flag is added, so the context this view was built with is expected
				// to be an Activity.
				context.startActivity(intent);
			}
		});
	}

	public void initData(List<BaseEntity> tags) {
		// One column per tag keeps all tags on a single row, for example 4 tags give 4 columns.
		adapterRecommendSortTabGV.setNumColumns(tags.size());
		recommendSortAdapter.setTags(tags);
		// The adapter holds the same list afterwards, so the grid redraws only after this notify
		// call.
		recommendSortAdapter.notifyDataSetChanged();
	}
}
