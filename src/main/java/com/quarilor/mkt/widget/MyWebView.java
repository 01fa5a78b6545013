/*
 * Extends WebView so that scroll offsets go to an optional ScrollInterface and page load progress
 * goes to an optional showLoadProgressListener. Every constructor runs initWebView, which installs
 * the inner chrome client that forwards progress, full-size AbsoluteLayout params and an almost
 * transparent background. Installing a different WebChromeClient later would stop progress
 * reaching the listener.
 */
package com.quarilor.mkt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

public class MyWebView extends WebView {
	public ScrollInterface mScrollInterface;

	private Context context;
	private showLoadProgressListener progressListener;
	private String TAG="MyWebView";
	
	/**
	 * Only one scroll listener is held; a new call replaces the previous one.
	 */
	public void setOnCustomScrollChangeListener(ScrollInterface scrollInterface) {
		this.mScrollInterface = scrollInterface;

	}
	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		initWebView();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initWebView();
	}

	public MyWebView(Context context) {
		super(context);
		this.context=context;
		initWebView();
	}

		/**
		 * 回调方法,随着webview的内容变化而变化
		 */
		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {

			// Forwards the new and old horizontal and vertical scroll offsets unchanged; without a
			// listener, scrolling only updates the view.
			if (mScrollInterface != null) {
				mScrollInterface.onScrollChanged(l, t, oldl, oldt);
			}

		}

		private void initWebView() {
			// Fills the parent, placed at x 0 and y 0.
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.MATCH_PARENT,
					AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
			
			setWebChromeClient(new myWebChromeClient());
			setLayoutParams(params);
			// Alpha 1 of 255 gives a black that is almost fully transparent.
			setBackgroundColor(Color.argb(1, 0, 0, 0));
		}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Requests a redraw on every measure pass before the normal measurement.
		invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	public void setProgressListener(showLoadProgressListener progressListener){
		this.progressListener=progressListener;
	}
	/**
	 * 实现接口------webView加载进度时间监听
	 */
	class myWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// WebChromeClient reports progress as a value from 0 to 100.
			if (progressListener!=null) {
				progressListener.showProgress(newProgress);
			}
		}
	}
	/**
	 * 接口的定义------webView加载进度时间监听
	 * @see MyWebView.myWebChromeClient
	 */
	public interface showLoadProgressListener{
		public void showProgress(int progress);
	}

	/**
	 *  WebView滚动时间监听接口的定义
	 */
	public interface ScrollInterface {
		public void onScrollChanged(int l, int t, int oldl, int oldt);

	}
}
