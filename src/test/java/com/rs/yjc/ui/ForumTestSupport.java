package com.rs.yjc.ui;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rs.yjc.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.robolectric.Robolectric;

/** Opens the technical forum the way the app does, and lets "another user" act on the server. */
public abstract class ForumTestSupport extends AppTestSupport {

	/** The splash fills the carousel first; then the forum opens by its manifest entry. */
	public static TechnicalTypeActivity openForum() throws Exception {
		// The splash must run first so the carousel data is loaded; its next started screen shows
		// it is done.
		LauncheriiActivity splash = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
		TechnicalTypeActivity forum = start(intent(TechnicalTypeActivity.class));
		// The forum is ready once the category column has at least one child.
		waitFor(() -> ((ViewGroup) forum.findViewById(R.id.i_column)).getChildCount() > 0);
		return forum;
	}

	/** Taps the category of that name and opens its topic list. */
	public static TechnicalListActivity openList(TechnicalTypeActivity forum, String name) throws Exception {
		ArrayList<View> found = new ArrayList<View>();
		((View) forum.findViewById(R.id.i_column).getParent()).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		// The match is any view whose text contains the name, ignoring case; the first is used,
		// and get(0) throws if none matched.
		found.get(0).performClick();
		TechnicalListActivity list = startNext(forum);
		// More than one child means at least one topic beside the header row.
		waitFor(() -> ((ListView) list.findViewById(R.id.news_list)).getChildCount() > 1);
		return list;
	}

	/** The row the list shows for that position (its header row is position 0). */
	public static View row(ListView lv, int position) {
		// Child indexes count from the first visible row; a position scrolled out of view gives
		// null.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** A request of another client straight to the server, e.g. server("javaReply", "aid", "32", "content", "x"). */
	public static String server(String action, String... kv) throws Exception {
		StringBuilder url = new StringBuilder("http://127.0.0.1/index.php?s=/java/" + action);
		// kv holds name/value pairs, and an odd length throws at kv[i + 1]. Only values are
		// URL-encoded.
		for (int i = 0; i < kv.length; i += 2) {
			url.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
		c.setRequestProperty("Connection", "close");
		// The 10-second read timeout keeps a stalled server from hanging the test.
		c.setReadTimeout(10000);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
