package com.quarilor.mkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quarilor.mkt.home.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher opens the splash, which opens Home with the server's rows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void launcherReachesHomeWithServerRows() {
		Activity home = launchHome(20);
		assertEquals(HomeActivity.class, home.getClass());
		List<String> texts = texts(home.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("剑影江湖"));
	}
}
