/*
 * Exercises the app detail screen and the comment submit screen against the server at host(). The
 * tests open a detail as a list row does, read the intro tab and switch to the comments tab. They
 * also page through comments and post a comment, whose result is fed back into the detail. get()
 * reads server answers directly, so a test can add comments or find a listed app. serve() swaps
 * DdzsHttpClient's static client for one that sends every GET to a local HttpServer with a fixed
 * status and body. Network loss is faked through the shadowed ConnectivityManager.
 */
package com.quarilor.mkt.home;

import static com.quarilor.mkt.home.CategoryTest.shown;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quarilor.mkt.AppTestBase;
import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.CommentEntity;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: the app detail with its intro and comments, and submitting a comment. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailTest extends AppTestBase {

	/**
	 * A blocking read of host() plus the query, decoded as UTF-8, made outside the app's own
	 * client.
	 */
	private static String get(String query) throws Exception {
		try (InputStream in = new URL(host() + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Until closed, the client's GET requests get this status and body from a server of the test's
	 * own, as a failing or odd market server would answer them.
	 */
	static AutoCloseable serve(int status, String body) throws Exception {
		// Port 0 picks a free port; the redirect below reads it back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The length is given in bytes, not chars, since Chinese bodies take several bytes per
			// character.
			ex.sendResponseHeaders(status, body.getBytes(UTF_8).length);
			ex.getResponseBody().write(body.getBytes(UTF_8));
			ex.close();
		});
		server.start();
		// Reflection reaches the private static field, which is why get and set take null.
		Field client = DdzsHttpClient.class.getDeclaredField("client");
		client.setAccessible(true);
		AsyncHttpClient real = (AsyncHttpClient) client.get(null);
		// Only this get overload is redirected; calls to other methods keep the URLs they are
		// given.
		client.set(null, new AsyncHttpClient() {
			@Override
			public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler) {
				// The requested URL and its query are dropped, so every GET gets the same fixed
				// answer.
				return real.get("http://127.0.0.1:" + server.getAddress().getPort() + "/", params, handler);
			}
		});
		// The closer puts the real client back, then stops the server; callers use
		// try-with-resources so that later calls reach host() again.
		return () -> {
			client.set(null, real);
			server.stop(0);
		};
	}

	/** Opens the detail as a list row does, with the app as the server lists it. */
	private static Activity detail(String appId) throws Exception {
		// pageSize=50 fetches the whole list in one page; if the id is not listed, app stays null
		// and the intent carries null.
		JSONArray apps = new JSONObject(get("s=Down/getHomeDownNumList&page=1&pageSize=50")).getJSONArray("apps");
		AppEntity app = null;
		for (int i = 0; i < apps.length(); i++) {
			if (apps.getJSONObject(i).getString("appId").equals(appId)) {
				app = DDZSCommon.getJsonAppEntity(apps.getJSONObject(i));
			}
		}
		return start(new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
				.putExtra(ActivityForResultUtil.APP_ENTITY_KEY, app));
	}

	/** Taps the comments tab and waits for its header row. */
	private static RecyclerView comments(Activity detail) {
		View decor = detail.getWindow().getDecorView();
		((ViewGroup) ((ViewGroup) detail.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
		// The header's score view appears only once the comments have loaded.
		waitUntil(() -> !shown(decor, R.id.ratio_score_num).isEmpty(), 10000);
		return (RecyclerView) shown(decor, R.id.base_fragment_recyclerview).get(0);
	}

	private static List<String> contents(RecyclerView list) {
		List<String> out = new ArrayList<String>();
		// The comment texts come in list order, top row first.
		for (View v : shown(list, R.id.commentItemContext)) {
			out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	@Test
	public void detailShowsHeaderIntroAndComments() throws Exception {
		Activity detail = detail("4");
		View decor = detail.getWindow().getDecorView();
		waitUntil(() -> texts(decor).contains("一键清理缓存与残留文件。\n\n无广告。"), 10000);
		List<String> texts = texts(decor);
		assertTrue(texts.toString(), texts.containsAll(List.of("极简清理", "系统工具", "25.4万人", "3.1.0", "极简软件", "下载")));
		// App 4's horizontal strip holds three items.
		assertEquals(3, ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.clubs_horizon_scrollview)).getChildAt(0)).getChildCount());
		// The submit bar is hidden on the intro tab; the comments tab shows it, and it is clicked
		// below.
		assertFalse(detail.findViewById(R.id.appDetailSumbitLv).isShown());

		RecyclerView list = comments(detail);
		texts = texts(list);
		// The header gives the score first, then the count as digits followed by "人评论".
		assertEquals("4.0", texts.get(0));
		assertTrue(texts.toString(), texts.get(1).matches("\\d+人评论") && texts.containsAll(List.of("Lin", "Does what it says.")));
		detail.findViewById(R.id.appDetailSumbitLv).performClick();
		Intent submit = shadowOf(detail).getNextStartedActivity();
		assertEquals(SumbitCommentActivity.class.getName(), submit.getComponent().getClassName());
		assertEquals("4", ((AppEntity) submit.getSerializableExtra(ActivityForResultUtil.APP_ENTITY_KEY)).getId());
	}

	@Test
	public void submittedCommentShowsAtTopOfTheDetailList() throws Exception {
		Activity detail = detail("1");
		RecyclerView list = comments(detail);
		detail.findViewById(R.id.appDetailSumbitLv).performClick();
		Intent request = shadowOf(detail).getNextStartedActivity();
		Activity submit = start(request);
		// With empty content, a toast is shown and the dialog stays open.
		submit.findViewById(R.id.comment_dialog_commit).performClick();
		assertEquals("亲,评论不能为空哦！", ShadowToast.getTextOfLatestToast());
		assertFalse(submit.isFinishing());

		// The nanoTime suffix keeps the text unique, so finding it cannot come from an earlier
		// run.
		String text = "清单分组很好用 " + System.nanoTime();
		((EditText) submit.findViewById(R.id.myInputEtContent)).setText(text);
		submit.findViewById(R.id.comment_dialog_commit).performClick();
		assertTrue(waitUntil(submit::isFinishing, 10000));
		assertTrue(get("s=Down/getAppCommentList&appId=1&page=1&pageSize=50").contains(text));
		// The result is handed to the detail by hand, as the shadow passes it on only when asked.
		shadowOf(detail).receiveResult(request, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
		waitUntil(() -> contents(list).contains(text), 3000);
		// The new comment is placed at the top, above older ones.
		assertEquals(text, contents(list).get(0));
	}

	@Test
	public void commentOnAListSentAsNullTakesTheNoCommentsRowsPlace() throws Exception {
		Activity detail = detail("3");
		RecyclerView list;
		// A count of 0 with a null list; the server is closed once the header has loaded, so the
		// test's own later calls reach host() again.
		try (AutoCloseable nullList = serve(200, "{\"commentNum\":\"0\",\"commentList\":null}")) {
			list = comments(detail);
		}
		detail.findViewById(R.id.appDetailSumbitLv).performClick();
		CommentEntity mine = new CommentEntity();
		mine.setContent("头一条");
		mine.setCommentTime("" + System.currentTimeMillis());
		// The type is the comment row's ordinal, the row type the adapter uses.
		mine.setType(BaseRecyclerAdapter.ITEM_TYPE.COMMENT_ITEM.ordinal());
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(ActivityForResultUtil.COMMENT_ENTITY_KEY, mine));
		waitUntil(() -> contents(list).contains("头一条"), 3000);
		// Only the new comment remains: it replaced the no-comments row instead of being added
		// next to it.
		assertEquals(List.of("头一条"), contents(list));
	}

	@Test
	public void commentListPagesToItsEndOrShowsTheNoCommentsRow() throws Exception {
		RecyclerView none = comments(detail("2"));
		// App 2 has no comments: a score of 0, "0人评论", then the no-comments row.
		assertEquals(List.of("0", "0人评论", "没有评论111"), texts(none).subList(0, 3));

		for (int i = 0; i < 11; i++) {
			get("s=Down/addAppComment&appId=19&message=note" + i);
		}
		RecyclerView list = comments(detail("19"));
		// The header count, e.g. "11人评论" gives 11, including comments added by earlier runs.
		int total = Integer.parseInt(texts(list).get(1).replace("人评论", ""));
		// Header, one page of ten, footer; each scroll to the bottom asks for the next page.
		assertEquals(12, list.getAdapter().getItemCount());
		// A page that fails without network is asked for again on the next scroll.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the network can be restored after the failing scroll.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Both the server and the network fail here, so the load ends with the "网络未连接" toast.
		try (AutoCloseable down = serve(500, "")) {
			shadowOf(cm).setActiveNetworkInfo(null);
			list.smoothScrollToPosition(11);
			assertTrue(waitUntil(() -> ShadowToast.showedToast("网络未连接"), 5000));
		}
		shadowOf(cm).setActiveNetworkInfo(network);
		list.scrollToPosition(0);
		// At most five scrolls to the end, each waiting for the count to rise, until there are
		// total+2 rows (header and footer); for total 21, that is pages of 10, 10 and 1, or 23
		// rows.
		for (int i = 0; i < 5 && list.getAdapter().getItemCount() < total + 2; i++) {
			list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
			int before = list.getAdapter().getItemCount();
			waitUntil(() -> list.getAdapter().getItemCount() > before, 5000);
		}
		assertEquals(total + 2, list.getAdapter().getItemCount());
		// One more scroll to the footer must report that everything is loaded.
		list.smoothScrollToPosition(total + 1);
		waitUntil(() -> "数据已全部加载完！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("数据已全部加载完！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedPostKeepsTheCommentDialogOpen() throws Exception {
		// The server does not know appId 999, so the post fails.
		AppEntity unknown = DDZSCommon.getJsonAppEntity(new JSONObject().put("appId", "999"));
		Activity submit = start(new Intent(RuntimeEnvironment.getApplication(), SumbitCommentActivity.class)
				.putExtra(ActivityForResultUtil.APP_ENTITY_KEY, unknown));
		((EditText) submit.findViewById(R.id.myInputEtContent)).setText("好");
		submit.findViewById(R.id.comment_dialog_commit).performClick();
		assertTrue(waitUntil(() -> ShadowToast.showedToast("评论失败-_-!"), 10000));
		assertFalse(submit.isFinishing());
		// No OK result is set, so a detail would add nothing.
		assertNotEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
	}
}
