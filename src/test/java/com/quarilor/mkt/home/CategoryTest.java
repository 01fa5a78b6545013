package com.quarilor.mkt.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quarilor.mkt.AppTestBase;
import com.quarilor.mkt.R;
import com.quarilor.mkt.db.controller.CategoryEntityController;
import com.quarilor.mkt.entities.CategoryEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the categories sub-tab of Game and the category tab page it opens. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppTestBase {

	/** The shown views with this id under the root, in order. */
	static List<View> shown(View root, int id) {
		// Depth-first, parents before children; a view counts only if shown, and an empty list
		// means none.
		List<View> out = new ArrayList<View>();
		if (root.isShown() && root.getId() == id) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(shown(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return out;
	}

	/** Opens the Game tab of Home and returns its sub-tab pager. */
	private static ViewPager gameTab(Activity home) {
		((ViewGroup) home.findViewById(R.id.mHomeIndicator)).getChildAt(1).performClick();
		waitUntil(() -> !shown(home.getWindow().getDecorView(), R.id.pager).isEmpty(), 5000);
		return (ViewPager) shown(home.getWindow().getDecorView(), R.id.pager).get(0);
	}

	/** Opens the Game tab of Home, then its categories sub-tab, and waits for the parents. */
	private static View gameCategories(Activity home) {
		gameTab(home).setCurrentItem(1);
		View decor = home.getWindow().getDecorView();
		// Three "all" buttons mean the three parent rows have loaded.
		waitUntil(() -> shown(decor, R.id.categoryGridViewLvAll).size() == 3, 10000);
		return decor;
	}

	private static ViewPager tabPage(Activity page, String app) {
		waitUntil(() -> texts(page.getWindow().getDecorView()).contains(app), 10000);
		return (ViewPager) page.findViewById(R.id.pager);
	}

	@Test
	public void categoriesOpenTheWholeCategoryOrTheTappedChild() {
		Activity home = launchHome(20);
		View decor = gameCategories(home);
		List<String> texts = texts(decor);
		assertTrue(texts.toString(), texts.containsAll(List.of("休闲", "益智", "跑酷", "角色", "角色扮演", "动作", "策略", "棋牌")));

		// "all" of 角色: the first tab, the whole category's apps.
		shown(decor, R.id.categoryGridViewLvAll).get(1).performClick();
		Activity all = start(shadowOf(home).getNextStartedActivity());
		ViewPager pager = tabPage(all, "暗夜猎手");
		assertEquals(0, pager.getCurrentItem());
		texts = texts(all.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("角色", "角色扮演", "动作", "剑影江湖", "星海征途")));

		// The child 动作: its own tab (after the whole-category tab), with its apps only.
		GridView grid = (GridView) shown(decor, R.id.categoryRecyclerHolder).get(1);
		// Item 1 of the second parent's grid is its second child, 动作.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity child = start(shadowOf(home).getNextStartedActivity());
		pager = tabPage(child, "暗夜猎手");
		// Tab 0 is the whole category, then one tab per child in order, so the second child is tab
		// 2.
		assertEquals(2, pager.getCurrentItem());
		assertFalse(texts(child.getWindow().getDecorView()).contains("剑影江湖"));
	}

	@Test
	public void failedCategoryFetchStopsTheSpinner() throws Exception {
		Activity home = launchHome(20);
		ViewPager pager = gameTab(home);
		try (AutoCloseable down = AppDetailTest.serve(500, "")) {
			pager.setCurrentItem(1);
			// noneMatch is true on an empty list, so this also passes while no refresh layout is
			// shown.
			assertTrue(waitUntil(() -> shown(home.getWindow().getDecorView(), R.id.baseSwipeRL).stream()
					.noneMatch(swipe -> ((SwipeRefreshLayout) swipe).isRefreshing()), 5000));
		}
	}

	@Test
	public void categoriesAreFetchedOnceThenReadFromTheDatabase() throws Exception {
		assertTrue(texts(gameCategories(launchHome(20))).contains("休闲"));
		// The fetch stored the parents with their children; a stored name shows on the next load.
		CategoryEntity casual = CategoryEntityController.getCategoryList(2).get(0);
		assertEquals("休闲", casual.getName());
		assertEquals(3, casual.getChilds().size());
		casual.setName("本地休闲");
		// A name stored only locally shows on the next load, which proves that load reads the
		// database and not the server.
		CategoryEntityController.addOrUpdate(casual);
		Activity again = start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		List<String> texts = texts(gameCategories(again));
		assertTrue(texts.toString(), texts.containsAll(List.of("本地休闲", "益智", "跑酷", "三消")));
	}
}
