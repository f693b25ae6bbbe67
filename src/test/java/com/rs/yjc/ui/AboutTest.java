/*
 * Robolectric tests of the about screens against the stub server. They check the about page's
 * labels and site details, the about list opening the tapped article, and an empty reply that
 * shows the network toast, stores nothing and is fetched again on the next start.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.yjc.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

public class AboutTest extends AppTestSupport {

	@Test
	public void aboutShowsTheSiteInfo() throws Exception {
		final Activity a = start(intent(AboutActivity.class));
		assertEquals("关于我们", ((TextView) a.findViewById(R.id.titleii)).getText().toString());
		waitFor(() -> ((TextView) a.findViewById(R.id.site_title)).getText().length() > 0);
		// Compares the whole content tree's texts at once, so any added, removed or reordered
		// label changes this string.
		assertEquals("菜单\n关于我们\n分类\n东莞资讯网\n手机：\n13800138000\n电话：\n0769-22000000\n传真：\n0769-22000001\nQQ：\n10001\n"
				+ "邮箱：\ninfo@example.com\n地址：\n东莞市南城区鸿福路1号\n东莞本地资讯与商务服务平台。\n", texts(a.findViewById(android.R.id.content)));
	}

	@Test
	public void aboutListOpensTheTappedArticle() throws Exception {
		Activity a = start(intent(AboutListActivity.class));
		final ListView list = a.findViewById(R.id.pro_type_list);
		// Waits until the adapter is set and more than one row is laid out, so the second row
		// exists to tap.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		assertEquals("公司简介\n联系我们\n", texts(list));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsWebActivity.class.getName(), next.getComponent().getClassName());
		// The tapped row must open NewsWebActivity with that row's aid, 41 in the stub data.
		assertEquals(41, next.getIntExtra("aid", -1));
	}

	@Test
	public void aboutWithAnEmptyAnswerSaysSoKeepsNothingAndAsksAgainNextTime() throws Exception {
		// The normal stub is stopped so a server that always answers "null" takes its place.
		StubServer.stop();
		HttpServer empty = serve("null");
		try {
			start(intent(AboutActivity.class));
			waitFor(() -> "获取失败，请查看网络是否连接好？".equals(toast()));
		} finally {
			// Stopped in finally, so a failed wait does not leave this server running into the
			// following steps.
			empty.stop(0);
		}
		// The empty reply must leave nothing cached under aboutData in the mydatabase preferences.
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("mydatabase", 0).getString("aboutData", null));
		// With the stub back, a fresh start must fetch again and fill the title.
		StubServer.start();
		final Activity a = start(intent(AboutActivity.class));
		waitFor(() -> "东莞资讯网".equals(((TextView) a.findViewById(R.id.site_title)).getText().toString()));
	}
}
