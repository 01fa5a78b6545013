/*
 * Robolectric screen tests that drive download jobs through the app's own views: the list row
 * buttons on the home screen, the download button in an app's detail header, the download manager
 * screen, package add and remove events, and the notice shown on exit. The helpers tap past the
 * click throttle and confirm any question, read button labels and shown texts, set the task limit,
 * fake installed packages and pick the active network. Downloads run off the main thread and
 * report back through the main looper, so tests pump it with until() before they check labels. The
 * task limit set by room() decides whether an added download runs at once or waits, and most tests
 * set it to 0 first so that taps only queue and pause downloads.
 */
package com.quarilor.mkt.home.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quarilor.mkt.AppTestBase;
import com.quarilor.mkt.R;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.db.controller.AppEntityController;
import com.quarilor.mkt.db.controller.DownloadEntityController;
import com.quarilor.mkt.home.AppDetailActivity;
import com.quarilor.mkt.home.HomeActivity;
import com.quarilor.mkt.home.download.entities.DownloadEntity;
import com.quarilor.mkt.home.download.entities.DownloadStatus;
import com.quarilor.mkt.receivers.MonitorSysReceive;
import com.quarilor.mkt.utilities.FileUtils;
import com.quarilor.mkt.utilities.SPUtils;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Download jobs on screen: the button, the download manager, install events, the exit notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DownloadScreensTest extends AppTestBase {

	/**
	 * Application context shared by the settings, package manager, connectivity and notification
	 * helpers below.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Runs the main looper, moving its clock, until the condition holds (about 20 s at most). */
	private static boolean until(BooleanSupplier condition) throws InterruptedException {
		// Each round moves the looper clock 50 ms and also sleeps 20 ms of real time so download
		// threads can progress; 400 rounds give 20 s of looper time and at least 8 s of real time.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// Checked once more so a condition that turns true during the last round still passes.
		return condition.getAsBoolean();
	}

	/** Clicks past the click throttle (on the real clock), confirms the question raised and returns it. */
	private static AlertDialog tap(View view) throws InterruptedException {
		// A fresh tap must come over half a second after the last one on the real clock; idling
		// then runs whatever earlier taps posted.
		Thread.sleep(510);
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog seen before the click is kept so an old question is not taken for a new one;
		// null means the tap raised no showing dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == before || !dialog.isShowing()) {
			return null;
		}
		// The positive button confirms; the idle that follows runs the work the confirmation
		// posts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static String label(View button) {
		// The same label id is read inside row buttons, the detail header button and the manager's
		// buttons.
		return ((TextView) button.findViewById(R.id.my_download_btn_labe)).getText().toString();
	}

	private static List<String> shown(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The shown list row that holds the text, or null. */
	private static View row(Activity activity, String text) {
		// Only rows currently laid out are searched, so a null result is what the tests take as a
		// removed row.
		ViewGroup list = activity.findViewById(R.id.base_fragment_recyclerview);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static View button(Activity home, String app) {
		return row(home, app).findViewById(R.id.appItemDownloadBtn);
	}

	/** The download button in the header of the app's detail screen. */
	private static View header(String appId) {
		// A new detail screen is started from the stored app entity on each call, so calling it
		// again shows whether a state was saved rather than only held in memory.
		return start(new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class).putExtra(
				ActivityForResultUtil.APP_ENTITY_KEY, AppEntityController.queryById(appId)))
				.findViewById(R.id.appDetailDownloadBtn);
	}

	private static File apk(String appId) {
		// Where the tests expect a finished download to be saved: the download directory plus the
		// app id and ".apk".
		return new File(FileUtils.getDownloadDir(), appId + ".apk");
	}

	/** Sets the task limit. */
	private void room(int tasks) {
		// With 0 every added download waits; with 1 a single download runs and the next starts
		// when it ends.
		SPUtils.setParam(ctx, "set_download_num", tasks);
	}

	private void install(String pkg, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// The source paths give the shadow package manager a complete installed package.
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/" + pkg + ".apk";
		shadowOf(ctx.getPackageManager()).installPackage(info);
	}

	/** What the system does with the manifest's receiver on a package event. */
	private void event(String action, String pkg) {
		// The receiver is called directly and synchronously, so labels can be checked on the next
		// line without pumping the looper.
		new MonitorSysReceive().onReceive(ctx, new Intent(action, Uri.parse("package:" + pkg)));
	}

	/** Makes the active network one of the given type, or none for -1. */
	private void network(int type) {
		// A negative type clears the active network; any other type becomes a connected network of
		// that type.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0
				? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void rowButtonWaitsPausesResumesDownloadsAndOpensInstaller() throws Exception {
		Activity home = launchHome(20);
		room(0);
		assertEquals("下载", label(button(home, "小橘购物清单")));
		// Off Wi-Fi (Robolectric's default) it asks first; with no free slot the download waits.
		assertEquals("您当前非WIFI下，需要消费您的流量，是否确认下载？",
				shadowOf(tap(button(home, "小橘购物清单"))).getMessage().toString());
		assertEquals("等待", label(button(home, "小橘购物清单")));
		// A tap on a waiting download pauses it.
		tap(button(home, "小橘购物清单"));
		assertEquals("继续", label(button(home, "小橘购物清单")));
		tap(button(home, "路路通公交"));
		assertEquals("等待", label(button(home, "路路通公交")));
		// With one slot, resuming the paused download lets it run, while the other one keeps
		// waiting for the slot.
		room(1);
		tap(button(home, "小橘购物清单"));
		// The resumed one runs; when it ends, the waiting one starts.
		assertTrue(until(() -> label(button(home, "小橘购物清单")).equals("安装")
				&& label(button(home, "路路通公交")).equals("安装")));
		for (String id : new String[] { "1", "2" }) {
			// The served APK is fetched again from the stored URL and compared byte for byte with
			// the saved file.
			byte[] served = new URL(DownloadEntityController.queryById(id).getUrl()).openStream().readAllBytes();
			assertArrayEquals(served, Files.readAllBytes(apk(id).toPath()));
		}
		// "Prompt install" (on by default) opened the installer; "install" opens it again.
		assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
		// Cleared so the next started activity is the one the install tap opens.
		shadowOf(home).clearNextStartedActivities();
		tap(button(home, "小橘购物清单"));
		Intent installer = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk("1")), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void buttonActionFollowsStatusAndNetwork() throws Exception {
		install("org.demomkt.starsea", "1.0.0");
		install("org.demomkt.nighthunter", "2.4.0");
		// The launcher filter lets the app find a main activity to start for this package when its
		// button opens it.
		ComponentName main = new ComponentName("org.demomkt.nighthunter", "org.demomkt.nighthunter.Main");
		shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(main, launcher);
		launchHome(20);
		// Saved records: failed, done (file kept or gone), installed, half done.
		String[][] records = { { "18", "FAILURE", "", "0" }, { "20", "COMPLETED", apk("20").getPath(), "0" },
				{ "8", "COMPLETED", apk("8").getPath(), "0" }, { "9", "INSTALLED", "", "0" }, { "10", "PAUSED", "", "1000" } };
		// Each record is id, status, save path and current length; with a total of 2000, the 1000
		// saved for id 10 is shown as 1000 / 2000 = 50.00%.
		for (String[] r : records) {
			DownloadEntity record = new DownloadEntity();
			record.setId(r[0]);
			record.setUrl(AppEntityController.queryById(r[0]).getDownloadUrl());
			record.setStatus(DownloadStatus.valueOf(r[1]));
			record.setFileSavePath(r[2]);
			record.setCurrentLength(Long.parseLong(r[3]));
			record.setTotalLength(2000);
			DownloadEntityController.addOrUpdate(record);
		}
		// Only record 20 gets a file; record 8 points at a path with no file, which makes its
		// install button restart the download.
		Files.write(apk("20").toPath(), new byte[100]);
		room(0);
		// New app: no network refuses; off Wi-Fi "cancel" leaves it.
		View button = header("14");
		network(-1);
		// With no network the tap raises no question, only a toast.
		assertNull(tap(button));
		assertEquals("无网络连接!", ShadowToast.getTextOfLatestToast());
		network(ConnectivityManager.TYPE_MOBILE);
		// Clicked by hand because tap() always confirms, and this case needs the negative button.
		Thread.sleep(510);
		button.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载", label(button));
		network(ConnectivityManager.TYPE_WIFI);
		// On Wi-Fi no question. Start, update, retry, continue and restarts add the download (it
		// waits: no free slot); a tap on a waiting one pauses it.
		String[][] adds = { { "14", "下载", null }, { "15", "更新", null }, { "18", "重试", null }, { "10", "继续", null },
				{ "8", "安装", "下载文件已经被删除，开始重新下载!" }, { "9", "打开", "应用已经卸载，请重新下载安装!" } };
		// Each case is app id, expected label and the toast expected after the tap, or null for
		// none.
		for (String[] c : adds) {
			button = header(c[0]);
			assertEquals(c[0], c[1], label(button));
			// Only the half done one shows progress.
			assertEquals(c[0], c[0].equals("10"), texts(button.getRootView()).contains("50.00%"));
			// On Wi-Fi there is no question, so tap returns null and the download waits for a
			// slot.
			assertNull(tap(button));
			assertEquals(c[0], "等待", label(button));
			if (c[2] != null) {
				assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			}
			// The second tap pauses the waiting download.
			tap(button);
			assertEquals(c[0], "继续", label(button));
		}
		// A saved file opens the installer; an installed app is launched.
		tap(header("20"));
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk("20")), installer.getData());
		// App 16 has no saved record; its label comes from the installed package, and the tap
		// starts the launcher activity registered above.
		button = header("16");
		assertEquals("打开", label(button));
		tap(button);
		assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
	}

	@Test
	public void managerListsSectionsRunsButtonsDeletesAndClearsHistory() throws Exception {
		Activity home = launchHome(20);
		room(0);
		// Each app is tapped twice, so both are added to wait and then paused.
		for (String app : new String[] { "极简清理", "文件小管家", "极简清理", "文件小管家" }) {
			tap(button(home, app));
		}
		room(1);
		// With one free slot this download runs to completion.
		tap(button(home, "家常菜谱大全"));
		assertTrue(until(() -> label(button(home, "家常菜谱大全")).equals("安装")));
		((ViewGroup) home.findViewById(R.id.mHomeIndicator)).getChildAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cleared so the next started activity is the one the grid cell launches.
		shadowOf(home).clearNextStartedActivities();
		GridView grid = home.findViewById(R.id.manage_grid_view);
		int cell = 0;
		// The cell is found by its text, not by position.
		while (!texts(grid.getChildAt(cell)).contains("下载管理")) {
			cell++;
		}
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		Activity manage = start(shadowOf(home).getNextStartedActivity());
		DownloadManager dm = DownloadManager.getInstance(ctx);
		// The section headers carry counts that must match the manager's unfinished and finished
		// lists.
		assertTrue(until(() -> shown(manage).containsAll(List.of("下载中(" + dm.getUnFinishDownloadList().size() + ")",
				"已完成(" + dm.getDownloadedList().size() + ")"))));
		assertEquals("安装", label(row(manage, "家常菜谱大全").findViewById(R.id.download_manage_item_finished_opr_btn)));
		// "Continue" downloads it, and the row moves to the finished section.
		View paused = row(manage, "极简清理").findViewById(R.id.download_manage_item_unfinish_opr_btn);
		assertEquals("继续", label(paused));
		// With the slot now free, continuing runs the paused download to the end.
		tap(paused);
		assertTrue(until(() -> row(manage, "极简清理").findViewById(R.id.download_manage_item_finished_opr_btn) != null));
		// The other paused download, app 5, is untouched and still listed.
		assertTrue(apk("4").exists() && row(manage, "文件小管家") != null);
		// Deleting an unfinished and a finished record asks first.
		for (String[] c : new String[][] { { "文件小管家", "5" }, { "家常菜谱大全", "3" } }) {
			// Unfinished and finished rows use different remove buttons.
			View remove = row(manage, c[0]).findViewById(c[1].equals("5") ? R.id.download_manage_item_unfinish_remove_iv
					: R.id.download_manage_item_finish_remove_iv);
			// tap() confirms the question, so the record is deleted right after.
			assertEquals("将同时删除已下载的本地文件？", shadowOf(tap(remove)).getMessage().toString());
			assertTrue(until(() -> row(manage, c[0]) == null));
			assertNull(DownloadEntityController.queryById(c[1]));
		}
		assertFalse(apk("3").exists());
		// "Clear history" asks, then empties the finished section, files too.
		assertEquals("将同时删除已下载的本地文件？",
				shadowOf(tap(row(manage, "清除记录").findViewById(R.id.manageDownClearHistoryTv))).getMessage().toString());
		// After clearing, the finished header is shown without a count.
		assertTrue(until(() -> row(manage, "极简清理") == null && shown(manage).contains("已完成")));
		assertFalse(apk("4").exists());
		assertEquals(0, dm.getDownloadedList().size());
	}

	@Test
	public void managerMovesAFinishedDownloadOnceWhileAnotherIsDeleted() throws Exception {
		Activity home = launchHome(20);
		room(0);
		tap(button(home, "文件小管家"));
		tap(button(home, "极简清理"));
		// The manager screen is started directly; both downloads are waiting, as no slot is free.
		Activity manage = start(new Intent(ctx, ManageDownActivity.class));
		assertTrue(until(() -> row(manage, "极简清理") != null));
		// A delete is asked for the lower row; the upper one finishes while the question is up.
		Thread.sleep(510);
		// Clicked by hand so the question stays open and unanswered.
		row(manage, "极简清理").findViewById(R.id.download_manage_item_unfinish_remove_iv).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The download thread marks the shared entity done; more than one notice follows.
		DownloadEntity done = DownloadManager.getInstance(ctx).getDownloadQueue().get("5");
		// The entity held in the queue for app 5 is changed in place, as a download thread would
		// change it, and a change notice is sent.
		done.setStatus(DownloadStatus.COMPLETED);
		DownloadDataChanger.getInstance().notifyDownloadDataChange(done);
		assertTrue(until(() -> shown(manage).contains("已完成(1)")));
		// Only now is the delete of app 4 confirmed.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> row(manage, "极简清理") == null));
		assertNull(DownloadEntityController.queryById("4"));
		assertTrue(shown(manage).contains("已完成(1)"));
		// A repeat notice for the same finished download must not add a second row for it.
		DownloadDataChanger.getInstance().notifyDownloadDataChange(done);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shown(manage).stream().filter("文件小管家"::equals).count());
		assertTrue(shown(manage).contains("下载中"));
		// App 5's row now carries the finished section's button.
		assertTrue(row(manage, "文件小管家").findViewById(R.id.download_manage_item_finished_opr_btn) != null);
	}

	@Test
	public void packageAddedMarksInstalledEverywhereAndRemovedResets() throws Exception {
		Activity home = launchHome(20);
		room(1);
		tap(button(home, "云朵输入法"));
		// One slot, so the download runs to completion and the button offers install.
		assertTrue(until(() -> label(button(home, "云朵输入法")).equals("安装")));
		assertTrue(apk("6").exists());
		View header = header("6");
		assertEquals("安装", label(header));
		install("org.demomkt.cloudime", "5.6.0");
		// Both the home row and the detail header already open change their labels on the event.
		event(Intent.ACTION_PACKAGE_ADDED, "org.demomkt.cloudime");
		assertEquals("打开", label(button(home, "云朵输入法")));
		assertEquals("打开", label(header));
		// "Auto delete" is on by default; the state is saved, so a new screen shows it too.
		assertFalse(apk("6").exists());
		assertEquals("打开", label(header("6")));
		// A known app without a download record: nothing to mark.
		DownloadEntityController.delete("11");
		event(Intent.ACTION_PACKAGE_ADDED, "org.demomkt.blockmaster");
		assertNull(DownloadEntityController.queryById("11"));
		shadowOf(ctx.getPackageManager()).deletePackage("org.demomkt.cloudime");
		// Removing the package sets the row, the open header and a newly started header back to
		// the download label.
		event(Intent.ACTION_PACKAGE_REMOVED, "org.demomkt.cloudime");
		assertEquals("下载", label(button(home, "云朵输入法")));
		assertEquals("下载", label(header));
		assertEquals("下载", label(header("6")));
	}

	@Test
	public void backTwiceNotifiesDownloadsAndNoticeOpensManagerThenHome() throws Exception {
		Activity home = launchHome(20);
		room(0);
		tap(button(home, "海豚音乐"));
		// The second tap pauses it, so one unfinished download is left.
		tap(button(home, "海豚音乐"));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Over two seconds later (the real clock, as the app reads it) only the hint again.
		Thread.sleep(2100);
		home.dispatchKeyEvent(back);
		assertFalse(home.isFinishing());
		// A third press inside the window finishes the screen and posts the notice counting
		// unfinished downloads.
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
		int n = DownloadManager.getInstance(ctx).getUnFinishDownloadList().size();
		assertTrue(n > 0);
		Notification notice = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(291);
		assertEquals("有" + n + "个任务正在下载...", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notice's content intent starts the download manager.
		Activity manage = start(shadowOf(notice.contentIntent).getSavedIntent());
		assertTrue(shown(manage).contains("下载管理"));
		// Back from a manager opened this way starts the home screen and finishes the manager.
		manage.dispatchKeyEvent(back);
		assertEquals(HomeActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
		assertTrue(manage.isFinishing());
	}
}
