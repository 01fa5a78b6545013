package com.quarilor.mkt.home.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.quarilor.mkt.AppTestBase;
import com.quarilor.mkt.R;
import com.quarilor.mkt.db.controller.DownloadEntityController;
import com.quarilor.mkt.db.controller.UpdateAppEntityController;
import com.quarilor.mkt.home.download.DownloadManager;
import com.quarilor.mkt.home.download.entities.DownloadEntity;
import com.quarilor.mkt.home.download.entities.DownloadStatus;
import com.quarilor.mkt.pull.PullToRefreshListView;
import com.quarilor.mkt.receivers.MonitorSysReceive;
import com.quarilor.mkt.utilities.ApkUtils;
import com.quarilor.mkt.utilities.FileUtils;
import com.quarilor.mkt.utilities.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Manage tab jobs: update apps, uninstall, APK cleanup, settings. */
@RunWith(RobolectricTestRunner.class)
public class ManageAppsTest extends AppTestBase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Writes a file of the given size. */
	private static File write(File file, int bytes) throws IOException {
		// The file holds that many zero bytes.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
		return file;
	}

	/** Gives the package manager an app whose APK (sourceDir) has the given size. */
	private void install(String pkg, String version, CharSequence label, int bytes, int flags) throws IOException {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		// Both APK paths point at a real file, so the app's size is measured from it.
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = write(
				new File(ctx.getCacheDir(), pkg + ".apk"), bytes).getPath();
		shadowOf(ctx.getPackageManager()).installPackage(info);
	}

	/** The row (a direct child of a list) that shows the text. */
	private static View row(ViewGroup list, String text) {
		// Only direct children are searched, and the first match wins. Returns null when no row
		// shows the text.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static List<String> shown(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	@Test
	public void updateCellBadgeListAndInstalledRowGoes() throws Exception {
		// 2048 × 1024 bytes is shown as "2.00MB" in the update row.
		install("org.demomkt.busline", "4.0.0", "Bus", 2048 * 1024, 0);
		install("org.demomkt.recipes", "1.7.9", "Recipes", 1024, 0);
		Activity home = launchHome(20);
		// Home's UpdateAppThread posts the installed packages; the server knows newer ones.
		assertTrue(waitUntil(() -> UpdateAppEntityController.getUpdateAppList().size() == 2, 10000));
		((ViewGroup) home.findViewById(R.id.mHomeIndicator)).getChildAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = home.findViewById(R.id.manage_grid_view);
		// The first cell shows its title and the count of apps with updates.
		assertEquals("[应用更新, 2]", texts(grid.getChildAt(0)).toString());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity update = start(shadowOf(home).getNextStartedActivity());
		assertTrue(waitUntil(() -> shown(update).contains("Bus"), 10000));
		assertTrue(shown(update).containsAll(List.of("4.0.0-4.0.2", "2.00MB", "公交线路与到站提醒", "更新")));
		// The first row's app is updated; the row left keeps its own app and versions.
		ViewGroup list = ((PullToRefreshListView) update.findViewById(R.id.mPullListLsv)).getRefreshableView();
		assertEquals("Bus", texts(list.getChildAt(0)).get(0));
		// A package-added broadcast for Bus takes its row off the list.
		ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.demomkt.busline")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, row(list, "Bus"));
		assertTrue(texts(row(list, "Recipes")).containsAll(List.of("1.7.9-1.8.0", "一千道家常菜做法")));
		// The stored update list shrinks along with the screen's list.
		assertEquals(1, UpdateAppEntityController.getUpdateAppList().size());
	}

	@Test
	public void updateListHoldsOnlyAppsTheServerHasNewer() throws Exception {
		install("org.demomkt.busline", "4.0.0", "Bus", 1024, 0);
		install("org.demomkt.recipes", "1.7.9", "Recipes", 1024, 0);
		install("org.demomkt.files", "1.2.5", "Files", 1024, 0);
		install("org.demomkt.shoplist", "10.0", "Shop", 1024, 0);
		// Files and Shop are already current, and Unknown is a package the server does not list.
		install("org.example.unknown", "0.1", "Unknown", 1024, 0);
		// First use: nothing stored yet, so the screen starts UpdateAppThread itself.
		ActivityController<UpdateAppActivity> screen = Robolectric.buildActivity(UpdateAppActivity.class).setup();
		Activity update = screen.get();
		assertTrue(waitUntil(() -> shown(update).contains("Recipes"), 10000));
		List<String> texts = shown(update);
		assertTrue(texts.contains("1.7.9-1.8.0"));
		assertFalse(texts.contains("Files") || texts.contains("Shop") || texts.contains("Unknown"));
		// Leaving and coming back keeps one install receiver.
		long receivers = receivers();
		// Two stop and restart cycles. A receiver registered on each resume without being
		// unregistered would raise the count.
		screen.pause().stop().restart().start().resume().pause().stop().restart().start().resume();
		assertEquals(receivers, receivers());
		// Bus goes while the market isn't told: its stored record has no installed app, and pairs no other.
		shadowOf(ctx.getPackageManager()).removePackage("org.demomkt.busline");
		Activity again = start(new Intent(ctx, UpdateAppActivity.class));
		assertTrue(waitUntil(() -> shown(again).contains("Recipes"), 10000));
		assertTrue(shown(again).contains("1.7.9-1.8.0"));
		assertFalse(shown(again).contains("Bus"));
	}

	private long receivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver instanceof MonitorSysReceive).count();
	}

	/** The installed app's status compares versions by number; an app with no launcher screen is not started. */
	@Test
	public void installedStatusAndLaunch() throws Exception {
		install("org.demomkt.recipes", "1.9", "Recipes", 1024, 0);
		// Versions compare by number: 1.10 is newer than 1.9, although "1.10" sorts before "1.9"
		// as text.
		assertEquals(DownloadStatus.UPDATE, ApkUtils.getInstallStatus("org.demomkt.recipes", "1.10", ctx));
		assertEquals(DownloadStatus.INSTALLED, ApkUtils.getInstallStatus("org.demomkt.recipes", "1.9", ctx));
		install("org.demomkt.files", null, "Files", 1024, 0);
		// An installed app with no version name is treated as needing the update.
		assertEquals(DownloadStatus.UPDATE, ApkUtils.getInstallStatus("org.demomkt.files", "1.2.5", ctx));
		// The installed package has no launcher activity, so nothing is started and false comes
		// back.
		assertFalse(ApkUtils.launchApp("org.demomkt.recipes", ctx));
	}

	@Test
	public void uninstallListsThirdPartyAppsAndRemovesRow() throws Exception {
		// 3 × 1024 × 1024 bytes is shown as "3.00MB".
		install("org.example.notes", "1.1", "Notes", 3 * 1024 * 1024, 0);
		// A label that is not a String must still be shown.
		install("org.example.clock", "2.0", new SpannableString("Clock"), 1024, 0);
		// Apps flagged as system apps are left out of the list.
		install("org.example.system", "9.0", "SystemApp", 1024, ApplicationInfo.FLAG_SYSTEM);
		Activity uninstall = start(new Intent(ctx, UninstallActivity.class));
		assertTrue(waitUntil(() -> shown(uninstall).contains("Notes"), 10000));
		ViewGroup list = uninstall.findViewById(R.id.base_fragment_recyclerview);
		View notes = row(list, "Notes");
		assertEquals("[Notes, 1.1, 3.00MB, 卸载]", texts(notes).toString());
		assertTrue(shown(uninstall).contains("Clock"));
		assertFalse(shown(uninstall).contains("SystemApp"));
		notes.findViewById(R.id.uninstallAppsItemBtn).performClick();
		// The dialog stays up while the uninstall runs.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Without root (the test JVM has no su) the system's uninstaller is asked.
		assertTrue(waitUntil(() -> shadowOf(uninstall).peekNextStartedActivity() != null, 5000));
		Intent delete = shadowOf(uninstall).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:org.example.notes", delete.getDataString());
		// The manifest's receiver gets the event (Robolectric registers it without its "package"
		// scheme, so a sent broadcast would not reach it).
		new MonitorSysReceive().onReceive(ctx, new Intent(Intent.ACTION_PACKAGE_REMOVED,
				Uri.parse("package:org.example.notes")));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown(uninstall).contains("Notes"));
		assertTrue(shown(uninstall).contains("Clock"));
		// Removing the app also closes the dialog.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void apkCleanScansDeletesCheckedAndResetsRecord() throws Exception {
		File dir = new File(FileUtils.getDownloadDir());
		// Before the first download there is no folder, and nothing to clean.
		dir.delete();
		Activity none = start(new Intent(ctx, ApkClearActivity.class));
		// A missing folder gives a count of zero and a size of zero.
		assertTrue(waitUntil(() -> shown(none).contains("建议清理(0个，占" + Formatter.formatFileSize(none, 0) + ")"), 5000));
		dir.mkdirs();
		// 1000 + 3000 + 2000 bytes, so 6000 in all.
		write(new File(dir, "7.apk"), 1000);
		write(new File(dir, "8.apk"), 3000);
		write(new File(dir, "9.apk"), 2000);
		Activity clear = start(new Intent(ctx, ApkClearActivity.class));
		String prompt = "建议清理(3个，占" + Formatter.formatFileSize(clear, 6000) + ")";
		assertTrue(waitUntil(() -> shown(clear).contains(prompt), 5000));
		ListView list = ((PullToRefreshListView) clear.findViewById(R.id.apk_clear_lv)).getRefreshableView();
		// The last row is ticked and deleted, and its download record goes back to nothing.
		File last = (File) list.getItemAtPosition(2);
		long size = last.length();
		// A completed record pointing at that file, so the delete can be seen resetting it.
		DownloadEntity record = new DownloadEntity();
		record.setId("7");
		record.setStatus(DownloadStatus.COMPLETED);
		record.setFileSavePath(last.getAbsolutePath());
		DownloadEntityController.addOrUpdate(record);
		View rowLast = row(list, last.getName());
		assertTrue(texts(rowLast).contains(Formatter.formatFileSize(clear, size)));
		rowLast.findViewById(R.id.apk_clear_item_size_cb).performClick();
		clear.findViewById(R.id.apk_clear_del_lv).performClick();
		// Runs main-thread work posted up to two seconds ahead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shown(clear).contains("建议清理(2个，占" + Formatter.formatFileSize(clear, 6000 - size) + ")"));
		assertFalse(last.exists());
		assertEquals(2, dir.list().length);
		assertEquals(DownloadStatus.NOTHING, DownloadEntityController.queryById("7").getStatus());
		// Ticking one of the two rows left is not all; check all, then delete: the folder is emptied and the box unticks.
		CheckBox all = clear.findViewById(R.id.apk_clear_all_cb);
		row(list, ((File) list.getItemAtPosition(0)).getName()).findViewById(R.id.apk_clear_item_size_cb).performClick();
		assertFalse(all.isChecked());
		all.performClick();
		clear.findViewById(R.id.apk_clear_del_lv).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(dir.list().length > 0 || all.isChecked());
		assertTrue(shown(clear).contains("建议清理(0个，占" + Formatter.formatFileSize(clear, 0) + ")"));
	}

	@Test
	public void settingsRowsSaveTheirKeysAndShowThemAgain() {
		// Each pair is a row's label and the preference key it saves to.
		String[][] rows = { { "应用更新提醒", "set_update_prompt" }, { "内容推荐提醒", "set_content_recommend_prompt" },
				{ "安装完成后自动删除安装包", "set_auto_del_apk" }, { "下载完成后提示安装", "set_prompt_install" },
				{ "显示图片", "set_display_img" }, { "免费流量", "set_low_prower_wifi" } };
		int limit = 0;
		// Round 0 turns every toggle off. Round 1 reopens the screen and turns every toggle back
		// on.
		for (int round = 0; round < 2; round++) {
			Activity set = start(new Intent(ctx, SetActivity.class));
			ViewGroup container = (ViewGroup) ((ViewGroup) set.findViewById(R.id.setContainerScrollView)).getChildAt(0);
			for (String[] r : rows) {
				// The toggle shows the saved value (all start on), so a click saves the other one.
				row(container, r[0]).findViewById(R.id.mWidgetRowTb).performClick();
				// The default passed is the opposite of the expected value, so the check only
				// passes if the key was really written.
				assertEquals(r[1], round == 1, SPUtils.getParam(ctx, r[1], round == 0));
			}
			// "-" lowers the download task limit, then "+" (after reopening) raises it again.
			ViewGroup count = row(container, "同时下载应用数量").findViewById(R.id.quantityView_default);
			// The middle text of the quantity view is the number.
			int shownNum = Integer.parseInt(texts(count).get(1));
			if (round == 0) {
				limit = shownNum;
			}
			// Round 1 must show the limit that round 0 lowered and saved.
			assertEquals(limit - round, shownNum);
			// Child 0 is "-" and child 2 is "+".
			count.getChildAt(round == 0 ? 0 : 2).performClick();
			assertEquals(limit - 1 + round, SPUtils.getParam(ctx, "set_download_num", 0));
			// The saved limit also reaches DownloadManager.
			assertEquals(limit - 1 + round, DownloadManager.getInstance(ctx).getMaxDownloadTasks());
		}
	}
}
