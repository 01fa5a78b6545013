/*
 * A settings row with a label, an optional prompt line and a ToggleButton. initializeData binds a
 * NormalRowDescriptor and a listener, notifyDataChanged copies the descriptor into the views, and
 * each toggle reports the action and the new state to the listener's myOnCheckedChanged. For the
 * ROOT_RIGHT action the toggle first tries to gain root, so the reported state is whether that
 * attempt worked rather than what the user tapped.
 */
package com.quarilor.mkt.widget.row;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.utilities.ApkUtils;
import com.quarilor.mkt.utilities.TextUtil;
import com.quarilor.mkt.widget.ToggleButton;

public class NormalRowView extends BaseRowView implements View.OnClickListener {

	private TextView mWidgetRowLabel, mWidgetRowPrompt;
	private ToggleButton mWidgetRowTb;
	private NormalRowDescriptor descriptor;
	private Context context;
	private OnRowClickListener listener;

	public NormalRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView(context);
	}

	public NormalRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context);
	}

	public NormalRowView(Context context) {
		super(context);
		initializeView(context);
	}

	private void initializeView(final Context context) {
		LayoutInflater.from(getContext()).inflate(R.layout.widget_general_row, this);
		mWidgetRowLabel = (TextView) findViewById(R.id.mWidgetRowLabel);
		mWidgetRowPrompt = (TextView) findViewById(R.id.mWidgetRowPrompt);

		mWidgetRowTb = (ToggleButton) findViewById(R.id.mWidgetRowTb);
		mWidgetRowTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// Only the root row without root yet goes through this check; every other toggle
				// is reported unchanged.
				if (descriptor.getAction() == RowActionEnum.ROOT_RIGHT && !ApkUtils.hasRootPermission()) {
					if (ApkUtils.upgradeRootPermission(context.getPackageCodePath())) {
						// Both the reported flag and the button are forced to the upgrade result,
						// for example a failed upgrade reports false and switches the button back
						// off.
						on = true;
						mWidgetRowTb.toggleOn();
					} else {
						on = false;
						mWidgetRowTb.toggleOff();
					}
				}
				if (listener != null) {
					listener.myOnCheckedChanged(descriptor.getAction(), on);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initializeData(BaseRowDescriptor descriptor, OnRowClickListener listener) {
		// The descriptor must be a NormalRowDescriptor, or this cast throws ClassCastException.
		this.descriptor = (NormalRowDescriptor) descriptor;
		this.listener = listener;
	}

	@Override
	public void notifyDataChanged() {
		if (descriptor != null) {
			mWidgetRowLabel.setText(descriptor.getLabel());
			// The toggle follows the flag both ways.
			if (descriptor.isChecked()) {
				mWidgetRowTb.toggleOn();
			} else {
				mWidgetRowTb.toggleOff();
			}
			// An empty or missing prompt hides the prompt line so the label is not followed by a
			// blank line.
			if (TextUtil.isNotEmpty(descriptor.getPrompt())) {
				mWidgetRowPrompt.setText(descriptor.getPrompt());
			} else {
				mWidgetRowPrompt.setVisibility(View.GONE);
			}
			// Rows that carry an action get the pressed-state selector background; rows without
			// one stay plain white.
			if (descriptor.getAction() != null) {
				this.setOnClickListener(this);
				this.setBackgroundResource(R.drawable.selector_general_row);

			} else {
				this.setBackgroundColor(Color.WHITE);
			}
		} else {
			setVisibility(View.GONE);
		}
	}
}
