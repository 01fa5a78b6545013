/*
 * Draws five star images in a row, all off at first. While clicks are enabled, a tap on a star
 * fills that star and all before it. The tap then sends its 1-to-5 score, along with the object
 * set by setBindObject, to the listener.
 */
package com.quarilor.mkt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of five stars; when clickable, tapping a star fills the stars up to it and reports the score
 * from 1 to 5 with the bound object.
 */
public class RatingBarView extends LinearLayout implements View.OnClickListener {

	public interface OnRatingListener {
		public void onRating(Object bindObject, int ratingScore);
	}

	private static final int STAR_COUNT = 5;

	/**
	 * Off by default: taps are ignored until setRatingClickable(true).
	 */
	private boolean mClickable = false;
	/**
	 * Handed back unchanged with each rating so one listener can tell which item was rated.
	 */
	private Object bindObject;
	private OnRatingListener onRatingListener;

	public RatingBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView();
	}

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView();
	}

	public RatingBarView(Context context) {
		super(context);
		initializeView();
	}

	private void initializeView() {
		setOrientation(HORIZONTAL);
		// The stars are this layout's only children, so a star's child index is its position.
		for (int i = 0; i < STAR_COUNT; i++) {
			ImageView star = new ImageView(getContext());
			star.setImageResource(android.R.drawable.star_big_off);
			star.setOnClickListener(this);
			addView(star);
		}
	}

	public void setRatingClickable(boolean clickable) {
		this.mClickable = clickable;
	}

	public void setBindObject(Object bindObject) {
		this.bindObject = bindObject;
	}

	public void setOnRatingListener(OnRatingListener onRatingListener) {
		this.onRatingListener = onRatingListener;
	}

	@Override
	public void onClick(View v) {
		if (!mClickable) {
			return;
		}
		// For example, a tap on the third star gives index 2, score 3, and stars 0 to 2 turn on.
		int score = indexOfChild(v) + 1;
		for (int i = 0; i < STAR_COUNT; i++) {
			((ImageView) getChildAt(i)).setImageResource(i < score ? android.R.drawable.star_big_on
					: android.R.drawable.star_big_off);
		}
		if (onRatingListener != null) {
			onRatingListener.onRating(bindObject, score);
		}
	}
}
