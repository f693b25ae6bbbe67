/*
 * Tests the intro pager and the splash screen. The splash loads the flash picture list into the
 * mydatabase preferences and BaseActivity.flashes before opening the news home, and assertNewsHome
 * checks the intent both screens hand on. The tests vary what is cached and what answers requests:
 * the stub server, nothing, or the HTML page from serve.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rs.yjc.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** The two ways in: the intro pager and the splash. */
public class LauncherTest extends AppTestSupport {

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mydatabase", 0);
	}

	private void assertNewsHome(Intent next) {
		assertEquals(NewsivActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("烟草", next.getStringExtra("title"));
		assertEquals("menuData", next.getStringExtra("menuData"));
		assertEquals(true, next.getStringExtra("menu").endsWith("s=/java/javaGetMenu"));
	}

	@Test
	public void introPagerEntersTheNewsHomeFromItsLastPage() throws Exception {
		// Caching two flashes lets the pager reach the news home without waiting for the server.
		prefs().edit().putString("flashData", "[\"a.png\",\"b.png\"]").commit();
		LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		TextView enter = (TextView) a.findViewById(R.id.lancher_text);
		assertEquals(View.GONE, enter.getVisibility());

		((ViewPager) a.findViewById(R.id.view_pageri)).setCurrentItem(3);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertNewsHome(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void introPagerWaitsWithNothingCachedAndNoServer() throws Exception {
		StubServer.stop();
		LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// the request's retries sleep on the shared clock: let them end here, not in a later test
		waitFor(() -> "获取失败，网络阻塞".equals(toast()));
		((ViewPager) a.findViewById(R.id.view_pageri)).setCurrentItem(3);
		a.findViewById(R.id.lancher_text).performClick();
		assertEquals("等待初始化", toast());
		// With no flashes, the enter tap only shows a toast and starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void splashFetchesTheFlashesCachesThemAndOpensTheNewsHome() throws Exception {
		LauncheriiActivity a = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		// peek leaves the intent in place, so the get in the next line still returns it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertNewsHome(shadowOf(a).getNextStartedActivity());
		String cached = prefs().getString("flashData", null);
		assertFalse(BaseActivity.flashes.isEmpty());
		// The cached JSON array and the static list must hold the same names in the same order.
		assertEquals(Arrays.asList(new com.google.gson.Gson().fromJson(cached, String[].class)), BaseActivity.flashes);
	}

	@Test
	public void splashWithACacheWaitsOneSecondAndNeedsNoServer() throws Exception {
		StubServer.stop();
		prefs().edit().putString("flashData", "[\"a.png\",\"b.png\"]").commit();
		LauncheriiActivity a = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		// With a cache, nothing starts at once. idleFor then advances the main looper's clock by
		// one second, which brings up the news home.
		assertNull(shadowOf(a).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNewsHome(shadowOf(a).getNextStartedActivity());
		assertEquals(Arrays.asList("a.png", "b.png"), BaseActivity.flashes);
	}

	@Test
	public void splashWithoutTheServerSaysSoAndStays() throws Exception {
		StubServer.stop();
		LauncheriiActivity a = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		waitFor(() -> "获取失败，网络阻塞".equals(toast()));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aFlashAnswerThatIsNoListIsNeitherUsedNorKept() throws Exception {
		StubServer.stop();
		com.sun.net.httpserver.HttpServer page = serve("<html><body>Error</body></html>");
		try {
			LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
			waitFor(() -> "获取失败，网络阻塞".equals(toast()));
			((ViewPager) a.findViewById(R.id.view_pageri)).setCurrentItem(3);
			a.findViewById(R.id.lancher_text).performClick();
			assertEquals("等待初始化", toast());
			LauncheriiActivity splash = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
			waitFor(() -> "获取失败，网络阻塞".equals(toast()));
			assertNull(shadowOf(splash).getNextStartedActivity());
		} finally {
			page.stop(0);
		}
		// Once the HTML server is gone, no flashData has been stored, and a restarted stub lets a
		// new splash go on to the news home.
		assertNull(prefs().getString("flashData", null));
		StubServer.start();
		LauncheriiActivity splash = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertNewsHome(shadowOf(splash).getNextStartedActivity());
	}
}
