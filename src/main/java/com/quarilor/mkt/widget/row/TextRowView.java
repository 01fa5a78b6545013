/*
 * A settings row that shows a label and an optional prompt, using the same layout as the toggle
 * row with its ToggleButton hidden. initializeData binds a TextRowDescriptor and a listener, and
 * notifyDataChanged copies the descriptor into the views and picks the background from whether an
 * action is set.
 */
package com.quarilor.mkt.widget.row;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.utilities.TextUtil;
import com.quarilor.mkt.widget.ToggleButton;

public class TextRowView extends BaseRowView implements View.OnClickListener {

	private TextView mWidgetRowLabel, mWidgetRowPrompt;
	private ToggleButton mWidgetRowTb;
	private TextRowDescriptor descriptor;
	private Context context;
	private OnRowClickListener listener;

	public TextRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView();
	}

	public TextRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView();
	}

	public TextRowView(Context context) {
		super(context);
		initializeView();
	}

	private void initializeView() {
		LayoutInflater.from(getContext()).inflate(R.layout.widget_general_row, this);
		mWidgetRowLabel = (TextView) findViewById(R.id.mWidgetRowLabel);
		mWidgetRowPrompt = (TextView) findViewById(R.id.mWidgetRowPrompt);
		mWidgetRowTb = (ToggleButton) findViewById(R.id.mWidgetRowTb);
		// The shared layout includes a toggle; hiding it here leaves only the text parts visible.
		mWidgetRowTb.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initializeData(BaseRowDescriptor descriptor, OnRowClickListener listener) {
		// The descriptor must be a TextRowDescriptor, or this cast throws ClassCastException.
		this.descriptor = (TextRowDescriptor) descriptor;
		this.listener = listener;
	}

	@Override
	public void notifyDataChanged() {
		if (descriptor != null) {
			mWidgetRowLabel.setText(descriptor.getLabel());
			// An empty or missing prompt hides the prompt line instead of leaving blank space
			// under the label.
			if (TextUtil.isNotEmpty(descriptor.getPrompt())) {
				mWidgetRowPrompt.setText(descriptor.getPrompt());
			} else {
				mWidgetRowPrompt.setVisibility(View.GONE);
			}
			// An action gives the row the selector background that shows pressed state; no action
			// leaves it white.
			if (descriptor.getAction() != null) {
				this.setOnClickListener(this);
				this.setBackgroundResource(R.drawable.selector_general_row);
			} else {
				this.setBackgroundColor(Color.WHITE);
			}
		} else {
			// With no descriptor bound, the row is hidden.
			setVisibility(View.GONE);
		}
	}
}
