/*
 * Robolectric tests drive the search screen as an outside app would, through an ACTION_MAIN intent
 * naming SearchHomeActivity. The tests cover submitting text, the case-blind "contains" matching
 * of stored records with the newest first, hot key batches and empty input. open first runs
 * launchHome(1) so the hot keys are stored, while search starts the screen directly. Records are
 * written through SearchEntityController before the screen starts, so it lists them from storage
 * as the user types.
 */
package com.quarilor.mkt.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.quarilor.mkt.AppTestBase;
import com.quarilor.mkt.R;
import com.quarilor.mkt.db.controller.SearchEntityController;
import com.quarilor.mkt.entities.SearchRecordEntity;
import com.quarilor.mkt.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The search screen, started by an intent as another app would start it. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

	/**
	 * The first batch of hot keys, in the order they are stored.
	 */
	private static final List<String> FIRST_SIX = Arrays.asList("记账", "公交", "菜谱", "清理", "输入法", "音乐");

	/** Starts the search screen after the splash has stored the hot keys. */
	private static Activity open() {
		launchHome(1);
		return search();
	}

	private static Activity search() {
		// An explicit class name with ACTION_MAIN, as a launcher or another app would send.
		return start(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(),
				SearchHomeActivity.class.getName()));
	}

	private static List<String> shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void back(Activity a) {
		// A full back press needs both the down and the up event. Idling afterwards lets the
		// screen finish.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void typeSubmitSeeResultsThenBackCloses() {
		Activity a = open();
		EditText box = (EditText) a.findViewById(R.id.searchEt);
		box.setText("江湖");
		a.findViewById(R.id.searchSumbitIv).performClick();
		// The result "剑影江湖" contains the submitted "江湖".
		assertTrue(shown(a).toString(), waitUntil(() -> shown(a).contains("剑影江湖"), 10000));
		back(a);
		// From the results, one back press closes the whole screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void tappedRecordSearchesItAndRecordsMatchByContainedTextNewestFirst() {
		long t = System.currentTimeMillis();
		// Three records at rising times, so "other" is the newest and "Qz old" the oldest.
		for (String s : new String[] { "Qz old", "qz new", "other" }) {
			SearchRecordEntity r = new SearchRecordEntity();
			r.setStr(s);
			r.setCreateTime(t++);
			SearchEntityController.addOrUpdate(r);
		}
		// Querying "QZ" finds both qz records regardless of case, newest first, and skips "other".
		assertEquals(Arrays.asList("qz new", "Qz old"), strs(SearchEntityController.queryAllKeyRecord("QZ")));
		// The same text searched again keeps one row, now the newest.
		SearchRecordEntity again = new SearchRecordEntity();
		again.setStr("Qz old");
		again.setCreateTime(t);
		// The same text stored again at a later time replaces its row rather than adding one. It
		// now comes first.
		SearchEntityController.addOrUpdate(again);
		assertEquals(Arrays.asList("Qz old", "qz new"), strs(SearchEntityController.queryAllKeyRecord("qz")));

		Activity a = search();
		((EditText) a.findViewById(R.id.searchEt)).setText("ew");
		// "ew" occurs in "qz new" but not in "Qz old", so only the first shows.
		assertTrue(waitUntil(() -> shown(a).contains("qz new"), 5000));
		assertFalse(shown(a).contains("Qz old"));
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.mPullListLsv)).getRefreshableView();
		// Tapping a record runs its search: the results list appears and the box takes the
		// record's text.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(waitUntil(() -> a.findViewById(R.id.base_fragment_recyclerview) != null, 5000));
		assertEquals("qz new", ((EditText) a.findViewById(R.id.searchEt)).getText().toString());
	}

	private static List<String> strs(List<SearchRecordEntity> records) {
		List<String> out = new ArrayList<String>();
		for (SearchRecordEntity r : records) {
			out.add(r.getStr());
		}
		return out;
	}

	@Test
	public void changeBatchShowsSixAtATimeThenWraps() {
		Activity a = open();
		assertTrue(waitUntil(() -> shown(a).containsAll(FIRST_SIX), 5000));
		// Each tap shows the next batch. The second batch replaces the first completely.
		a.findViewById(R.id.searchChangeLv).performClick();
		idle();
		assertTrue(shown(a).toString(), shown(a).containsAll(Arrays.asList("视频", "跑酷", "塔防", "象棋", "江湖", "notes")));
		assertFalse(shown(a).contains("记账"));
		a.findViewById(R.id.searchChangeLv).performClick();
		idle();
		assertTrue(shown(a).toString(), shown(a).containsAll(Arrays.asList("weather", "方块")));
		assertFalse(shown(a).contains("视频"));
		// After the third batch, the next tap wraps back to the first six.
		a.findViewById(R.id.searchChangeLv).performClick();
		idle();
		assertTrue(shown(a).toString(), shown(a).containsAll(FIRST_SIX));
	}

	@Test
	public void emptySearchIsRefusedAndNoMatchShowsAnEmptyList() {
		Activity a = search();
		EditText box = (EditText) a.findViewById(R.id.searchEt);
		// A spaces-only text is refused with a toast, and the screen stays on the hot keys.
		box.setText("   ");
		a.findViewById(R.id.searchSumbitIv).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(a).contains("热门搜索"));

		box.setText("zzzz");
		a.findViewById(R.id.searchSumbitIv).performClick();
		idle();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.baseSwipeRL);
		// The no-match search must finish refreshing before the empty list is checked.
		assertTrue(waitUntil(() -> !swipe.isRefreshing(), 10000));
		RecyclerView rows = (RecyclerView) a.findViewById(R.id.base_fragment_recyclerview);
		assertEquals(0, rows.getAdapter().getItemCount());
		// The results page replaces the hot keys even with nothing to show.
		assertFalse(shown(a).contains("热门搜索"));
	}
}
