package com.quarilor.mkt.entities;

import com.quarilor.mkt.base.BasePageFragment;

import java.io.Serializable;

/**
 * A tab: the page fragment class it shows, the drawable and string resources of a TabIndicator
 * tab, or the title and tag of a tab that a page builds itself and hands to its fragment.
 */
public class TabEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int iconRes;
	private int titleRes;
	private Class<? extends BasePageFragment> fragment;
	/**
	 * Starts empty rather than null, so getTitle gives null only after setTitle(null).
	 */
	private String title = "";
	private int tag;

	/**
	 * For a tab a page builds itself: set title and tag afterwards; fragment, iconRes and titleRes
	 * stay null or 0.
	 */
	public TabEntity() {

	}

	public TabEntity(Class<? extends BasePageFragment> fragment) {
		this.fragment = fragment;
	}

	/**
	 * For a TabIndicator tab, whose icon and title are resource ids.
	 */
	public TabEntity(int iconRes, int titleRes, Class<? extends BasePageFragment> fragment) {
		this.iconRes = iconRes;
		this.titleRes = titleRes;
		this.fragment = fragment;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public Class<? extends BasePageFragment> getFragment() {
		return fragment;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

}
