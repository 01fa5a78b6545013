package com.quarilor.mkt.widget.row;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the settings rows: a row takes its descriptor and listener, then shows them on
 * notifyDataChanged.
 */
public abstract class BaseRowView extends LinearLayout {

	public BaseRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseRowView(Context context) {
		super(context);
	}

	/**
	 * ContainerScrollView calls this once per row, right after creating it, with the listener
	 * shared by all rows.
	 */
	public abstract void initializeData(BaseRowDescriptor descriptor, OnRowClickListener listener);

	/**
	 * ContainerScrollView.notifyDataChanged calls this on every row so it can redraw from its
	 * descriptor.
	 */
	public abstract void notifyDataChanged();
}
