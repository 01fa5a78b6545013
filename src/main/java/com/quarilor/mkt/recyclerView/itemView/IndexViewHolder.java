/*
 * Builds the home page's focus row, an auto-scrolling image pager with a circle indicator. The
 * constructor inflates the layout once and wraps it in an ABRecyclerViewTypeExtraHolder, which
 * getReusableComponent returns and through which every view is looked up. fitEvents attaches a
 * page-click handler that opens the detail screen for the app on the clicked page. fitDatas gives
 * the pager a new ImgPageAdapter over a TagItemInfo's apps. The click handler reads its apps back
 * from the pager's adapter and casts it to ImgPageAdapter, so fitDatas must run before a page is
 * clicked.
 */
package com.quarilor.mkt.recyclerView.itemView;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.adapter.ImgPageAdapter;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.common.Common;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.home.AppDetailActivity;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraHolder;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.autoScroll.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * 主页的焦点ViewPager
 */
public class IndexViewHolder implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {
    private String TAG = IndexViewHolder.class.getSimpleName();

    /**
     * Created once in the constructor and handed out by getReusableComponent; fitEvents and
     * fitDatas both find their views through it.
     */
    private ABRecyclerViewTypeExtraHolder holder;
    private Context context;
    private BaseRecyclerAdapter adapter;
    private TagItemInfo tagItemInfo;

    public IndexViewHolder(Context context, BaseRecyclerAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        // The layout is inflated with no parent, so no layout params come from a parent; they are
        // set by hand below as full width and content height.
        View view = LayoutInflater.from(context).inflate(R.layout.auto_scroll_view_pager, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        holder = new ABRecyclerViewTypeExtraHolder(view);

    }


    @Override
    public ABRecyclerViewTypeExtraHolder getReusableComponent() {
        return holder;
    }


    @Override
    public void fitEvents() {
        final AutoScrollViewPager autoScrollViewPager = holder.obtainView(R.id.auto_scroll_view_pager);
        autoScrollViewPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(AutoScrollViewPager autoScrollPager, int currentItem) {
                // When Common.checkIfIsExecutable returns false the click is only logged and
                // dropped, so no detail screen opens for it.
                if (!Common.checkIfIsExecutable()) {
                    Trace.d(TAG,"--点击过快") ;
                    return;
                }
                else {
                    // currentItem indexes the list handed to ImgPageAdapter in fitDatas; the entry
                    // is cast to AppEntity and sent as the extra under APP_ENTITY_KEY.
                    BaseEntity baseEntity = ((ImgPageAdapter) autoScrollViewPager.getAdapter()).getApps().get(currentItem);
                    Intent intent = new Intent(context, AppDetailActivity.class);
                    intent.putExtra(ActivityForResultUtil.APP_ENTITY_KEY, (AppEntity) baseEntity);
                    context.startActivity(intent);
                }
            }
        });


    }

    @Override
    public void fitDatas(int position) {
        BaseEntity baseEntity =  (BaseEntity) adapter.getRecyclerList().get(position);
        // An entry of any other type leaves the pager as it was, so a reused row keeps the apps it
        // showed before.
        if (baseEntity instanceof TagItemInfo) {
            tagItemInfo = (TagItemInfo) baseEntity;
            AutoScrollViewPager autoScrollViewPager = holder.obtainView(R.id.auto_scroll_view_pager);
            CirclePageIndicator indicator = holder.obtainView(R.id.auto_scroll_view_pager_indicator);
            indicator.findViewById(R.id.auto_scroll_view_pager_indicator);
            autoScrollViewPager.setAdapter(new ImgPageAdapter(tagItemInfo.getApps()));
            autoScrollViewPager.setScrollFactor(10.0);
            // With a limit of 4, ViewPager keeps up to four pages on each side of the current one
            // built.
            autoScrollViewPager.setOffscreenPageLimit(4);
            autoScrollViewPager.startAutoScroll(5 * 1000);
            // The indicator is bound after setAdapter because it takes its page count from the
            // pager's adapter.
            indicator.setViewPager(autoScrollViewPager);
            indicator.setSnap(true);
        }
    }
}
