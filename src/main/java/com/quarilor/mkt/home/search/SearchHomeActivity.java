/*
 * Runs a search screen that shows one of three fragments in a single frame, chosen by the state of
 * the search box: hot tags when it is empty, matching search records while typing, and a result
 * list once a query is submitted or picked. Text changes, the clear and submit buttons, and the
 * tag-grid and record callbacks all end in changeFragment. changeFragment builds the chosen
 * fragment and hands it the shared searchStr. currentTab remembers the last fragment chosen, so
 * typing while results show leaves the result list in place.
 */
package com.quarilor.mkt.home.search;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BaseActionbarActivity;
import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.db.controller.SearchEntityController;
import com.quarilor.mkt.entities.SearchRecordEntity;
import com.quarilor.mkt.entities.TabEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.utilities.KeyBoardUtils;
import com.quarilor.mkt.utilities.TextUtil;
import com.quarilor.mkt.utilities.Trace;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class SearchHomeActivity extends BaseActionbarActivity implements View.OnClickListener, SearchFragment.OnClickSearchGridView, SearchRecordFragment.OnClickSearchRecord
{

    /**
     * Argument key under which every fragment built by changeFragment receives the current search
     * text; SearchRecordFragment reads it back.
     */
    public static String SEARCH_KEY = "searchKey";

    private RelativeLayout searchBackRe;
    private EditText searchEt;
    private ImageView searchDivide;
    private ImageView searchClearIv;
    private ImageView searchSumbitIv;

    private BasePageFragment mCurrentFragment;
    private ArrayList<TabEntity> tabs;
    /**
     * These three indexes select entries of tabs, so they must match the order of the tabs.add
     * calls in initializeView.
     */
    private int FRAGMENT_SEARCH_SHOW = 0;
    private int FRAGMENT_SEARCH_RECORD_LIST = 1;
    private int FRAGMENT_SEARCH_RESULT = 2;
    private int currentTab = 0;

    @Override
    protected void setMyContentView()
    {
        setContentView(R.layout.activity_base_search);
    }

    @Override
    protected void initializeView()
    {
        tabs = new ArrayList<TabEntity>();

//        当没有单击事件或输入框为空的情况下，显示热门搜索标签
        tabs.add(new TabEntity(SearchFragment.class));
//        当输入关键字，弹出搜索记录
        tabs.add(new TabEntity(SearchRecordFragment.class));
//        当输入搜索结果，显示结果
        tabs.add(new TabEntity(SearchResultRecyclerFragment.class));

        // searchStr already holds "" from its field initializer here, so the hot-tag fragment
        // starts with an empty key.
        changeFragment(FRAGMENT_SEARCH_SHOW);

        searchBackRe = (RelativeLayout) findViewById(R.id.searchBackRe);
        searchBackRe.setOnClickListener(this);
        searchEt = (EditText) findViewById(R.id.searchEt);
        // setText calls made in this class also fire this watcher, not just typing.
        searchEt.addTextChangedListener(watcher);
        searchDivide = (ImageView) findViewById(R.id.searchDivide);

        searchClearIv = (ImageView) findViewById(R.id.searchClearIv);
        searchClearIv.setOnClickListener(this);
        searchSumbitIv = (ImageView) findViewById(R.id.searchSumbitIv);
        searchSumbitIv.setOnClickListener(this);

        KeyBoardUtils.closeKeyboard(searchEt, this);
    }

    @Override
    protected void initializeData()
    {

    }

    /**
     * Each call creates a new fragment through its public no-argument constructor and replaces
     * whatever the frame held. currentTab is set before the try, so it changes even if
     * construction throws and the old fragment stays on screen.
     */
    private void changeFragment(int index)
    {
        currentTab = index;
        Constructor<? extends BasePageFragment> con;
        try
        {
            con = tabs.get(index).getFragment().getConstructor();
            mCurrentFragment = con.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString(SEARCH_KEY, searchStr);
            // For searchStr "a b" the interface string ends in "searchKey=a%20b".
            if (index == FRAGMENT_SEARCH_RESULT)
            {
                TagItemInfo tagItemInfo = new TagItemInfo();
                // The key is encoded for the query, so spaces or '&' in it reach the server as
                // part of the key.
                tagItemInfo.setInterfaceStr("s=Down/getSearchKeyContentList&searchKey=" + Uri.encode(searchStr));
                tagItemInfo.setTitle("查询结果");
                tagItemInfo.setTag(DDZSCommon.TYPE_SEARCH);
                bundle.putSerializable(ActivityForResultUtil.TAG_ENTITY_KEY, tagItemInfo);
                // Neither sorted nor inside a view pager, so result rows use the plain app item
                // type.
                bundle.putBoolean(ActivityForResultUtil.KEY_IS_SORT, false);
                bundle.putBoolean(ActivityForResultUtil.KEY_IS_VIEW_PAGER, false);

            }
            mCurrentFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the replace run even after the activity has saved its
            // state, at the cost that such a change may be lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.baseSearchFrame, mCurrentFragment).commitAllowingStateLoss();


        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private TextWatcher watcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // Trimmed first, so input of only spaces counts as empty and brings back the hot tags.
            searchStr = searchEt.getText().toString().trim();
            if (TextUtil.isNotEmpty(searchStr))
            {
                // While results are shown, further typing does not rebuild them; only submit or a
                // picked tag or record does.
                if (currentTab != FRAGMENT_SEARCH_RESULT)
                    changeFragment(FRAGMENT_SEARCH_RECORD_LIST);
                searchClearIv.setVisibility(View.VISIBLE);
                searchDivide.setVisibility(View.VISIBLE);
            } else
            {
                changeFragment(FRAGMENT_SEARCH_SHOW);
                searchClearIv.setVisibility(View.GONE);
                searchDivide.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Last trimmed search text, written by the watcher and changeInputEt and read by
     * changeFragment.
     */
    private String searchStr = "";

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.searchBackRe:
                finish();
                break;
            case R.id.searchClearIv:
                // Clearing the text fires the watcher, which already hides the clear icon and
                // divider.
                searchEt.setText("");
                changeFragment(FRAGMENT_SEARCH_SHOW);
                break;
            case R.id.searchSumbitIv:
                // This local shadows the field; the watcher has already stored the same trimmed
                // text in the field, which is what changeFragment sends.
                String searchStr = searchEt.getText().toString().trim();
                if (TextUtil.isNotEmpty(searchStr))
                {
                    SearchRecordEntity searchRecordEntity = new SearchRecordEntity();
                    searchRecordEntity.setStr(searchStr);
                    searchRecordEntity.setCreateTime(System.currentTimeMillis());
                    // The query is stored with the current time before the result fragment is
                    // built; the record fragment later queries these stored entries.
                    SearchEntityController.addOrUpdate(searchRecordEntity);
                    changeFragment(FRAGMENT_SEARCH_RESULT);
                } else
                {
                    // Empty input shows a notice and leaves the current fragment unchanged.
                    Trace.show(this, "内容不能为空");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onGridView(String tag)
    {
        changeInputEt(tag);
    }

    @Override
    public void onClickRecord(String recordStr)
    {
        changeInputEt(recordStr);
    }

    private void changeInputEt(String str)
    {
        searchStr = str.trim();
        // setText fires the watcher first; if results are not showing, it swaps in the record
        // list, which the changeFragment below then replaces.
        searchEt.setText(searchStr);
        // The cursor goes to the end; the text set is the trimmed string itself, so its length is
        // a valid position.
        searchEt.setSelection(searchStr.length());
        changeFragment(FRAGMENT_SEARCH_RESULT);
    }

}
