/*
 * A section heading row: every constructor inflates the set_item_title_tv layout into this
 * LinearLayout and keeps its TextView, and setTitleTv replaces that text.
 */
package com.quarilor.mkt.widget.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilor.mkt.R;

public class TitleRowView extends LinearLayout {

	private Context context;
	private TextView set_item_title_tv;
	private TextView titleTv;

	public TitleRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView();
	}

	public TitleRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView();
	}

	public TitleRowView(Context context) {
		super(context);
		initializeView();
	}

	private void initializeView() {
		LayoutInflater.from(getContext()).inflate(R.layout.set_item_title_tv, this);
		set_item_title_tv = (TextView) findViewById(R.id.set_item_title_tv);
	}

	public void setTitleTv(String title){
		// Safe to call at any time after construction, since every constructor has already found
		// the TextView.
		set_item_title_tv.setText(title);
	}
}
