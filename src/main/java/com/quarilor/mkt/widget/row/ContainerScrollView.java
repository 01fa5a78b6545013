package com.quarilor.mkt.widget.row;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Scrolling settings list: each group shows as a title row followed by one row view per
 * descriptor, chosen by the descriptor's type; all rows report to the same listener.
 */
public class ContainerScrollView extends ScrollView {

	private LinearLayout container;

	private ArrayList<BaseRowView> rowViews = new ArrayList<BaseRowView>();

	public ContainerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView();
	}

	public ContainerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView();
	}

	public ContainerScrollView(Context context) {
		super(context);
		initializeView();
	}

	private void initializeView() {
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		// ScrollView takes a single child, so all title and row views go inside this vertical
		// layout.
		addView(container);
	}

	/**
	 * Builds the title and row views of the groups, in list order.
	 */
	public void initializeData(ArrayList<GroupDescriptor> groupDescriptors, OnRowClickListener listener) {
		container.removeAllViews();
		// Both are cleared so a rebuild doesn't keep refreshing rows that are no longer shown.
		rowViews.clear();
		for (GroupDescriptor group : groupDescriptors) {
			TitleRowView titleRowView = new TitleRowView(getContext());
			titleRowView.setTitleTv(group.title);
			container.addView(titleRowView);
			for (BaseRowDescriptor descriptor : group.descriptors) {
				BaseRowView rowView;
				// NormalRowDescriptor extends TextRowDescriptor, so it must be tested first. If
				// the order were reversed, switch rows would be built as text rows.
				if (descriptor instanceof NormalRowDescriptor) {
					rowView = new NormalRowView(getContext());
				} else if (descriptor instanceof TextRowDescriptor) {
					rowView = new TextRowView(getContext());
				} else {
					// Any other descriptor type, including AddDecRowDescriptor, gets a quantity
					// row.
					rowView = new AddDecRowView(getContext());
				}
				rowView.initializeData(descriptor, listener);
				container.addView(rowView);
				// Title rows are not listed here, so notifyDataChanged refreshes only the setting
				// rows.
				rowViews.add(rowView);
			}
		}
	}

	public void notifyDataChanged() {
		for (BaseRowView rowView : rowViews) {
			rowView.notifyDataChanged();
		}
	}
}
