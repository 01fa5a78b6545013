/*
 * Tabbed page fragment: a ViewPager whose pages, page count and titles all come from the
 * subclass's abstract methods, with a TabPageIndicator showing the titles above it. onCreateView
 * builds the layout, attaches a pager adapter using the child fragment manager, links the
 * indicator to the pager and only then calls initializeTabs(). fetchData() does nothing here, so
 * loading is left to the page fragments.
 */
package com.quarilor.mkt.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilor.mkt.R;
import com.viewpagerindicator.TabPageIndicator;

public abstract class BaseTabPageFragment extends BasePageFragment{
	private String TAG="BaseTabPageFragment";
	protected MyBaseTabPageAdapter adapter;
	protected ViewPager mTabPager;
	protected TabPageIndicator indicator;
	private View mView;
	
	/**
	 * An inner, non-static class so each callback can forward to the enclosing fragment's abstract
	 * methods; getItem, getCount and getPageTitle forward there, while the last three overrides
	 * only call super.
	 */
	public class MyBaseTabPageAdapter extends FragmentStatePagerAdapter{
		public MyBaseTabPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragmentAtIndex(position);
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
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			 super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			  return super.instantiateItem(container, position);
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			 super.setPrimaryItem(container, position, object);
		}
		
	}
	
	/** 初始化标签页 */
	protected abstract void initializeTabs();
	/** 返回指定位置的页面fragment */
	protected abstract BasePageFragment getFragmentAtIndex(int position);
	/** 返回页面总数 */
	protected abstract int getFragmentCount();
	/** 返回指定位置的标签标题 */
	protected abstract CharSequence getTabTitle(int position);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.tabs_page, container, false);
		mTabPager = (ViewPager)mView.findViewById(R.id.pager);
		// Keeps two pages on each side of the visible one alive instead of the default one.
		mTabPager.setOffscreenPageLimit(2);
		indicator=(TabPageIndicator) mView.findViewById(R.id.indicator);
		// The child fragment manager nests the page fragments inside this fragment rather than in
		// the activity.
		adapter = new MyBaseTabPageAdapter(getChildFragmentManager());
		mTabPager.setAdapter(adapter);
		indicator.setViewPager(mTabPager);
		// Runs after the adapter and indicator are in place, so subclasses can use mTabPager,
		// adapter and indicator here.
		initializeTabs();
		return mView;
	}

	@Override
	public void fetchData() {
		
	}
	
	
}
