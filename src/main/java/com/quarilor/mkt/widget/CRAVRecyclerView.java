/*
 * Compound view showing a titled, horizontally scrolling strip of recommended apps with a "more"
 * row. Construction inflates crav_recycler, attaches a layout manager and an initially empty
 * CRAVRecyclerAdapter, and registers the "more" click. initData supplies the TagItemInfo: its
 * title and app list fill the view, and the "more" click later hands the same object to
 * ListAppActivity.
 */
package com.quarilor.mkt.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.CRAVRecyclerAdapter;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.home.ListAppActivity;
import com.quarilor.mkt.recyclerView.layoutmanager.ABaseLinearLayoutManager;
import com.quarilor.mkt.utilities.Trace;

public class CRAVRecyclerView extends LinearLayout {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * "更多"布局--相关应用推荐
	 */
	private RelativeLayout cravRecylerMoreRv;
	/**
	 * "相关应用推荐"文本
	 */
	private TextView cravRecylerTitleTv;
	/**
	 * CRAV布局
	 */
	private RecyclerView mRecyclerView;
	/**
	 * 布局管理器
	 */
	protected ABaseLinearLayoutManager layoutManager;
	/**
	 * 数据列表
	 */
	protected CRAVRecyclerAdapter baseRecyclerAdapter;
	/**
	 * tagItemInfo(实例化用来存存储数据)
	 */
	private TagItemInfo tagItemInfo = null;
	/**
	 * TAG
	 */
	private String TAG = "CRAVRecycler";
	/**
	 * Applied to the layout manager only in initializeView, so changing it after construction has
	 * no effect on the list.
	 */
	private int orientation = LinearLayoutManager.HORIZONTAL;

	public CRAVRecyclerView(Context context) {
		super(context);
		initializeView(context);
	}

	public CRAVRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context);
	}

	/**
	 * 初始化布局数据
	 * 
	 * @param context
	 */
	private void initializeView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.crav_recycler, this);
		mRecyclerView = (RecyclerView) findViewById(R.id.crav_recyclerRv);
		cravRecylerMoreRv = (RelativeLayout) findViewById(R.id.cravRecylerMoreRv);
		cravRecylerTitleTv = (TextView) findViewById(R.id.cravRecylerTitleTv);
		// 列表项水平滚动
		layoutManager = new ABaseLinearLayoutManager(context);
		layoutManager.setOrientation(orientation);
		mRecyclerView.setLayoutManager(layoutManager);
		// 设置适配器
		baseRecyclerAdapter = new CRAVRecyclerAdapter(context, null, null);
		// The adapter starts with no data; rows appear only after initData sets a list.
		mRecyclerView.setAdapter(baseRecyclerAdapter);
		// "更多"的点击事件
		cravRecylerMoreRv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before initData runs tagItemInfo is null, so the click only logs.
				if (tagItemInfo != null) {
					Intent intent = new Intent(context, ListAppActivity.class);
					// The whole TagItemInfo travels as an intent extra, so its type must be one
					// putExtra accepts, such as Serializable or Parcelable.
					intent.putExtra(ActivityForResultUtil.TAG_ENTITY_KEY,tagItemInfo);
					context.startActivity(intent);
				} else {
					Trace.d(TAG, "--没有设置值--tagItemInfo=" + tagItemInfo);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 * 
	 * @param tagItemInfo
	 */
	public void initData(TagItemInfo tagItemInfo) {
		// Stored so the "more" click handler reads the latest value at click time.
		this.tagItemInfo = tagItemInfo;
		if (cravRecylerTitleTv != null && tagItemInfo != null)
			cravRecylerTitleTv.setText(tagItemInfo.getTitle());

		// Replaces the adapter's list with the tag's apps and then redraws the whole strip.
		baseRecyclerAdapter.setBaseList(tagItemInfo.getApps());
		baseRecyclerAdapter.notifyDataSetChanged();
	}

}
