/*
 * Shows the disclaimer screen. It sets the top bar title and loads the bundled asset
 * statement.html into a WebView. initializeChildData applies the WebView settings: JavaScript,
 * single-column layout, smaller text, no zoom controls, and caching options.
 */
package com.quarilor.mkt.home;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BaseTopBackActivity;

/**
 * 免责声明页面
 */
public class StatementActivity extends BaseTopBackActivity {

	private WebView webView;
	private TextView activity_statement_tv;

	@Override
	protected void setChildContentView() {
		// 加载视图
		setContentView(R.layout.activity_statement);
	}

	@Override
	protected void initializeChildView() {
		// 设置标题
		activityBaseTopBackView
				.setTopBackTitle(R.string.mActivityStatement);
		webView = (WebView) findViewById(R.id.activity_statement_wv);
		activity_statement_tv = (TextView) findViewById(R.id.activity_statement_tv);

	}

	@Override
	protected void initializeChildData() {
		initWebSettings();
	}

	/**
	 * Settings are set on the same WebSettings object both before and after loadUrl. Cache mode is
	 * set twice, and the later LOAD_NO_CACHE wins on every SDK level.
	 */
	private void initWebSettings() {
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		// The first cache-mode call runs only on API 19 and above.
		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}		

		webView.loadUrl("file:///android_asset/statement.html");

		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportMultipleWindows(true);
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Plugin state is set only on API 8 and above.
		if (Build.VERSION.SDK_INT >= 8) {
			webSettings.setPluginState(WebSettings.PluginState.ON); // 启用插件
		}
		// 单列布局
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setSaveFormData(true);
		webSettings.setLoadsImagesAutomatically(true);
	}

	/**
	 * Starts and stops StatService tracking with the activity's resume and pause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 启动统计
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 结束统计
		StatService.onPause(this);
	}

}
