/*
 * Lists stored search records matching the key passed in the fragment's arguments and reports a
 * tapped record to the host activity. onAttach requires the activity to implement
 * OnClickSearchRecord. getLocalListData loads lists from SearchEntityController and notifies the
 * adapter, whose count and rows read that same field. Pull-to-refresh is switched off when the
 * adapter is created. Resume and pause are reported to Baidu StatService.
 */
package com.quarilor.mkt.home.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.MyBaseAdapter;
import com.quarilor.mkt.base.BaseListFragment;
import com.quarilor.mkt.db.controller.SearchEntityController;
import com.quarilor.mkt.entities.SearchRecordEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordFragment extends BaseListFragment
{
    private String TAG = "SearchRecordFragment";


    private List<SearchRecordEntity> lists = new ArrayList<SearchRecordEntity>();
    public OnClickSearchRecord onClickSearchRecord = null;// 定义一个OnClickSearchRecord的监听对象


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Rethrowing makes a host without the interface fail at attach time rather than on the
        // first tap.
        try
        {
            // 将当前activity对象赋给OnClickSearchRecord对象。
            onClickSearchRecord = (OnClickSearchRecord) activity;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnClickSearchGridView");
        }

    }

    // 监听ListView部件里子项被单击的事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (onClickSearchRecord != null)
        {
            // Position indexes lists directly, and the record text is trimmed before the host
            // receives it.
            onClickSearchRecord.onClickRecord(lists.get(position).getStr().trim());
        }
    }

    private String searchStr;

    @Override
    public boolean isViewPager()
    {
        return false;
    }

    @Override
    public MyBaseAdapter setAdapter()
    {
        // Pull-to-refresh is turned off, so user pulls do not reload this list.
        mPullListLsv.setPullToRefreshEnabled(false);
        searchRecordAdapter = new SearchRecordAdapter();
        return searchRecordAdapter;
    }

    @Override
    protected void getLocalListData()
    {
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            searchStr = bundle.getString(SearchHomeActivity.SEARCH_KEY);
            // The adapter reads the lists field on each call, so replacing the list and notifying
            // is enough. Without arguments, lists keeps its initial empty list.
            lists = SearchEntityController.queryAllKeyRecord(searchStr);
            searchRecordAdapter.notifyDataSetChanged();
        }
        // The refresh indicator is ended whether or not arguments were present.
        mPullListLsv.onRefreshComplete();
    }

    @Override
    protected void onRefreshData()
    {
        baseHandler.sendEmptyMessage(769);
    }

    @Override
    protected void onLoadMoreData()
    {

    }

    private SearchRecordAdapter searchRecordAdapter;

    class SearchRecordAdapter extends MyBaseAdapter
    {

        @Override
        public int getAdapterCount()
        {
            return lists.size();
        }

        @Override
        public Object getAdapterItem(int position)
        {
            return lists.get(position);
        }

        /**
         * One holder field is reused; each getView call reassigns it before use.
         */
        private ViewHolder viewHolder;

        @Override
        public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent)
        {

            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Inflated with a null parent, so the row gets no layout params from the list at
                // inflate time.
                convertView = inflater.inflate(R.layout.search_log_string_item, null);
                viewHolder.searchTv = (TextView) convertView.findViewById(R.id.search_log_string_itemTextView);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.searchTv.setText(lists.get(position).getStr());

            return convertView;
        }

        class ViewHolder
        {
            TextView searchTv;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with the onPause call below, so page time is reported only while the fragment is
        // resumed.
        StatService.onResume(getActivity());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPause(getActivity());
    }

    /**
     * Implemented by the host activity to receive the tapped record's text.
     */
    public interface OnClickSearchRecord
    {
        public void onClickRecord(String searchStr);
    }
}
