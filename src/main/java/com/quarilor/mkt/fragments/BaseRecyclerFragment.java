/*
 * A RecyclerView page with PtrClassicFrameLayout pull-down refresh and load-more when the list is
 * scrolled to the bottom. onCreateView finds the views through initView and installs the
 * PtrHandler. onViewCreated then attaches the layout manager, the scroll listener and the adapter,
 * and auto-refreshes unless the page sits in a view pager. A refresh resets paging and calls
 * onChildRefresh. Reaching the bottom shows the footer and calls onChildLoadMoreData after 150 ms.
 * The completion hooks from BasePtrFrameFragment stop the spinner, hide the footer, or end
 * load-more when code 771 arrives.
 */
package com.quarilor.mkt.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.recyclerView.layoutmanager.ABaseLinearLayoutManager;
import com.quarilor.mkt.recyclerView.listener.OnRecyclerViewScrollLocationListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class BaseRecyclerFragment extends BasePtrFrameFragment {

    /**
     * Taken from getRecyclerAdapter in onViewCreated; the item helpers below all require it.
     */
    protected BaseRecyclerAdapter baseRecyclerAdapter;
    protected RecyclerView mRecyclerView;
    protected ABaseLinearLayoutManager layoutManager;
    protected PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Shown while a load-more runs and hidden again by onLoadMoreCompleted.
     */
    protected View footerView;

    protected View headerView;
    protected int page = 1;
    protected int pageSize = 10;
    private String TAG = "BaseRecyclerFragment";
    /**
     * Always vertical; applied to the layout manager in onViewCreated.
     */
    private int orientation = OrientationHelper.VERTICAL;

    protected abstract BaseRecyclerAdapter getRecyclerAdapter();

    protected abstract ABaseLinearLayoutManager getLayoutManager();

    protected abstract void onChildRefresh();

    protected abstract void onChildLoadMoreData();

    /**
     * isLoadedData is true after the last page, and loadingMoreData is true while a load-more is
     * running; both gate the bottom-scroll callback.
     */
    private boolean isLoadedData = false;
    private boolean loadingMoreData = false;

    /**
     * Starts the refresh like pullRefresh does, but also for view-pager pages, after a 150 ms
     * wait. autoRefresh runs the PtrHandler's onRefreshBegin, so it takes the same reset path as a
     * manual pull.
     */
    @Override
    public void fetchData() {
        // 延迟一下，等布局显示出来后再触发自动刷新
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_recycler, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The subclass must return a non-null manager, and it is asked for one each time the view
        // is created.
        layoutManager = getLayoutManager();
        layoutManager.setOrientation(orientation);
        // The footer stays hidden until the first load-more begins.
        footerView.setVisibility(View.GONE);
        layoutManager.setOnRecyclerViewScrollLocationListener(mRecyclerView,
                new OnRecyclerViewScrollLocationListener() {
                    @Override
                    public void onTopWhenScrollIdle(RecyclerView recyclerView){
                        Log.d(TAG, "onTopWhenScrollIdle");
                    }

                    @Override
                    public void onBottomWhenScrollIdle(RecyclerView recyclerView){
                        Log.d(TAG, "onBottomWhenScrollIdle");
                        // Set by noDataLoad() and cleared only by a pull-down refresh, so
                        // load-more stays off after the last page until the user refreshes; no
                        // second load-more starts before the running one completes.
                        if (!isLoadedData && !loadingMoreData) {
                            footerView.setVisibility(View.VISIBLE);
                            loadingMoreData = true;
                            // The frame layout only serves to post the delayed call; the flag is
                            // set before posting, so a second bottom reach within the 150 ms adds
                            // nothing.
                            mPtrFrameLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onLoadMoreData();
                                }
                            }, 150);
                        }
                    }
                });// 滑动到边界时回调

        // The layout manager is attached before the adapter, so the adapter binds rows into a
        // laid-out list.
        mRecyclerView.setLayoutManager(layoutManager);
        baseRecyclerAdapter = getRecyclerAdapter();

        mRecyclerView.setAdapter(baseRecyclerAdapter);
        pullRefresh();
    }
    protected void pullRefresh(){
        if(!isViewPager()){
            mPtrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrameLayout.autoRefresh(false);
                }
            }, 150);
        }
    }

    @Override
    protected void onRefreshCompleted() {
        // Messages can arrive before the view exists, so the frame is checked for null.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    @Override
    protected void onLoadMoreCompleted() {
        // Clearing the flag lets the next bottom reach start another load-more.
        loadingMoreData = false;
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    private void onRefresh() {
        page = 1;
        pageSize = 10;
        // Clearing this turns load-more back on after a last page.
        isLoadedData = false;
        // One key per screen class, so the last refresh time is found and shown on the next one.
        mPtrFrameLayout.setLastUpdateTimeKey(getClass().getName());
        onChildRefresh();
    }

    /**
     * page is advanced before the subclass loads, so onChildLoadMoreData reads the page being
     * requested.
     */
    private void onLoadMoreData() {
        page++;
        onChildLoadMoreData();
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.base_fragment_recyclerview);


        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_view_item_type_footer, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(lp);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_view_item_type_footer, null);
        headerView.setLayoutParams(lp);
        /**** 设置下拉刷新控件监听 ****/
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.base_ptr_frame);
        // Keeps the refresh header up for at least 1000 ms, even when data returns sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //下拉刷新时先隐藏footerView
                onLoadMoreCompleted();
                // onLoadMoreCompleted also clears loadingMoreData, so a load-more cut off by a
                // refresh does not block later ones.
                onRefresh();
            }
        });
    }


    public abstract boolean isViewPager();

    /**
     * Enables or disables the whole pull frame, so it requires initView to have run.
     */
    public void setIsOpenPullRefresh(boolean isOpenPullRefresh) {
        mPtrFrameLayout.setEnabled(isOpenPullRefresh);
    }

    @Override
    protected void noDataLoad() {
        isLoadedData = true;
    }

    /**
     * notifyItemRangeChanged covers the rows from position to the end of the list.
     */
    protected void insertItemPosition(int position, BaseEntity baseEntity) {
        // Example: 5 items with an insert at position 2 gives a count of 6, so rows 2 to 5 (4
        // rows) are rebound.
        if (baseRecyclerAdapter != null) {
            baseRecyclerAdapter.notifyItemInserted(position);
            baseRecyclerAdapter.getRecyclerList().add(position, baseEntity);
            // 刷新插入位置及之后的item，避免数据错乱
            baseRecyclerAdapter.notifyItemRangeChanged(position, baseRecyclerAdapter.getItemCount() - position);
        }
    }

    /**
     * Adds without notifying the adapter, so the caller must notify it or the rows on screen fall
     * behind the list.
     */
    protected void addItemPosition(int position, BaseEntity baseEntity) {
        if (baseRecyclerAdapter != null) {
            baseRecyclerAdapter.getRecyclerList().add(position, baseEntity);
        }
    }

    /**
     * List.set throws IndexOutOfBoundsException when position is outside the list, and only that
     * row is rebound.
     */
    protected void setItemPosition(int position, BaseEntity baseEntity) {
        baseRecyclerAdapter.getRecyclerList().set(position, baseEntity);
        baseRecyclerAdapter.notifyItemChanged(position);
    }

    protected void removeItemPosition(int position) {
        baseRecyclerAdapter.notifyItemRemoved(position);
        baseRecyclerAdapter.getRecyclerList().remove(position);
        baseRecyclerAdapter.notifyItemChanged(position);
    }

    /**
     * Removes first, then inserts into the shortened list: with A,B,C,D, moving 0 to 2 gives
     * B,C,A,D. Both end rows are then rebound.
     */
    protected void moveItem(int fromPosition, int toPosition) {
        BaseEntity baseEntity = (BaseEntity) baseRecyclerAdapter.getRecyclerList().remove(fromPosition);

        baseRecyclerAdapter.getRecyclerList().add(toPosition, baseEntity);
        baseRecyclerAdapter.notifyItemMoved(fromPosition, toPosition);
        baseRecyclerAdapter.notifyItemChanged(fromPosition);
        baseRecyclerAdapter.notifyItemChanged(toPosition);
    }
}
