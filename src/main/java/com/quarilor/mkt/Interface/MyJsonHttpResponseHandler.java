package com.quarilor.mkt.Interface;

import android.os.Handler;
import android.os.Looper;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.net.HttpConstants;
import com.quarilor.mkt.utilities.NetworkUtils;
import com.quarilor.mkt.utilities.TextUtil;
import com.quarilor.mkt.utilities.Trace;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response handler for the server's JSON envelope. A body whose "status" is 200, or that has no
 * status, goes to onJsonSuccess; every failure goes to onJsonFailurePageDEC. The optional Handler
 * gets 771 no more data, 772 no network, 774 call failed or another status, 775 bad JSON, and
 * 773 when the call is done, after the others.
 */
public abstract class MyJsonHttpResponseHandler extends AsyncHttpResponseHandler {

	private static final String TAG = "MyJsonHttpResponseHandler";

	private Handler mHandler;

	public MyJsonHttpResponseHandler() {
		this(null);
	}

	public MyJsonHttpResponseHandler(Handler handler) {
		// handler may be null; sendCode then drops every code, and only the callbacks report the
		// outcome.
		this.mHandler = handler;
	}

	protected abstract void onJsonSuccess(int statusCode, Header[] headers,
			JSONObject response) throws JSONException;

	/**
	 * Called on every failure, so a pager can step its page back; does nothing by default.
	 */
	protected void onJsonFailurePageDEC() {
	}

	/**
	 * True when the page brought items; otherwise sends 771 (all data loaded).
	 */
	protected boolean isMoreData(List<?> lists) {
		if (TextUtil.isNotEmpty(lists)) {
			return true;
		}
		sendCode(771);
		return false;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			// An empty body, or one that is not a JSON object, throws here and ends as 775.
			JSONObject response = new JSONObject(TextHttpResponseHandler.getResponseString(
					responseBody, getCharset()));
			// A missing status and a JSON null status both count as success. A JSONException
			// thrown by onJsonSuccess also lands in the catch below, as 775 with the page stepped
			// back.
			if (response.isNull(HttpConstants.HTTP_STATUS) || HttpConstants.JSON_STATUS_200
					.equals(response.getString(HttpConstants.HTTP_STATUS))) {
				onJsonSuccess(statusCode, headers, response);
			} else {
				Trace.e(TAG, "status=" + response.getString(HttpConstants.HTTP_STATUS));
				// The message is shown only when the key is present and not JSON null.
				if (!response.isNull(HttpConstants.HTTP_MSG)) {
					showMsg(response.getString(HttpConstants.HTTP_MSG));
				}
				onJsonFailurePageDEC();
				sendCode(774);
			}
		} catch (JSONException e) {
			Trace.e(TAG, "json=" + e);
			onJsonFailurePageDEC();
			sendCode(775);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Trace.e(TAG, "statusCode=" + statusCode + " error=" + error);
		onJsonFailurePageDEC();
		// Connectivity is read when the failure arrives: with no network the code is 772,
		// otherwise 774, whatever the HTTP status.
		sendCode(NetworkUtils.isConnected(DdzsApplication.gContext) ? 774 : 772);
	}

	@Override
	public void onFinish() {
		sendCode(773);
	}

	private void sendCode(int what) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
		}
	}

	/**
	 * Shown on the main thread: synchronous calls run this handler on a worker thread.
	 */
	private void showMsg(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Trace.show(DdzsApplication.gContext, msg);
			}
		});
	}
}
