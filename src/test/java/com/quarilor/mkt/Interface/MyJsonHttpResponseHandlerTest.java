/*
 * Drives DdzsHttpClient's get, getSync and getOnlyUrl calls with a MyJsonHttpResponseHandler
 * subclass, then checks two things in order: which hooks ran and which message codes reached the
 * Handler the subclass was built with. Each request builds a fresh handler, which clears the
 * shared events list. events() then waits until code 773 is recorded, because every case asserted
 * here ends with it. A successful answer is read as a "keys" page and passed to isMoreData, while
 * a failure calls onJsonFailurePageDEC. A local HttpServer and a shadowed ConnectivityManager with
 * no active network supply the plain-200 and no-network cases.
 */
package com.quarilor.mkt.Interface;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quarilor.mkt.AppTestBase;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The codes MyJsonHttpResponseHandler sends for each kind of answer, through DdzsHttpClient. */
@RunWith(RobolectricTestRunner.class)
public class MyJsonHttpResponseHandlerTest extends AppTestBase {

	/** What the handler called ("ok", "dec") and the codes its Handler got, in order. */
	private final List<String> events = new ArrayList<String>();

	/**
	 * Tied to the main looper, so a code is recorded only when that looper handles the message;
	 * this is why events() waits instead of reading the list at once.
	 */
	private final Handler recorder = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Stored as text so codes and hook names share one ordered list.
			events.add("" + msg.what);
		}
	};

	/** A handler as the list pages use it: a page of "keys" goes through isMoreData. */
	private MyJsonHttpResponseHandler handler() {
		// Clearing here keeps each assertion to one request's events; handler() runs as the
		// request's argument, so the clear always comes before that request starts.
		events.clear();
		return new MyJsonHttpResponseHandler(recorder) {
			@Override
			protected void onJsonSuccess(int statusCode, Header[] headers, JSONObject response) {
				events.add("ok");
				// The page goes to isMoreData; the page=99 request below shows it adding 771
				// before 773 when the page is past the end.
				JSONArray keys = response.optJSONArray("keys");
				List<Object> page = new ArrayList<Object>();
				for (int i = 0; i < keys.length(); i++) {
					page.add(keys.opt(i));
				}
				isMoreData(page);
			}

			@Override
			protected void onJsonFailurePageDEC() {
				events.add("dec");
			}
		};
	}

	private List<String> events() {
		// Waits up to ten seconds; if 773 never comes, the list is returned as it stands and the
		// assertion shows what did arrive.
		waitUntil(() -> events.contains("773"), 10000);
		return events;
	}

	private static String base() {
		// Keeps everything before "api.php", so files beside the API script, such as the icon
		// below, can be requested.
		return host().substring(0, host().indexOf("api.php"));
	}

	@Test
	public void statusTwoHundredOrNoneReachesOnJsonSuccess() throws Exception {
		DdzsHttpClient.get("s=Down/getSearchKeyList&page=1&pageSize=3", null, handler());
		assertEquals(Arrays.asList("ok", "773"), events());
		// A page past the end: success, but no more data.
		DdzsHttpClient.getSync("s=Down/getSearchKeyList&page=99&pageSize=3", null, handler());
		assertEquals(Arrays.asList("ok", "771", "773"), events());

		// Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "{\"keys\":[\"a\"]}".getBytes(UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			DdzsHttpClient.getOnlyUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/", null,
					handler());
			// The body has no status field, yet onJsonSuccess still runs.
			assertEquals(Arrays.asList("ok", "773"), events());
		} finally {
			// Stopped in finally so the port is released even when the assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void failuresSendTheirCodes() {
		DdzsHttpClient.get("s=Down/noSuchAction", null, handler());
		// An unknown action calls the failure hook, sends 774 and toasts the server's message.
		assertEquals(Arrays.asList("dec", "774", "773"), events());
		assertEquals("unknown action noSuchAction", ShadowToast.getTextOfLatestToast());

		// A PNG body, which is not JSON, gives 775 instead.
		DdzsHttpClient.getOnlyUrl(base() + "img/icon1.png", null, handler());
		assertEquals(Arrays.asList("dec", "775", "773"), events());

		DdzsHttpClient.getOnlyUrl(base() + "missing", null, handler());
		assertEquals(Arrays.asList("dec", "774", "773"), events());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the same missing URL that gave 774 above now gives 772.
		shadowOf(cm).setActiveNetworkInfo(null);
		DdzsHttpClient.getOnlyUrl(base() + "missing", null, handler());
		assertEquals(Arrays.asList("dec", "772", "773"), events());
	}
}
