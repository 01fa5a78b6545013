package com.quarilor.mkt.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilor.mkt.entities.TabEntity;

import java.util.ArrayList;

/**
 * Bottom tab bar: one cell per TabEntity with its icon above its label. The chosen cell is marked
 * selected, and every choice, by touch or by setCurrentTab, is reported to the listener.
 */
public class TabIndicator extends LinearLayout implements View.OnClickListener {

	public interface OnTabClickListener {
		public void onTabClick(int index);
	}

	private OnTabClickListener onTabClickListener;

	public TabIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
	}

	public TabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public TabIndicator(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.onTabClickListener = onTabClickListener;
	}

	public void initializeData(ArrayList<TabEntity> tabs) {
		// Old cells are removed, so calling this again replaces the whole bar instead of appending
		// to it.
		removeAllViews();
		// ColorStateList uses the first matching state set. The empty set matches everything, so
		// it must stay last or selected labels would turn gray.
		ColorStateList labelColor = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { Color.rgb(0x2b, 0x9a, 0xf3), Color.GRAY });
		for (TabEntity tab : tabs) {
			LinearLayout cell = new LinearLayout(getContext());
			cell.setOrientation(VERTICAL);
			cell.setGravity(Gravity.CENTER);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(tab.getIconRes());
			// The icon and label copy the cell's selected state, so selector icons and the label
			// colour follow setSelected on the cell.
			icon.setDuplicateParentStateEnabled(true);
			TextView label = new TextView(getContext());
			label.setText(tab.getTitleRes());
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			label.setTextColor(labelColor);
			// The vertical cell gives the label its full width; the text is centred under the icon.
			label.setGravity(Gravity.CENTER_HORIZONTAL);
			label.setDuplicateParentStateEnabled(true);
			cell.addView(icon);
			cell.addView(label);
			cell.setOnClickListener(this);
			// Width 0 with weight 1 splits the bar's width equally among the cells.
			addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	/**
	 * Selects the tab at index and reports it to the listener.
	 */
	public void setCurrentTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			// Only the child at index is selected. An index outside the range deselects every
			// cell, but it is still reported.
			getChildAt(i).setSelected(i == index);
		}
		// The listener is notified even when the tab was already selected.
		if (onTabClickListener != null) {
			onTabClickListener.onTabClick(index);
		}
	}

	@Override
	public void onClick(View v) {
		// The bar's children are only the cells, so the child index equals the tab's index in the
		// list.
		setCurrentTab(indexOfChild(v));
	}
}
