package com.quarilor.mkt.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wrapper that shows a header above its refreshable view and a footer below it. Pulling the view
 * down from its top refreshes (mode 1); a subclass calls onLoadMore when its end is reached (mode
 * 2). Only the modes set by setMode are offered, and none while pulling is disabled.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		public void onRefresh(int mode);
	}

	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_PULL_UP_TO_REFRESH = 2;
	public static final int MODE_BOTH = 3;

	private T refreshableView;
	private TextView headerTv, footerTv;
	private OnRefreshListener onRefreshListener;
	/**
	 * Modes are bit flags: MODE_BOTH is 3, that is 1 | 2, and each is tested with a bitwise and.
	 */
	private int mode = MODE_BOTH;
	private boolean pullToRefreshEnabled = true;
	/**
	 * True from setRefreshing or onLoadMore until onRefreshComplete; while set, neither a pull nor
	 * load more starts.
	 */
	private boolean refreshing = false;
	private float downY, pullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context, attrs);
	}

	public PullToRefreshBase(Context context) {
		super(context);
		initializeView(context, null);
	}

	private void initializeView(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		headerTv = createHintView(context);
		footerTv = createHintView(context);
		// Called from the superclass constructor, before the subclass's own fields are set, so the
		// subclass must not rely on them here.
		refreshableView = createRefreshableView(context, attrs);
		addView(headerTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the refreshable view all the room the header and footer
		// leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createHintView(Context context) {
		TextView tv = new TextView(context);
		// 10 dp: on a density of 2 this is 20 px on each side.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(View.GONE);
		return tv;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Whether the refreshable view is scrolled to its top, so that a pull down may start.
	 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		this.pullToRefreshEnabled = enabled;
	}

	/**
	 * Shows the refreshing header and asks the listener to refresh (mode 1), whether or not pulling
	 * is enabled.
	 */
	public void setRefreshing() {
		refreshing = true;
		headerTv.setText("正在刷新...");
		headerTv.setVisibility(View.VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(MODE_PULL_DOWN_TO_REFRESH);
		}
	}

	/**
	 * Ends either mode, so both hints are hidden.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		headerTv.setVisibility(View.GONE);
		footerTv.setVisibility(View.GONE);
	}

	/**
	 * Asks the listener for more (mode 2) when that mode is offered and nothing is loading.
	 */
	protected void onLoadMore() {
		// The refreshing check keeps the repeated end-of-list reports from asking more than once.
		if (pullToRefreshEnabled && !refreshing && (mode & MODE_PULL_UP_TO_REFRESH) != 0) {
			refreshing = true;
			footerTv.setText("正在加载...");
			footerTv.setVisibility(View.VISIBLE);
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh(MODE_PULL_UP_TO_REFRESH);
			}
		}
	}

	private boolean canPullDown() {
		return pullToRefreshEnabled && !refreshing && (mode & MODE_PULL_DOWN_TO_REFRESH) != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When no pull can start, the children get every event.
		if (!canPullDown()) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// downY set here is also what onTouchEvent measures from after an intercept, since it
			// receives no DOWN of its own then.
			downY = ev.getY();
			pullDistance = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Takes the gesture only after a downward move beyond the touch slop with the view at
			// its top; later events go to onTouchEvent.
			return ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& isReadyForPullDown();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPullDown()) {
			return false;
		}
		// 60 dp: on a density of 3 a pull must pass 180 px.
		float threshold = 60 * getResources().getDisplayMetrics().density;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			pullDistance = ev.getY() - downY;
			headerTv.setText(pullDistance > threshold ? "松开刷新" : "下拉刷新");
			// Dragging back above the start point hides the header again.
			headerTv.setVisibility(pullDistance > 0 ? View.VISIBLE : View.GONE);
			break;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture is treated like a release, so a pull past the threshold still
		// refreshes.
		case MotionEvent.ACTION_CANCEL:
			if (pullDistance > threshold) {
				setRefreshing();
			} else {
				headerTv.setVisibility(View.GONE);
			}
			break;
		}
		// True keeps the rest of the gesture coming here.
		return true;
	}
}
