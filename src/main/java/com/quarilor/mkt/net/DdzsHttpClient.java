/*
 * Sends app requests through one shared asynchronous and one shared synchronous loopj client. The
 * base URL comes from the mkt.host system property. Every method except getOnlyUrl builds an
 * absolute URL by plain string concatenation. checkVersionUpdate fetches the newest version
 * record, stores it in DdzsApplication's shared fields, compares it with the local version code
 * and then signals the caller's Handler.
 */
package com.quarilor.mkt.net;

import android.app.Activity;
import android.os.Handler;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.Interface.MyJsonHttpResponseHandler;
import com.quarilor.mkt.utilities.Trace;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DdzsHttpClient {

	private static final String TAG = "DdzsHttpClient";

	/**
	 * The default address ends in '?', so relative queries such as s=Down/getVersion/type/1 can be
	 * appended with no separator.
	 */
	public static String HOST_NAME = System.getProperty("mkt.host", "https://api.market.example/api.php?");//public api 根地址
	public static String HOST_IP = "";
	public static String Directory = "app/";
	public static String VERSION = "v1/";
	/**
	 * Built from the folder of HOST_NAME's script when the class loads; later changes to
	 * HOST_NAME have no effect here.
	 */
	public static String ATTACHMENT = HOST_NAME.substring(0, HOST_NAME.lastIndexOf('/') + 1) + "attachment/article/";


	/**
	 * Copies HOST_NAME once at class load, so assigning a new HOST_NAME later does not change any
	 * request URL.
	 */
	public static final String BASE_URL = HOST_NAME;
	/**
	 * One instance of each client is shared by every caller of this class.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static SyncHttpClient syncClient = new SyncHttpClient();

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * Differs from the other get only in handler type; loopj's file handler writes the response
	 * body to a file.
	 */
	public static void get(String url, RequestParams params,
			FileAsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		Trace.d("JconsRestClient=", BASE_URL + relativeUrl);
		return BASE_URL + relativeUrl;

	}

	public static void getOnlyUrl(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Expects an already absolute URL and skips the BASE_URL prefix.
		client.get(url, params, responseHandler);
	}

	/**
	 * SyncHttpClient runs the request on the calling thread and blocks it until the handler
	 * finishes, so getSync and postSync must not be called from the main thread.
	 */
	public static void getSync(String relativeUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		syncClient.get(getAbsoluteUrl(relativeUrl), params, responseHandler);
	}

	public static void postSync(String relativeUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		syncClient.post(getAbsoluteUrl(relativeUrl), params, responseHandler);
	}

	public static void checkVersionUpdate(final Activity act,final Handler vHandler,
			final int what) {
		DdzsHttpClient.get(HttpConstants.GET_VERSION, null,
				new MyJsonHttpResponseHandler(vHandler) {

					@Override
					protected void onJsonSuccess(int statusCode,
							Header[] headers, JSONObject response)
							throws JSONException {
						// getString throws JSONException when code, title, content or url is
						// missing, and Integer.valueOf throws if code is not numeric; only iconUrl
						// is optional and defaults to "".
						DdzsApplication.newVersion.setVersionCode(Integer
								.valueOf(response.getString("code")));
						DdzsApplication.newVersion.setVersionName(response
								.getString("title"));
						DdzsApplication.newVersion
								.setVersionUpdateContent(response
										.getString("content"));
						DdzsApplication.newVersion.setAppPath(response
								.getString("url"));
						DdzsApplication.newVersion
								.setIconUrl(response.isNull("iconUrl") ? ""
										: response.getString("iconUrl"));

						// Example: a server code of 12 against a local code of 11 sets
						// isUpdateVersion true; an equal or lower code sets it false.
						if (DdzsApplication.newVersion.getVersionCode() > DdzsApplication.localVersion
								.getVersionCode()) {
							DdzsApplication.isUpdateVersion = true;
						} else {
							DdzsApplication.isUpdateVersion = false;
						}
						// Sent only after every field is stored, so the handler reads a complete
						// record; an exception above means this message is never sent.
						vHandler.sendEmptyMessage(what);
					}
				});
	}

}
