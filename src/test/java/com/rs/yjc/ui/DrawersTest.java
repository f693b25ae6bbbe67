/*
 * Checks the side drawers that BaseActivity adds to screens: the left drawer through the news
 * home, the right drawer through the about list. Each test opens a screen, taps title or drawer
 * items, and then reads either what the drawer shows or which activity Robolectric recorded as
 * started next. The weather text comes from the stub server, which the base class restarts before
 * each test.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rs.yjc.R;
import com.sitech.oncon.barcode.core.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** BaseActivity's drawers: the left one as the news home carries it, the right one on a screen that sets up only that. */
public class DrawersTest extends AppTestSupport {

	/**
	 * Joins city, temperature range and description with single spaces, e.g. "东莞 31℃~25℃ 多云", so
	 * one assertion can compare the whole weather line.
	 */
	private static String weather(Activity a) {
		return ((TextView) a.findViewById(R.id.left_weather_city)).getText() + " "
				+ ((TextView) a.findViewById(R.id.left_weather_temp)).getText() + " "
				+ ((TextView) a.findViewById(R.id.left_weather_info)).getText();
	}

	@Test
	public void showsTheDefaultCitysWeatherThenTheCachedOneOnTheNextScreen() throws Exception {
		NewsivActivity home = NewsivActivityTest.home();
		// Tapping the left title button opens the left drawer; its visibility is read on the
		// parent of the weather view.
		home.findViewById(R.id.titlei).performClick();
		assertEquals(View.VISIBLE, ((View) home.findViewById(R.id.left_weather).getParent()).getVisibility());
		waitFor(() -> weather(home).equals("东莞 31℃~25℃ 多云"));
		// The first drawer item starts another news home, but only its intent is recorded, so the
		// next line builds that screen by hand from the intent.
		home.findViewById(R.id.left_item_i).performClick();
		// Created only: a request's answer could not have arrived yet, so what shows is the cache.
		Activity next = Robolectric.buildActivity(NewsivActivity.class, shadowOf(home).getNextStartedActivity()).create().get();
		assertEquals("东莞 31℃~25℃ 多云", weather(next));
	}

	@Test
	public void itsItemsOpenTheirScreens() throws Exception {
		NewsivActivity home = NewsivActivityTest.home();
		ShadowActivity shadow = shadowOf(home);
		// Parallel arrays: the item at index i must open the screen at index i. Item vi opens the
		// login screen while no member is stored.
		int[] items = {R.id.left_item_i, R.id.left_item_ii, R.id.left_item_iii, R.id.left_item_iv, R.id.left_item_v,
				R.id.left_item_vi, R.id.left_sao, R.id.left_bao};
		Class<?>[] screens = {NewsivActivity.class, SquareActivity.class, NewsiiActivity.class, ProductActivity.class,
				VoteActivity.class, LoginActivity.class, CaptureActivity.class, GuestActivity.class};
		for (int i = 0; i < items.length; i++) {
			home.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}
		// Storing member data under memberData in the LoginActivity preferences makes the same
		// item open the member screen instead.
		RuntimeEnvironment.getApplication().getSharedPreferences("LoginActivity", 0).edit()
				.putString("memberData", "{\"status\":1,\"member\":{\"mname\":\"test\"}}").commit();
		home.findViewById(R.id.left_item_vi).performClick();
		assertEquals(MemberActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.left_app_set).performClick();
		ShadowActivity.IntentForResult option = shadow.getNextStartedActivityForResult();
		assertEquals(OptionActivity.class.getName(), option.intent.getComponent().getClassName());
		assertEquals(100, option.requestCode);
		home.findViewById(R.id.left_weather).performClick();
		ShadowActivity.IntentForResult weather = shadow.getNextStartedActivityForResult();
		assertEquals(WeatherActivity.class.getName(), weather.intent.getComponent().getClassName());
		assertEquals(100, weather.requestCode);
	}

	@Test
	public void aScreenWithOnlyTheRightDrawerOpensWithItsTitle() throws Exception {
		AboutListActivity about = start(intent(AboutListActivity.class));
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.titleii)).getText().toString());
		about.findViewById(R.id.titleiii).performClick();
		assertEquals(View.VISIBLE, ((View) about.findViewById(R.id.demo_menu).getParent()).getVisibility());
	}
}
