/*
 * Builds a horizontal compound view with a title, a grid of apps and a "more" area, and wires taps
 * on them to other screens. The grid starts empty because its adapter has no data at first.
 * initData fills the adapter, sets the title and keeps the TagItemInfo. The "more" click depends
 * on that stored TagItemInfo, so a click before initData only writes a log line. Tapping a grid
 * item opens AppDetailActivity with the AppEntity at that position.
 */
package com.quarilor.mkt.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.RecommendAppAdapter;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.home.AppDetailActivity;
import com.quarilor.mkt.home.ListAppActivity;
import com.quarilor.mkt.utilities.Trace;

import java.util.ArrayList;

/**
 * 相关应用和推荐应用公用view
 */
public class CorrelationRecommendAppView extends LinearLayout
{

	private Context context = null;

	/**
	 * 底下加载更多布局
	 */
	private LinearLayout view_cor_recommend_more_lv = null;
	/**
	 * 相关或者推荐应用主gv
	 */
	private MyGridView corRecommendGV = null;

	/**
	 * 相关或者推荐应用子项数据封装
	 */
	private TagItemInfo tagItemInfo = null;

	private String TAG = "CorrelationRecommendAppView";

	/**
	 * 相关应用或者推荐应用数据集合
	 */
	private ArrayList<AppEntity> lists = null;
	/**
	 * gv适配器
	 */
	private RecommendAppAdapter recommendAppAdapter = null;

	/**
	 * 相关应用或者推荐应用标题
	 */
	private TextView viewCorRecommendTitleTv;

	/**
	 * All three constructors end in initializeView, so the view builds the same children whether
	 * it is created in code or inflated from XML.
	 */
	public CorrelationRecommendAppView(Context context) {
		super(context);
		initializeView(context);
	}

	public CorrelationRecommendAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context);
	}

	public CorrelationRecommendAppView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initializeView(context);
	}

	/**
	 * 初始化view.
	 * 
	 * @param context
	 */
	private void initializeView(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.context = context;
		// Passing this as the root attaches the inflated children to this layout, which the
		// findViewById calls below need in order to find them.
		LayoutInflater.from(context).inflate(R.layout.view_cor_recommend, this);
		view_cor_recommend_more_lv = (LinearLayout) findViewById(R.id.view_cor_recommend_more_lv);
		corRecommendGV = (MyGridView) findViewById(R.id.corRecommendGV);
		viewCorRecommendTitleTv = (TextView) findViewById(R.id.viewCorRecommendTitleTv);
		recommendAppAdapter = new RecommendAppAdapter(context);
		corRecommendGV.setAdapter(recommendAppAdapter);
		corRecommendGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// 通过回调方法获取应用详情，到详情页面展示
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, AppDetailActivity.class);
				// The item comes from the grid's own adapter, which is recommendAppAdapter, so the
				// position matches the list most recently set in initData.
				AppEntity appEntity = (AppEntity) parent.getAdapter().getItem(
						position);
				intent.putExtra(ActivityForResultUtil.APP_ENTITY_KEY, appEntity);
				context.startActivity(intent);
			}
		});
		view_cor_recommend_more_lv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// tagItemInfo stays null until initData runs, so clicks before then only log.
				if (null != tagItemInfo) {
					Intent intent = new Intent(context, ListAppActivity.class);
					intent.putExtra(ActivityForResultUtil.TAG_ENTITY_KEY,
							tagItemInfo);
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
	 *            相关应用或者推荐应用数据
	 */
	public void initData(TagItemInfo tagItemInfo) {
		// The argument must not be null, because getApps is called on it before the null check
		// further down.
		recommendAppAdapter.setLists(tagItemInfo.getApps());
		recommendAppAdapter.notifyDataSetChanged();
		// Stored so the "more" click can pass the same object to ListAppActivity.
		this.tagItemInfo = tagItemInfo;
		if (null != viewCorRecommendTitleTv && null != tagItemInfo) {
			this.viewCorRecommendTitleTv.setText(tagItemInfo.getTitle());
		}
	}


}
