/*
 * Shows a splash layout while a background thread fetches up to 100 search keywords synchronously
 * and passes the JSON to DDZSCommon.getKeyStrEntity. Once that request returns, the thread waits
 * one more second and then posts a message to the handler. Every handler callback switches to
 * HomeActivity and finishes this screen.
 */
package com.quarilor.mkt.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.Interface.DoCallback;
import com.quarilor.mkt.Interface.DoCallbackThread;
import com.quarilor.mkt.Interface.MyJsonHttpResponseHandler;
import com.quarilor.mkt.R;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.utilities.Trace;

import org.apache.http.Header;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	private String TAG = "welcomeActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		new DoCallbackThread( new DoCallback() {
			@Override
			public void doResult() {
				DdzsHttpClient.getSync("s=Down/getSearchKeyList&page=1&pageSize=100", null,
						new MyJsonHttpResponseHandler(null) {
							
							// 成功回调
							@Override
							protected void onJsonSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Trace.d(TAG+"--Thread.currentThread().getName()"+Thread.currentThread().getName());
								DDZSCommon.getKeyStrEntity(response);
							}
						});
				
				try {
					// The sleep runs after the synchronous fetch, so the splash lasts the fetch
					// time plus one second.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The screen switch goes through the handler field, which is set at construction,
				// before onCreate starts this thread.
				handler.sendEmptyMessage(1283);
			}
		}
		).start();

	}

	/*
	 * 处理结果消息后进入首页
	 */
	Handler handler = new BaseHandler(this) {
		// All four result callbacks end here, so network or data errors still lead to the home
		// screen, only with different toasts.
		private void enterDo() {
			DdzsApplication.mAppState = 1;
			Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
			WelcomeActivity.this.startActivity(intent);
			WelcomeActivity.this.finish();
		}
		@Override
		protected void onNetErrorFail() {
			Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
			enterDo();
		}
		@Override
		protected void enterIndex() {
			Toast.makeText(mContext, "欢迎进入东东助手", Toast.LENGTH_SHORT).show();
			enterDo();
		}
		@Override
		protected void jsonDataFail() {
			enterDo();
		}
		@Override
		protected void interfaceFail() {
			enterDo();
		}
	};
}
