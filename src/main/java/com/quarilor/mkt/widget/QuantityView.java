/*
 * A horizontal stepper built in code: a "-" button, the quantity text and a "+" button. Taps move
 * the quantity by one and are refused at the limits of 1 and 5. The listener then hears of each
 * change with a flag telling setQuantity apart from a tap, or of a refused step through
 * onLimitReached.
 */
package com.quarilor.mkt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stepper with "-", the quantity and "+"; the quantity stays between 1 and 5.
 */
public class QuantityView extends LinearLayout implements View.OnClickListener {

	public interface OnQuantityChangeListener {
		public void onQuantityChanged(int newQuantity, boolean programmatically);

		public void onLimitReached();
	}

	private static final int MIN_QUANTITY = 1;
	private static final int MAX_QUANTITY = 5;

	private Button decBtn, addBtn;
	private TextView quantityTv;
	/**
	 * Starts at the minimum, so a new view shows 1.
	 */
	private int quantity = MIN_QUANTITY;
	private OnQuantityChangeListener listener;

	public QuantityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView();
	}

	public QuantityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView();
	}

	public QuantityView(Context context) {
		super(context);
		initializeView();
	}

	private void initializeView() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		decBtn = new Button(getContext());
		decBtn.setText("-");
		decBtn.setOnClickListener(this);
		quantityTv = new TextView(getContext());
		quantityTv.setGravity(Gravity.CENTER);
		quantityTv.setMinEms(2);
		addBtn = new Button(getContext());
		addBtn.setText("+");
		addBtn.setOnClickListener(this);
		addView(decBtn);
		addView(quantityTv);
		addView(addBtn);
		// The first value is shown without a listener call; none can be set yet during
		// construction.
		quantityTv.setText(String.valueOf(quantity));
	}

	public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the quantity, brought within the limits, and reports it as set programmatically.
	 */
	public void setQuantity(int newQuantity) {
		// Clamps instead of rejecting: setQuantity(9) shows 5 and setQuantity(0) shows 1. The
		// listener is told even when the value did not change.
		quantity = Math.max(MIN_QUANTITY, Math.min(MAX_QUANTITY, newQuantity));
		showQuantity(true);
	}

	@Override
	public void onClick(View v) {
		// Any click source other than the "+" button counts as "-".
		int newQuantity = v == addBtn ? quantity + 1 : quantity - 1;
		// A step past a limit leaves the quantity unchanged and sends only onLimitReached. For
		// example, "+" at 5 would give 6.
		if (newQuantity < MIN_QUANTITY || newQuantity > MAX_QUANTITY) {
			if (listener != null) {
				listener.onLimitReached();
			}
			return;
		}
		quantity = newQuantity;
		showQuantity(false);
	}

	/**
	 * Shared by setQuantity (true) and taps (false), so listeners can skip their own programmatic
	 * updates.
	 */
	private void showQuantity(boolean programmatically) {
		quantityTv.setText(String.valueOf(quantity));
		if (listener != null) {
			listener.onQuantityChanged(quantity, programmatically);
		}
	}
}
