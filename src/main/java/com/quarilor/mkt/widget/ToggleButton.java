/*
 * Draws a custom on/off switch: a rounded track, green when on and grey when off, with a white
 * knob at the matching end. Clicks on the view itself flip the state and tell the listener.
 * toggleOn and toggleOff set the state silently for code that restores a saved value.
 */
package com.quarilor.mkt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a knob; a click flips it and reports the new state.
 */
public class ToggleButton extends View implements View.OnClickListener {

	public interface OnToggleChanged {
		public void onToggle(boolean on);
	}

	private boolean toggleOn = false;
	private OnToggleChanged listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The view listens to its own clicks, so any listener set later with setOnClickListener
		// replaces the toggling.
		setOnClickListener(this);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public ToggleButton(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	/**
	 * Switches on without notifying the listener.
	 */
	public void toggleOn() {
		toggleOn = true;
		// invalidate makes onDraw run again with the new state.
		invalidate();
	}

	/**
	 * Switches off without notifying the listener.
	 */
	public void toggleOff() {
		toggleOn = false;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 50 x 30 dp, which resolveSize keeps unless the parent demands
		// otherwise. At density 2 that is 100 x 60 px.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is half the height, so both ends of the track are semicircles.
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(toggleOn ? Color.rgb(0x4e, 0xbe, 0x5a) : Color.rgb(0xcc, 0xcc, 0xcc));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits one radius from the left end when off and one radius from the
		// right end when on. Its radius is 2 px smaller, leaving a rim of track around it.
		canvas.drawCircle(toggleOn ? w - r : r, r, r - 2, paint);
	}
}
