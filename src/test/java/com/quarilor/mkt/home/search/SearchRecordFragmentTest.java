/*
 * One Robolectric test for the search record list shown while typing. It stores twenty records,
 * types a text they all contain, and scrolls from the newest record at the top to the oldest at
 * the bottom. It checks that neither the refresh label nor the load-more label ever appears.
 */
package com.quarilor.mkt.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quarilor.mkt.AppTestBase;
import com.quarilor.mkt.R;
import com.quarilor.mkt.db.controller.SearchEntityController;
import com.quarilor.mkt.entities.SearchRecordEntity;
import com.quarilor.mkt.pull.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search record list: a PullToRefreshListView page of base/BaseListFragment, shown while
 * typing in SearchHomeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRecordFragmentTest extends AppTestBase {

	@Test
	public void typedTextListsRecordsDownToTheLastWithoutLoadMore() {
		// Twenty records, 10 to 29. Each createTime equals its number, so 29 is the newest.
		for (int i = 10; i < 30; i++) {
			SearchRecordEntity record = new SearchRecordEntity();
			record.setStr("rec row " + i);
			record.setCreateTime(i);
			SearchEntityController.addOrUpdate(record);
		}
		final Activity activity = start(new Intent(RuntimeEnvironment.getApplication(),
				SearchHomeActivity.class));
		((EditText) activity.findViewById(R.id.searchEt)).setText("rec row");
		// Waits for the newest record to show. The asserts below check the order.
		waitUntil(() -> texts(activity.getWindow().getDecorView()).contains("rec row 29"), 5000);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mPullListLsv))
				.getRefreshableView();
		// Twenty rows match the twenty stored records.
		assertEquals(20, list.getCount());
		List<String> top = texts(activity.getWindow().getDecorView());
		// Newest first: 28 is near the top while the oldest, 10, is still off screen.
		assertTrue(top.toString(), top.contains("rec row 28") && !top.contains("rec row 10"));
		assertFalse(top.contains("正在刷新..."));

		// The records are all there is: the bottom shows the oldest, and asks for no more.
		list.setSelection(19);
		// Scrolling to row 19 brings the oldest record into view.
		waitUntil(() -> texts(activity.getWindow().getDecorView()).contains("rec row 10"), 5000);
		List<String> bottom = texts(activity.getWindow().getDecorView());
		assertTrue(bottom.toString(), bottom.contains("rec row 10"));
		// Reaching the end does not start a load-more.
		assertFalse(bottom.toString(), bottom.contains("正在加载..."));
	}
}
