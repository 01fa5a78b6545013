/*
 * RecyclerView page with swipe-to-refresh and paging when scrolled to the bottom, built on
 * BasePtrFrameFragment's handler hooks. A refresh, whether from a swipe, fetchData() or started
 * automatically after view creation outside a ViewPager, resets the paging state and calls
 * onChildRefresh(). Reaching the bottom while idle, with more data expected and no load running,
 * shows the footer, marks a load as running, raises page and calls onChildLoadMoreData(). The
 * handler's hooks close these cycles: onRefreshCompleted() stops the spinner,
 * onLoadMoreCompleted() clears the running flag and hides the footer, and noDataLoad() stops
 * further paging until the next refresh. onCreateView must run before onViewCreated, since the
 * latter uses mRecyclerView and footerView.
 */
package com.quarilor.mkt.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.recyclerView.layoutmanager.ABaseLinearLayoutManager;
import com.quarilor.mkt.recyclerView.listener.OnRecyclerViewScrollLocationListener;
import com.quarilor.mkt.utilities.Trace;

/**
 * 基础的RecyclerView fragment ,如果需要嵌套变形，就重写相应的方法。
 * 此fragment用在viewpager中时，当自动刷新要重写pullRefresh(),
 * 如果不是在viewpager中，不要重写pullRefresh()
 */
public abstract class BaseRecyclerFragment extends BasePtrFrameFragment {

    private String TAG = "BaseRecyclerFragment";
    protected RecyclerView mRecyclerView;
    protected ABaseLinearLayoutManager layoutManager;
    protected View footerView;
    protected BaseRecyclerAdapter baseRecyclerAdapter;
    /**
     * Never reassigned in this class; it is applied to the layout manager in onViewCreated.
     */
    private int orientation = RecyclerView.VERTICAL;
    protected int page = 1;//请求的页码
    protected int pageSize = 10;//每页请求的个数
    /**
     * Set by noDataLoad() and cleared by onBaseRefresh(); while true, reaching the bottom loads
     * nothing.
     */
    private boolean isLoadedData = false;//是否已经加载到完全数据
    /**
     * Keeps a second load-more from starting while one is running; set in the bottom callback,
     * cleared by onLoadMoreCompleted() or by a refresh.
     */
    private boolean loadingMoreData=false;

    private SwipeRefreshLayout mSwipeLayout;

    public abstract boolean isViewPager();

    @Override
    public void fetchData() {
        Trace.d(TAG, "fetchData=" + isViewPager());
        refreshAuto();
    }

    /**
     * 自动刷新，自动得到数据
     */
    public void refreshAuto() {
        // mSwipeLayout is only assigned in initView, so before onCreateView no spinner is shown
        // but the refresh still runs.
        if (mSwipeLayout != null) {
        	mSwipeLayout.setRefreshing(true);
        }
        onBaseRefresh();
    }

    protected abstract void onChildRefresh();//在子baseRecyclerFragment重写

    protected abstract void onChildLoadMoreData();//加载更多

    protected abstract ABaseLinearLayoutManager getLayoutManager();//layoutManager的选择

    protected abstract BaseRecyclerAdapter getRecyclerAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_recycler, null);
        initView(view);
        return view;
    }
    
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
        // getLayoutManager() is called once here and its result kept in the field, which the
        // scroll listener and the RecyclerView share.
        layoutManager = getLayoutManager();//layoutManager 的实例化
        layoutManager.setOrientation(orientation);
        layoutManager.setOnRecyclerViewScrollLocationListener(mRecyclerView, new OnRecyclerViewScrollLocationListener() {
            /**
             *视图滑动到顶部时
             *Callback method to be invoked when RecyclerView's scroll state changes to {@link RecyclerView#SCROLL_STATE_IDLE}
             */
            @Override
            public void onTopWhenScrollIdle(RecyclerView recyclerView) {
                Log.d(TAG, "onTopWhenScrollIdle");
            }

            /**
             * 视图滑到底部时，若尚未加载完所有数据且未在加载中，则加载更多。
             */
            @Override
            public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
                if (!isLoadedData&&!loadingMoreData) {
                    footerView.setVisibility(View.VISIBLE);
                    loadingMoreData=true;
                    onLoadMoreData();//加载更多数据
                }
            }
        });

        mRecyclerView.setLayoutManager(layoutManager);//layoutManager 的选择
        baseRecyclerAdapter = getRecyclerAdapter();//baseRecyclerAdapter的选择
       
        mRecyclerView.setAdapter(baseRecyclerAdapter);
        // Runs after the adapter is attached, so data delivered by onChildRefresh() has an adapter
        // to land in.
        pullRefresh();//不在viewpager中时自动刷新
    }
    /**不在viewpager中时自动刷新*/
    protected void pullRefresh(){
    	if (!isViewPager()) {//不在viewpager中时自动刷新
    	    refreshAuto();
        }
    }

    @Override
    protected void onRefreshCompleted() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);//下拉刷新控件停止
        }
    }

    @Override
    protected void onLoadMoreCompleted() {
    	// Must be reached after every load-more; otherwise loadingMoreData stays true and no
    	// further page is requested.
    	loadingMoreData=false;
        if (footerView != null) {
            // Hidden but keeping its height, so the bottom can still be reached and seen.
            footerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clearing isLoadedData re-enables paging after the last page was reported, and clearing
     * loadingMoreData keeps an unfinished load-more from blocking paging after the refresh; if
     * page had reached 5, it drops back to 1.
     */
    private void onBaseRefresh() {//总的刷新
        page = 1;
        pageSize = 10;
        isLoadedData = false;
        loadingMoreData=false;
        this.onChildRefresh();
    }

    private void onLoadMoreData() {//加载更多
        // page is raised before onChildLoadMoreData(), which reads the page to request and steps
        // it back in onJsonFailurePageDEC() when the request fails.
        page++;
        this.onChildLoadMoreData();
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.base_fragment_recyclerview);
        // Inflated without a parent, so its layout params are set by hand: full width, height
        // wrapping its content.
        footerView= LayoutInflater.from(getActivity()).inflate(R.layout.recycler_view_item_type_footer,null);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(lp);
        
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.baseSwipeRL);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	Trace.d(TAG,Thread.currentThread().getName()+"--name");
                mSwipeLayout.setRefreshing(true);
                refreshAuto();
            }
        });
        // The spinner's end offset is 24dp converted to pixels for this screen, for example 48 px
        // at density 2.0; it starts at 0.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

    }

    //设置是否可下拉刷新控件
    public void setIsOpenPullRefresh(boolean isOpenPullRefresh) {
        // Only valid after onCreateView, because mSwipeLayout is assigned in initView.
        mSwipeLayout.setEnabled(isOpenPullRefresh);
    }

    @Override
    protected void noDataLoad() {
        // Reached through handler code 771, after onLoadMoreCompleted() has already cleared the
        // running flag.
        isLoadedData = true;
    }


    /**
     * Adds the entity at position in the adapter's list and tells the adapter about the insertion,
     * then rebinds from position to the end with a count of getItemCount() - position, e.g. 4 when
     * position is 2 and getItemCount() returns 6.
     */
    protected void insertItemPosition(int position, BaseEntity baseEntity) {
    	baseRecyclerAdapter.notifyItemInserted(position);
        //这里给新插入的item位置重新赋值，把目前的item位置覆盖掉就可以了
    	baseRecyclerAdapter.getRecyclerList().add(position, baseEntity);
        //插入之后，该位置之后的item位置都已改变，所以用notifyItemRangeChanged，
        //刷新更新从该位置到最后一个
        baseRecyclerAdapter.notifyItemRangeChanged(position, baseRecyclerAdapter.getItemCount() - position);
    }

    /**
     * Changes only the list; the adapter is not notified, so the caller must do so before the view
     * reflects it.
     */
    protected void addItemPosition(int position, BaseEntity baseEntity) {
    	baseRecyclerAdapter.getRecyclerList().add(position, baseEntity);
    }

    /**
     * position is an index into getRecyclerList(); after removal the item that moved into that
     * slot is rebound through notifyItemChanged.
     */
    protected void removeItemPosition(int position) {
    	baseRecyclerAdapter.notifyItemRemoved(position);
    	baseRecyclerAdapter.getRecyclerList().remove(position);
    	//删除之后，原本后面的item移到了该位置，所以用notifyItemChanged刷新该位置
    	baseRecyclerAdapter.notifyItemChanged(position);
    }
}
