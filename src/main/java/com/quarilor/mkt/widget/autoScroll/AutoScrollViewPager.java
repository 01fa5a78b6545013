/*
 * Turns the page every interval milliseconds through a Runnable posted on the main thread. It
 * wraps from the last page to the first and skips the turn when there are fewer than two pages. A
 * touch pauses the turns, and lifting or cancelling it restarts the full interval. A lift that
 * moved less than the touch slop counts as a page tap. Automatic turns are slowed by swapping
 * ViewPager's scroller for one whose durations are scaled only during those turns.
 */
package com.quarilor.mkt.widget.autoScroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that turns to the next page at a fixed interval (back to the first after the last),
 * pauses while touched, reports a tap on a page, and slows its automatic page turns by the scroll
 * factor.
 */
public class AutoScrollViewPager extends ViewPager {

	public interface OnPageClickListener {
		public void onPageClick(AutoScrollViewPager autoScrollPager, int currentItem);
	}

	private OnPageClickListener onPageClickListener;
	private FactorScroller scroller;
	private double scrollFactor = 1;
	/**
	 * Bound to the main looper so scrollTask can call setCurrentItem on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Becomes true only in startAutoScroll; until then touches and re-attaching never start the
	 * turns.
	 */
	private boolean autoScroll = false;
	private int interval;
	private float downX, downY;

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// With 0 or 1 pages nothing moves, but the task still posts itself again.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// The factor is raised only around this one call, so swipes and other
				// setCurrentItem calls keep their normal speed. The wrap works by remainder: with
				// 4 pages, page 3 goes to (3 + 1) % 4 = 0.
				scroller.factor = scrollFactor;
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
				scroller.factor = 1;
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeScroller();
	}

	public AutoScrollViewPager(Context context) {
		super(context);
		initializeScroller();
	}

	private void initializeScroller() {
		scroller = new FactorScroller(getContext());
		try {
			// Replaces ViewPager's private mScroller by reflection. If the field cannot be set,
			// the error is printed and the default scroller stays, so scrollFactor has no effect.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
		this.onPageClickListener = onPageClickListener;
	}

	/**
	 * Multiplies the duration of automatic page turns.
	 */
	public void setScrollFactor(double scrollFactor) {
		this.scrollFactor = scrollFactor;
	}

	/**
	 * Turns the page every interval milliseconds until the view is detached.
	 */
	public void startAutoScroll(int interval) {
		this.interval = interval;
		autoScroll = true;
		// Removing first keeps repeated calls from stacking several timers.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Pauses the turns as soon as the finger is down.
			handler.removeCallbacks(scrollTask);
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// It counts as a tap only if the finger stayed within the slop on both axes.
			if (onPageClickListener != null && Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
				onPageClickListener.onPageClick(this, getCurrentItem());
			}
			// fall through: restart the automatic turns
		case MotionEvent.ACTION_CANCEL:
			if (autoScroll) {
				handler.removeCallbacks(scrollTask);
				handler.postDelayed(scrollTask, interval);
			}
			break;
		}
		// The event always goes on to ViewPager, so swiping keeps working.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes after a detach, which removed the pending task.
		if (autoScroll) {
			handler.removeCallbacks(scrollTask);
			handler.postDelayed(scrollTask, interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the task stops it from running against a view that is off screen.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	/**
	 * Scroller whose durations are multiplied by factor.
	 */
	private static class FactorScroller extends Scroller {

		double factor = 1;

		FactorScroller(Context context) {
			super(context, new DecelerateInterpolator());
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// For example, a 600 ms turn with factor 2 runs for 1200 ms.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
