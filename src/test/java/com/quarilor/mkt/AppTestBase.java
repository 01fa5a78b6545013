package com.quarilor.mkt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilor.mkt.db.DatabaseHelper;
import com.quarilor.mkt.home.download.DownloadDataChanger;
import com.quarilor.mkt.home.download.DownloadManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests: one market server for the whole JVM, the client pointed at it through the
 * "mkt.host" setting before any app class reads it, and waits that run the main looper while
 * other threads work.
 */
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() {
		// The server starts before any test in the class, so the app finds "mkt.host" already set
		// when it first reads it.
		host();
	}

	/**
	 * Each test gets a new application; the app's process-wide singletons (database, download
	 * manager) are forgotten after it, so the next test starts as a new process would.
	 */
	@After
	public void forgetProcessState() throws Exception {
		// The database is closed before its instance is dropped, so the next test opens a fresh
		// one.
		DatabaseHelper.getInstance().close();
		for (Class<?> type : new Class<?>[] { DatabaseHelper.class, DownloadManager.class }) {
			// The static fields are found by the name "instance"; renaming them in the app breaks
			// this reset.
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			// These fields are static, so the target object is null.
			instance.set(null, null);
		}
		// Without this, observers left by the last test's screens would still receive the next
		// test's download changes.
		DownloadDataChanger.getInstance().deleteObservers();
	}

	/** Starts the server once per JVM (sandboxes share system properties) and returns HOST_NAME. */
	public static synchronized String host() {
		// Sandboxes share system properties, so only the first caller starts a server.
		// synchronized keeps two threads from both starting one.
		if (System.getProperty("mkt.host") == null) {
			System.setProperty("mkt.host", MarketServer.start(0).getHostName());
		}
		return System.getProperty("mkt.host");
	}

	/** Runs the main looper until the condition holds, for at most the given time. */
	public static boolean waitUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Work that background threads post to the main looper runs only when it is idled
			// here.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// At 20 ms per round, a 20 s wait polls about 1000 times.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as if the condition had not held.
				return false;
			}
		}
		return false;
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			// The intent must be explicit, because the class is taken from its component.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent);
			// setup takes the activity through create, start and resume and makes it visible.
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the app the way the launcher does, waits while the splash fetches the hot keys, then
	 * starts the screen it opens and waits until that screen shows at least the given texts.
	 */
	public static Activity launchHome(int minTexts) {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Activity welcome = start(launcher);
		// peek leaves the intent queued, so getNextStartedActivity below still finds it.
		waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null, 20000);
		final Activity home = start(shadowOf(welcome).getNextStartedActivity());
		// minTexts counts non-empty texts currently shown anywhere on the home screen.
		waitUntil(() -> texts(home.getWindow().getDecorView()).size() >= minTexts, 20000);
		return home;
	}

	/** The texts of the shown TextViews under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A hidden view hides its whole subtree, so it contributes no texts.
		if (!view.isShown()) {
			return out;
		}
		// Empty texts are skipped. Texts are collected depth-first, in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
