/*
 * A ScrollView under its own name: its three constructors only pass their arguments to ScrollView,
 * so it scrolls and measures as ScrollView does.
 */
package com.quarilor.mkt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Vertical scroll container of the category page.
 */
public class StickyScrollView extends ScrollView {

	public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyScrollView(Context context) {
		super(context);
	}
}
