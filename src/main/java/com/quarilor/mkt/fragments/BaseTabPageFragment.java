/*
 * A tab host: onCreateView inflates a ViewPager and a TabPageIndicator, attaches
 * MyBaseTabPageAdapter over the child fragment manager, links the indicator to the pager, and then
 * calls initializeTabs. The adapter takes its page count, pages and titles from the abstract
 * methods. Those methods must therefore agree: getFragmentAtIndex and getTabTitle are asked for
 * each index from 0 to getFragmentCount() minus 1.
 */
package com.quarilor.mkt.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BasePageFragment;
import com.viewpagerindicator.TabPageIndicator;

public abstract class BaseTabPageFragment extends BasePageFragment {

    private String TAG = "BaseTabPageFragment";
    private View mView;

    protected MyBaseTabPageAdapter adapter;
    protected TabPageIndicator indicator;
    protected ViewPager mTabPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against container but not attached, so layout params from the XML root still
        // apply.
        mView = inflater.inflate(R.layout.tabs_page, container, false);

        mTabPager = (ViewPager) mView.findViewById(R.id.pager);
        // Keeps two pages alive on each side of the current one; with 5 tabs at index 2, all five
        // stay created.
        mTabPager.setOffscreenPageLimit(2);
        indicator = (TabPageIndicator) mView.findViewById(R.id.indicator);
        // The child fragment manager ties each tab fragment to this fragment's lifecycle.
        adapter = new MyBaseTabPageAdapter(getChildFragmentManager());

        mTabPager.setAdapter(adapter);
        indicator.setViewPager(mTabPager);

        // Runs after the adapter and indicator exist, so subclasses can use both here.
        initializeTabs();
        return mView;
    }


    protected abstract void initializeTabs();

    protected abstract BasePageFragment getFragmentAtIndex(int index);

    protected abstract CharSequence getTabTitle(int index);

    protected abstract int getFragmentCount();

    @Override
    public void fetchData() {
    }

    /**
     * FragmentStatePagerAdapter calls getItem only for a page that has to be created, and saves
     * the state of pages it destroys. getFragmentAtIndex should therefore return a new fragment on
     * each call.
     */
    public class MyBaseTabPageAdapter extends FragmentStatePagerAdapter {
        public MyBaseTabPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return getFragmentAtIndex(i);
        }

        @Override
        public int getCount() {
            return getFragmentCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
        }

    }
}
