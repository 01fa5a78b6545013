/*
 * Robolectric tests drive the Manage tab's about, self-update, feedback, statement, share and user
 * center screens through clicks, dialogs, toasts and notifications, then check what the app shows
 * or starts. The shared entry points are openCell and click. openCell switches Home to its fifth
 * tab and starts whatever the tapped grid cell launched. click moves the clock on and idles the
 * main looper around each tap. The update tests set the static DdzsApplication fields before
 * building UpdateService by hand, and look for the download at the path apk() gives. Robolectric
 * only records started activities and services, so each test passes the recorded intent to start
 * or Robolectric.buildService to run it.
 */
package com.quarilor.mkt.home.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilor.mkt.AppTestBase;
import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.R;
import com.quarilor.mkt.home.NotificationActivity;
import com.quarilor.mkt.home.StatementActivity;
import com.quarilor.mkt.services.UpdateService;
import com.quarilor.mkt.utilities.FileUtils;
import com.quarilor.mkt.widget.MyWebView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Manage jobs: about and self-update, feedback, statement, share, user center. */
@RunWith(RobolectricTestRunner.class)
public class AboutShareTest extends AppTestBase {

	/** Opens Home's Manage tab and taps the grid cell with the given title. */
	private static Activity openCell(Activity home, String title) {
		((ViewGroup) home.findViewById(R.id.mHomeIndicator)).getChildAt(4).performClick();
		// Runs the work the tab switch posted, so the grid is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) home.findViewById(R.id.manage_grid_view);
		// The Manage grid must hold exactly seven cells, and the loop also checks that none of
		// them is the user center.
		assertEquals(7, grid.getChildCount());
		for (int i = 0; i < grid.getChildCount(); i++) {
			List<String> cell = texts(grid.getChildAt(i));
			assertFalse("user center stays out", cell.contains("用户中心"));
			// Every cell whose texts include the title is clicked, with position and id both set
			// to its index.
			if (cell.contains(title)) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		// The click only records the intent; starting it here hands the caller the running screen.
		return start(shadowOf(home).getNextStartedActivity());
	}

	private static void click(Activity a, int id) {
		// Moves the shadow clock on one second, so consecutive clicks are a second apart in app
		// time.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aboutChecksVersionAndUpdateServiceDownloadsTheApk() {
		Activity home = launchHome(20);
		// Home asks the server too, and offers the update at start.
		assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		// The reference is kept so that the wait below passes only for a dialog other than this
		// one.
		atStart.dismiss();
		Activity about = openCell(home, "关于");
		// The About screen shows the local version name "1.0".
		assertTrue(texts(about.getWindow().getDecorView()).contains("1.0"));
		click(about, R.id.aboutVerRe);
		// Passes once a new dialog is titled with the server's version 1.1.
		assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart
				&& "发现新版本：1.1".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 10000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button only asks for UpdateService, and the application shadow records that
		// request.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

		File apk = apk();
		// Removing an old file means the length checked below can come only from this download.
		apk.delete();
		// Robolectric does not run a requested service, so it is built from the recorded intent
		// and given startCommand with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The served package is 204800 bytes (200 KiB), and the first notification's title must
		// end in the success text.
		assertTrue(waitUntil(() -> apk.length() == 204800 && title(nm).endsWith("下载成功"), 20000));
		// The notification's contentIntent is a PendingIntent, and its shadow exposes the intent
		// it wraps.
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
		// Empties the queue of recorded activity starts, so the next read below sees only what
		// NotificationActivity starts.
		while (shadowOf(about).getNextStartedActivity() != null) {
		}
		start(open);
		Intent installer = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		// Because the file exists, NotificationActivity asks for a VIEW of exactly that path.
		assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
	}

	/** Where UpdateService saves the new version and NotificationActivity looks for it. */
	private static File apk() {
		return new File(FileUtils.FOLDER_BASE, "应用市场.apk");
	}

	private static String title(NotificationManager nm) {
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// An empty list gives "" so endsWith checks fail quietly. A missing title becomes the text
		// "null".
		return all.isEmpty() ? "" : String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	/** The text of the progress view in the update's notice, or null. */
	private static String progress(NotificationManager nm) {
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// Inflates the notification's RemoteViews against the application to read notice_tv. Gives
		// null when there is no notice or it has no custom view.
		return all.isEmpty() || all.get(0).contentView == null ? null : ((TextView) all.get(0).contentView
				.apply(RuntimeEnvironment.getApplication(), null).findViewById(R.id.notice_tv)).getText().toString();
	}

	/** The server's code 2 is newer than the app's 1; an equal local code is "already newest". */
	@Test
	public void versionCheckComparesServerCodeWithLocal() {
		// Clearing the flag first means the wait passes only after this check sets it again.
		DdzsApplication.isUpdateVersion = false;
		Activity about = start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
		click(about, R.id.aboutVerRe);
		assertTrue(waitUntil(() -> DdzsApplication.isUpdateVersion && ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		assertTrue(texts(about.getWindow().getDecorView()).contains("1.0(需要更新)"));

		DdzsApplication.isUpdateVersion = false;
		// The local code now equals the server's 2, so the same click must report "already newest"
		// and leave the flag unset.
		DdzsApplication.localVersion.setVersionCode(2);
		click(about, R.id.aboutVerRe);
		assertTrue(waitUntil(() -> "当前版本已是最新".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(DdzsApplication.isUpdateVersion);
		assertTrue(texts(about.getWindow().getDecorView()).contains("(最新)1.0"));
	}

	/** A file left from an earlier try is replaced by a fresh whole download, not appended to. */
	@Test
	public void updateServiceReplacesAnOldFile() throws Exception {
		DdzsApplication.isUpdateVersion = true;
		// Points the download at the test server by replacing "api.php?" in the base class's
		// host() with the package path.
		DdzsApplication.newVersion.setAppPath(host().replace("api.php?", "apk/market.apk"));
		File apk = apk();
		// 1000 zero bytes stand in the target path before the service starts.
		Files.write(apk.toPath(), new byte[1000]);
		Robolectric.buildService(UpdateService.class, new Intent()).create().startCommand(0, 1);
		// Fetches the same URL directly to know the expected bytes.
		byte[] served = new URL(DdzsApplication.newVersion.getAppPath()).openStream().readAllBytes();
		assertTrue(waitUntil(() -> apk.length() == served.length, 20000));
		// Equal length and equal content together show the old 1000 bytes were not kept as a
		// prefix.
		assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));
	}

	/**
	 * A 30 MB package: the notice shows its true percent, and the progress reports reach the
	 * notice on the main thread only, so nothing changes while that thread is busy.
	 */
	@Test
	public void updateServiceShowsALargePackagesProgressFromTheMainThread() throws Exception {
		// 30,000,000 bytes, served as thirty chunks of 1,000,000.
		int size = 30000000;
		CountDownLatch gate = new CountDownLatch(1);
		// Port 0 picks a free loopback port. The backlog is 1 because the service makes one
		// request.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = server.accept()) {
				// Reads the request once and ignores it, then answers with a fixed Content-Length.
				s.getInputStream().read(new byte[8192]);
				s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + size + "\r\n\r\n").getBytes());
				for (int mb = 0; mb < 30; mb++) {
					// Before the 26th chunk the server waits on the gate. That holds the download
					// at 25,000,000 of 30,000,000 bytes, 83.3 percent.
					if (mb == 25) {
						gate.await();
					}
					s.getOutputStream().write(new byte[1000000]);
				}
			} catch (Exception e) {
				// the test is over
			}
		}).start();
		DdzsApplication.isUpdateVersion = true;
		DdzsApplication.newVersion.setAppPath("http://127.0.0.1:" + server.getLocalPort() + "/big.apk");
		Robolectric.buildService(UpdateService.class, new Intent()).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// At the held point the notice must read 83%, which the large size must not distort.
		assertTrue(waitUntil(() -> "已下载83%".equals(progress(nm)), 20000));
		gate.countDown();
		// The loop only sleeps and never idles the main looper, so anything the service posts to
		// the main thread stays queued until the full size is on disk or 20 s pass.
		for (long end = System.currentTimeMillis() + 20000; apk().length() < size && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		Thread.sleep(500);
		// Half a second after the file is complete, the title still lacks the success text while
		// the main looper has not run.
		assertFalse(title(nm).endsWith("下载成功"));
		// Once the wait lets queued main-thread work run, the success title appears within 5 s.
		assertTrue(waitUntil(() -> title(nm).endsWith("下载成功"), 5000));
		server.close();
	}

	/** Without the downloaded file, the notification's screen says so and closes with the dialog. */
	@Test
	public void notificationScreenReportsMissingApk() {
		// With no file at apk(), the screen opens straight into the error dialog.
		apk().delete();
		Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("安装包不存在，请重新下载", shadowOf(dialog).getMessage());
		// The screen stays open until the dialog's button is pressed, and then it starts nothing.
		assertFalse(screen.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void feedbackRefusesEmptyTextAndPostsText() {
		Activity about = start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
		click(about, R.id.aboutHelpRe);
		Activity feedback = start(shadowOf(about).getNextStartedActivity());
		EditText input = (EditText) feedback.findViewById(R.id.myInputEtContent);
		// A spaces-only text counts as empty.
		input.setText("   ");
		click(feedback, R.id.feedbackSumbitBtn);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		input.setText("希望增加夜间模式");
		click(feedback, R.id.feedbackSumbitBtn);
		// A real text is posted, and the screen closes itself with a thanks toast.
		assertTrue(waitUntil(feedback::isFinishing, 10000));
		assertEquals("感谢您建议!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void statementShowsTheAssetPage() throws Exception {
		Activity about = start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
		click(about, R.id.aboutStatementRe);
		Activity statement = start(shadowOf(about).getNextStartedActivity());
		assertEquals(StatementActivity.class, statement.getClass());
		assertTrue(texts(statement.getWindow().getDecorView()).contains("服务声明"));
		MyWebView web = (MyWebView) statement.findViewById(R.id.activity_statement_wv);
		// The statement's web view loads a page bundled in the app's assets.
		assertEquals("file:///android_asset/statement.html", shadowOf(web).getLastLoadedUrl());
		// The asset is decoded as UTF-8 and must contain the heading the title bar also shows.
		assertTrue(new String(statement.getAssets().open("statement.html").readAllBytes(), "UTF-8").contains("<h3>服务声明</h3>"));
	}

	@Test
	public void shareCellShowsQrCodeAndButtonMessages() {
		Activity share = openCell(launchHome(20), "分享");
		// The share screen opens with its dialog already showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.dialog_share_logo)).getDrawable()).getBitmap();
		// The QR code is 300 pixels wide. All 90000 pixels of the 300 by 300 area are read.
		assertEquals(300, qr.getWidth());
		int[] px = new int[300 * 300];
		qr.getPixels(px, 0, 300, 0, 0, 300, 300);
		// In ARGB the corner is fully transparent (0), while some module pixels are opaque black.
		assertEquals(0, px[0]);
		assertTrue(Arrays.stream(px).anyMatch(p -> p == 0xff000000));
		int[] ids = {R.id.share_qq, R.id.share_qq_zone, R.id.share_weixin, R.id.share_weixin_friend};
		String[] toasts = {"QQ分享", "QQ空间分享", "微信分享", "朋友圈分享"};
		// Each share button is paired by index with the toast it must show.
		for (int i = 0; i < ids.length; i++) {
			dialog.findViewById(ids[i]).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// Tapping the dialog's background closes it and finishes the share screen too.
		dialog.findViewById(R.id.dialog_share_re_bg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(share.isFinishing());
	}

	@Test
	public void userCenterOpensWithItsTitle() {
		// Opened by intent, because openCell checks that the grid has no user center cell.
		Activity user = start(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		assertTrue(texts(user.getWindow().getDecorView()).contains("用户中心"));
	}
}
