package com.rs.yjc.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Starts the stub server and drives screens the way the app and its host do. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	/** Each test starts with the server's seed data. */
	@Before
	public void startServer() {
		// Stopping first drops whatever the previous test left on the server, including a server
		// it stopped or posts it made, so each test begins from the seed data.
		StubServer.stop();
		StubServer.start();
	}

	/** Runs the main looper until the condition holds; network answers arrive on it. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 15-second deadline runs on the wall clock, not the looper's, because answers come
		// from other threads in real time.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The short sleep gives request threads time to post their results before the next
			// idle.
			Thread.sleep(20);
		}
		// Reached only when the deadline passes; a condition that throws fails the test at once
		// instead.
		fail("timed out");
	}

	/** Starts the activity the given intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// The class comes from the intent's component, so the intent must name a class explicitly;
		// a T that does not match shows up as a ClassCastException at the caller.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Starts the screen the given one asked for last. */
	public static <T extends Activity> T startNext(Activity from) throws Exception {
		// Getting the intent takes it off the shadow, so a second call does not see it again.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		return start(intent);
	}

	public static Intent intent(Class<? extends Activity> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Pulls the view's head down and lets go, as a finger would. */
	public static void pullDown(View v) {
		// Every event shares one timestamp; the moves go down 50 px at a time from 150 to 600, a
		// 500 px drag below the 100 px touch.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 600; y += 50) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** All text the view tree shows, one line per visible TextView. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// The check comes before the recursion, so a view that is INVISIBLE or GONE hides its
		// whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Empty TextViews add no blank line, so expected strings hold only shown text, each piece
		// ending in '\n'.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Stands in for the server (stop it first): every request is answered 200 with the given body. */
	public static HttpServer serve(String body) throws Exception {
		// Port 80 on the loopback is where the tests reach the server, so StubServer must be
		// stopped first or binding fails.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		s.createContext("/", ex -> {
			byte[] b = body.getBytes("UTF-8");
			// Each connection is closed after its answer, so no socket stays open between
			// requests.
			ex.getResponseHeaders().set("Connection", "close");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		return s;
	}
}
