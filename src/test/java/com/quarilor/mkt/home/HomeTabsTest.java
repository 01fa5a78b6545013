/*
 * Walks Home's bottom tabs, their sub-tabs and the app list page the way a user would. The tests
 * check texts, row counts, paging toasts and the intents that taps start. Instead of waitUntil,
 * they step the main looper with run(), which moves its clock in 50 ms steps so banners, smooth
 * scrolls and posted work advance without any frames being drawn. Views are found with this file's
 * shown(), which returns the first matching view that is visible on screen, or null. tap() clicks
 * a text through its clickable parent or its list item. A last test drives MyImageSwitcher alone
 * and counts its switching threads.
 */
package com.quarilor.mkt.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilor.mkt.AppTestBase;
import com.quarilor.mkt.R;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.widget.MyImageSwitcher;
import com.quarilor.mkt.widget.autoScroll.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The browsing tabs of Home and the app list page, against the market server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends AppTestBase {

	/** Job 1: tags, banner, online-game row, app rows, paging until "all loaded", taps. */
	@Test
	public void recommendTab() {
		Activity home = launchHome(20);
		View root = home.getWindow().getDecorView();
		assertTrue(texts(root).containsAll(List.of("常用", "热门", "最新", "网游推荐", "更多", "剑影江湖", "18.8万人")));
		AutoScrollViewPager banner = (AutoScrollViewPager) shown(root, R.id.auto_scroll_view_pager);
		// The banner holds five pages, and it turns to page 1 by itself within six seconds of
		// looper time.
		assertEquals(5, banner.getAdapter().getCount());
		assertTrue(shown(root, R.id.auto_scroll_view_pager_indicator).isShown());
		assertTrue(run(() -> banner.getCurrentItem() == 1, 6000));
		RecyclerView list = (RecyclerView) shown(root, R.id.base_fragment_recyclerview);
		// Scrolling to row 4 brings the app row and its icon into view.
		list.scrollToPosition(4);
		assertTrue(run(() -> texts(list).containsAll(List.of("小橘购物清单", "0.31MB", "18.2万人")), 2000));
		ImageView icon = (ImageView) shown(list, R.id.appItemIcon);
		// The icon is loaded once its drawable is no longer the placeholder.
		assertTrue(run(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.image_placeholder, 5000));
		assertFalse("loaded icons stay in memory", ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
		// The observer is registered just before loading more, so it records only the second
		// page's notices.
		List<String> changes = changes(list);
		scrollToEnd(list);
		// 23 is the 13 items of the first load plus 10 for the second page, which arrive as one
		// insert at 13 rather than a full change.
		assertTrue(run(() -> list.getAdapter().getItemCount() == 23, 5000));
		assertEquals("the second page's rows are inserted after the first", List.of("inserted 13+10"), changes);
		scrollToEnd(list);
		assertTrue(toast("数据已全部加载完！"));
		// Resetting the toasts lets the null check below prove that the extra scroll started no
		// further load.
		ShadowToast.reset();
		scrollToEnd(list);
		run(() -> false, 1000);
		assertNull("nothing loads after all loaded", ShadowToast.getTextOfLatestToast());
		tap(list, "Sky Courier");
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Sky Courier", ((AppEntity) detail.getSerializableExtra(ActivityForResultUtil.APP_ENTITY_KEY)).getName());
		list.scrollToPosition(0);
		tap(list, "更多");
		Intent more = shadowOf(home).getNextStartedActivity();
		assertEquals(ListAppActivity.class.getName(), more.getComponent().getClassName());
		// "更多" opens the list page for the online-game interface.
		assertEquals("s=Down/getIndexOnlineGame", ((TagItemInfo) more.getSerializableExtra(ActivityForResultUtil.TAG_ENTITY_KEY)).getInterfaceStr());
	}

	/** Job 2: boutique (tags, ranking row, list, load more), categories, ranking. */
	@Test
	public void gameTab() {
		Activity home = launchHome(20);
		View root = home.getWindow().getDecorView();
		// A sub-tab of -1 leaves the tab page on its first sub-tab.
		tabs(home, 1, -1);
		assertTrue(run(() -> texts(root).containsAll(List.of("网游", "单机", "游戏风云榜", "疾风跑酷", "益智")), 5000));
		scrollToEnd((RecyclerView) shown(root, R.id.base_fragment_recyclerview));
		assertTrue(toast("数据已全部加载完！"));
		tabs(home, 1, 1);
		assertTrue(run(() -> texts(root).containsAll(List.of("休闲", "角色", "策略")), 5000));
		tabs(home, 1, 2);
		assertTrue(run(() -> ranked(root, "方块大师"), 5000));
	}

	/** Job 3: boutique (new-apps row, list, load more; the footer shows while loading), categories, ranking. */
	@Test
	public void softTab() {
		Activity home = launchHome(20);
		View root = home.getWindow().getDecorView();
		tabs(home, 2, -1);
		assertTrue(run(() -> texts(root).containsAll(List.of("优质首发抢先看", "云朵输入法", "极简清理", "清缓存，腾空间")), 5000));
		RecyclerView list = (RecyclerView) shown(root, R.id.base_fragment_recyclerview);
		// The count is 12: the new-apps row, ten apps and the footer.
		assertEquals("row, ten apps, footer", 12, list.getAdapter().getItemCount());
		boolean[] footerShown = {false};
		list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Runs before the list's own listener, which starts the load: look once it has run.
				list.post(() -> footerShown[0] |= texts(list).contains("正在加载..."));
			}
		});
		scrollToEnd(list);
		assertTrue(toast("数据已全部加载完！"));
		// The footer shows during the load and is gone once everything is loaded.
		assertTrue("footer while loading", footerShown[0]);
		assertFalse("footer after", texts(list).contains("正在加载..."));
		tabs(home, 2, 1);
		assertTrue(run(() -> texts(root).containsAll(List.of("生活", "工具", "影音")), 5000));
		tabs(home, 2, 2);
		assertTrue(run(() -> ranked(root, "极简清理"), 5000));
	}

	/** Job 4: software, online and console rankings, each with its rank badges. */
	@Test
	public void rankingsTab() {
		Activity home = launchHome(20);
		View root = home.getWindow().getDecorView();
		// The app expected at rank 1 for each ranking sub-tab, in sub-tab order.
		String[] first = {"极简清理", "剑影江湖", "方块大师"};
		for (int sub = 0; sub < 3; sub++) {
			tabs(home, 3, sub);
			String name = first[sub];
			assertTrue(name, run(() -> ranked(root, name), 5000));
			View badge = shown(root, R.id.app_item_sort_logo);
			// The rank-one row has the first-place badge background.
			assertEquals(R.drawable.bg_sort_first_circle, shadowOf(badge.getBackground()).getCreatedFromResId());
		}
		// Checked on the last sub-tab, whose list goes on with ranks 2 and 3.
		assertTrue(texts(shown(root, R.id.base_fragment_recyclerview)).containsAll(List.of("2", "疾风跑酷", "3", "泡泡三连")));
	}

	/** Job 5: a tag opens the app list page with its title, its list, load more and back. */
	@Test
	public void appListPage() {
		Activity home = launchHome(20);
		tap(home.getWindow().getDecorView(), "热门");
		Activity page = start(shadowOf(home).getNextStartedActivity());
		View root = page.getWindow().getDecorView();
		assertTrue(run(() -> texts(root).contains("极简清理"), 5000));
		assertEquals("热门", ((TextView) shown(root, R.id.topBackViewTitle)).getText().toString());
		RecyclerView list = (RecyclerView) shown(root, R.id.base_fragment_recyclerview);
		// The first page shows ten rows, and one load more brings the count to twenty.
		assertEquals(10, list.getAdapter().getItemCount());
		scrollToEnd(list);
		assertTrue(run(() -> list.getAdapter().getItemCount() == 20, 5000));
		scrollToEnd(list);
		assertTrue(toast("数据已全部加载完！"));
		assertTrue(texts(list).contains("Pebble Kingdom"));
		shown(root, R.id.topBackViewRe).performClick();
		assertTrue(page.isFinishing());
	}

	/** A list the server refuses shows its message; it and an empty list end the refresh with no rows. */
	@Test
	public void failedAndEmptyLists() {
		// One action the server refuses and one category with no apps; both must end the refresh.
		for (String call : new String[] {"s=Down/getNoSuchList", "s=Down/getAppForCategory&Category=999"}) {
			TagItemInfo tag = new TagItemInfo();
			tag.setInterfaceStr(call);
			View root = start(new Intent(RuntimeEnvironment.getApplication(), ListAppActivity.class)
					.putExtra(ActivityForResultUtil.TAG_ENTITY_KEY, tag)).getWindow().getDecorView();
			SwipeRefreshLayout refresh = (SwipeRefreshLayout) shown(root, R.id.baseSwipeRL);
			assertTrue(run(() -> !refresh.isRefreshing(), 5000));
			assertEquals(0, ((RecyclerView) shown(root, R.id.base_fragment_recyclerview)).getAdapter().getItemCount());
		}
		// The latest toast comes from the refused action, so the empty list showed none after it.
		assertEquals("unknown action getNoSuchList", ShadowToast.getTextOfLatestToast());
	}

	/** The banner switcher: a second list replaces the first, and a quick stop and resume leaves one switching thread. */
	@Test
	public void bannerSwitcherReloadsAndRestartsOnce() throws Exception {
		MyImageSwitcher switcher = new MyImageSwitcher(RuntimeEnvironment.getApplication());
		ArrayList<AppEntity> apps = new ArrayList<AppEntity>();
		for (int i = 0; i < 3; i++) {
			apps.add(new AppEntity());
		}
		switcher.initData(apps);
		// Moving on twice leaves the switcher on the third app before the two-app list replaces
		// the list; the click below still opens the first app.
		switcher.nextImg();
		switcher.nextImg();
		switcher.initData(new ArrayList<AppEntity>(apps.subList(0, 2)));
		assertEquals("a dot for each new app", 2, ((ViewGroup) switcher.findViewById(R.id.my_image_switcher_vg)).getChildCount());
		switcher.findViewById(R.id.my_image_switcher_is).performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(apps.get(0), detail.getSerializableExtra(ActivityForResultUtil.APP_ENTITY_KEY));
		// A snapshot of the running threads, so that only threads started after it are counted.
		List<Thread> before = new ArrayList<Thread>(Thread.getAllStackTraces().keySet());
		switcher.resumeAutoImageSwitcher();
		switcher.stopAutoImageSwitcher();
		switcher.resumeAutoImageSwitcher();
		// Four seconds of real time for the started threads to run.
		Thread.sleep(4000);
		long switching = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getClass().getName().endsWith("$AutoThread")).count();
		switcher.stopAutoImageSwitcher();
		// Resume, stop, resume must leave exactly one such thread.
		assertEquals(1, switching);
	}

	/** Records the adapter's insert and change notices, as "inserted start+count". */
	private static List<String> changes(RecyclerView list) {
		// The returned list fills while the test goes on, as notices arrive.
		List<String> seen = new ArrayList<String>();
		list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int start, int count) {
				seen.add("inserted " + start + "+" + count);
			}

			@Override
			public void onItemRangeChanged(int start, int count) {
				seen.add("changed " + start + "+" + count);
			}
		});
		return seen;
	}

	private static boolean toast(String text) {
		return run(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	/** Whether the shown list starts with rank 1 for the app. */
	private static boolean ranked(View root, String name) {
		View list = shown(root, R.id.base_fragment_recyclerview);
		// Rank "1" and the app name must be the list's first two texts.
		return list != null && texts(list).size() > 1 && texts(list).subList(0, 2).equals(List.of("1", name));
	}

	/** Taps a bottom tab of Home, then the sub-tab (from 0) of its tab page. */
	private static void tabs(Activity home, int tab, int sub) {
		((ViewGroup) home.findViewById(R.id.mHomeIndicator)).getChildAt(tab).performClick();
		// Half a second lets the tab page build its sub-tabs.
		run(() -> false, 500);
		if (sub >= 0) {
			// The indicator's first child holds the sub-tab views.
			View indicator = shown(home.getWindow().getDecorView(), R.id.indicator);
			((ViewGroup) ((ViewGroup) indicator).getChildAt(0)).getChildAt(sub).performClick();
			// Robolectric draws no frames: the drawing's computeScroll that turns the page runs here.
			ViewPager pager = (ViewPager) shown(home.getWindow().getDecorView(), R.id.pager);
			run(() -> {
				pager.computeScroll();
				// Done once the pager sits at the sub-tab's offset, e.g. sub 2 with a width of 360
				// gives 720.
				return pager.getScrollX() == sub * pager.getWidth();
			}, 2000);
		}
	}

	/** Runs the main looper, moving its clock, until the condition holds or the time is over. */
	private static boolean run(BooleanSupplier condition, int millis) {
		// Steps millis/50 times (100 for 5000), checking after each step, so the condition is
		// never checked before the first step; it returns false on timeout or interrupt.
		for (int i = 0; i < millis / 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// The short real-time sleep lets background threads, such as HTTP callbacks, post
				// their results.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	private static void scrollToEnd(RecyclerView list) {
		list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
		run(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE, 3000);
	}

	/** The first view with the id that shows on screen. */
	private static View shown(View view, int id) {
		// An invisible or off-screen view and its whole subtree are skipped.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		// Depth first, in child order, so the first match in drawing order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the shown text as a finger would: its clickable parent, or its item in a list view. */
	private static void tap(View root, String text) {
		// Lets pending layout and posted work settle before searching.
		run(() -> false, 600);
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			// findViewsWithText matches substrings regardless of case, so only an exact, visible
			// match is accepted.
			if (v.isShown() && v.getGlobalVisibleRect(new Rect()) && text.equals(((TextView) v).getText().toString())) {
				for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
					// An item of an AdapterView is clicked through performItemClick; this is
					// checked before clickable so the adapter's listener runs.
					if (p.getParent() instanceof AdapterView) {
						AdapterView<?> a = (AdapterView<?>) p.getParent();
						a.performItemClick(p, a.getPositionForView(p), 0);
						return;
					}
					if (p.isClickable()) {
						p.performClick();
						return;
					}
				}
			}
		}
		// Fails the test when no visible view shows exactly this text.
		throw new AssertionError("no shown " + text);
	}
}
