/*
 * Drives the weather city picker from the launch screen. home() follows the LauncheriiActivity
 * splash to the activity it starts and returns that activity once its weather city text is filled.
 * The test opens WeatherActivity for a result, narrows the city list by typing 广, picks the first
 * match and hands the result back to home by hand. It then expects home, and the activity opened
 * from left_item_i, to show the same city, temperature range and weather word.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.yjc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WeatherTest extends AppTestSupport {

	/**
	 * Waits first for the splash to request its next activity, then for the weather city text, so
	 * callers get a home screen whose weather has already loaded.
	 */
	static Activity home() throws Exception {
		final LauncheriiActivity splash = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		final Activity home = startNext(splash);
		waitFor(() -> ((TextView) home.findViewById(R.id.left_weather_city)).getText().length() > 0);
		return home;
	}

	static String weather(Activity a) {
		// Joins city, temperature and weather info with single spaces, the shape the regex in the
		// test expects.
		return ((TextView) a.findViewById(R.id.left_weather_city)).getText() + " "
				+ ((TextView) a.findViewById(R.id.left_weather_temp)).getText() + " "
				+ ((TextView) a.findViewById(R.id.left_weather_info)).getText();
	}

	@Test
	public void typingNarrowsAndTheChosenCityShowsInEveryDrawer() throws Exception {
		Activity home = home();
		home.findViewById(R.id.left_weather).performClick();
		// The intent is kept so that the result can later be delivered against this same request.
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		final WeatherActivity w = start(request);
		final ListView list = w.findViewById(R.id.country_lvcountry);
		// More than one entry means the city list has loaded; its full size is kept to detect the
		// narrowing.
		waitFor(() -> list.getCount() > 1);
		final int all = list.getCount();
		((EditText) w.findViewById(R.id.filter_edit)).setText("广");
		// Typing 广 has to shrink the list, and every entry left must start with it.
		waitFor(() -> list.getCount() < all);
		for (int i = 0; i < list.getCount(); i++) {
			assertTrue(((String) list.getItemAtPosition(i)).startsWith("广"));
		}
		String city = (String) list.getItemAtPosition(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor(() -> w.isFinishing());
		// Robolectric does not pass results between activities by itself, so WeatherActivity's
		// result code and intent are copied to home.
		shadowOf(home).receiveResult(request, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		String shown = weather(home);
		// Expects the chosen city, then a token with a tilde such as 20~28, then one more token.
		assertTrue(shown, shown.matches(city + " \\S+~\\S+ \\S+"));

		// The activity opened from left_item_i has to show the same weather line as home.
		home.findViewById(R.id.left_item_i).performClick();
		assertEquals(shown, weather(startNext(home)));
	}
}
