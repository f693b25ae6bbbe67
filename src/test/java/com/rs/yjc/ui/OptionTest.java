/*
 * Opens the settings screen from the drawer of WeatherTest's home, through the intent started for
 * a result, and checks each of its three items: a thanks toast, the guest screen, and clearing the
 * mydatabase preferences before going to LauncherActivity.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.rs.yjc.R;

import org.junit.Test;

public class OptionTest extends AppTestSupport {

	@Test
	public void theThreeItems() throws Exception {
		Activity home = WeatherTest.home();
		home.findViewById(R.id.left_app_set).performClick();
		Activity option = start(shadowOf(home).getNextStartedActivityForResult().intent);
		assertTrue(texts(option.getWindow().getDecorView()).contains("设置"));

		option.findViewById(R.id.option_iii).performClick();
		assertEquals("谢谢用本软件", toast());

		option.findViewById(R.id.option_ii).performClick();
		assertEquals(GuestActivity.class.getName(), shadowOf(option).getNextStartedActivity().getComponent().getClassName());

		SharedPreferences prefs = option.getSharedPreferences("mydatabase", Context.MODE_PRIVATE);
		// The preferences must hold entries first, so that emptying them is a visible effect of
		// option_i.
		assertFalse(prefs.getAll().isEmpty());
		option.findViewById(R.id.option_i).performClick();
		assertTrue(prefs.getAll().isEmpty());
		assertEquals(LauncherActivity.class.getName(), shadowOf(option).getNextStartedActivity().getComponent().getClassName());
	}
}
