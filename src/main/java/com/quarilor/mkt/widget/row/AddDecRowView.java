/*
 * A settings row that shows a label beside a QuantityView. initializeData stores the descriptor
 * and listener and pushes the starting number into the QuantityView, and from then on every change
 * the QuantityView reports goes to the listener's addDecNum. notifyDataChanged must be called
 * afterwards to fill in the label and background.
 */
package com.quarilor.mkt.widget.row;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.widget.QuantityView;

public class AddDecRowView extends BaseRowView {

	private TextView mWidgetAddDecRowLabel;

	private QuantityView quantityView;

	private AddDecRowDescriptor descriptor;

	private OnRowClickListener listener;

	public AddDecRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView();
	}

	public AddDecRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView();
	}

	public AddDecRowView(Context context) {
		super(context);
		initializeView();
	}

	private void initializeView() {
		LayoutInflater.from(getContext()).inflate(R.layout.widget_add_dec_row, this);
		mWidgetAddDecRowLabel = (TextView) findViewById(R.id.mWidgetAddDecRowLabel);
		quantityView = (QuantityView) findViewById(R.id.quantityView_default);

		quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {

			@Override
			public void onQuantityChanged(int newQuantity, boolean programmatically) {
				// The programmatically flag is not checked, so a change reported as programmatic
				// is forwarded just like one made by the user.
				if (listener != null) {
					listener.addDecNum(newQuantity);
				}
			}

			@Override
			public void onLimitReached() {
			}
		});
	}

	@Override
	public void initializeData(BaseRowDescriptor descriptor, OnRowClickListener listener) {
		// The descriptor must be an AddDecRowDescriptor, or this cast throws ClassCastException.
		this.descriptor = (AddDecRowDescriptor) descriptor;
		this.listener = listener;
		// The listener is assigned first, so any change report triggered by this call already
		// reaches the new listener.
		quantityView.setQuantity(((AddDecRowDescriptor) descriptor).getNum());
	}

	@Override
	public void notifyDataChanged() {
		if (descriptor != null) {
			mWidgetAddDecRowLabel.setText(descriptor.getLabel());
			if (descriptor.getAction() == null) {
				setBackgroundColor(Color.WHITE);
			}
		} else {
			// With no descriptor bound, the row is hidden instead of showing empty text.
			setVisibility(View.GONE);
		}
	}
}
