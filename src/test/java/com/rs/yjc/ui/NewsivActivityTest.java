/*
 * Tests the news home as the splash LauncheriiActivity starts it. home() runs the splash, starts
 * the activity it launched and waits for the first category's first article. In the XListView,
 * position 0 is the list's own header and position 1 holds the carousel, so articles start at
 * position 2. The tests cover the category drawer, pull-down refresh, paging, opening a row, the
 * title popup, double Back, a list file older than a day and the carousel's timing.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rs.yjc.R;
import com.rs.yjc.widget.XListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The news home as the splash opens it: list, categories, paging, title popup and Back. */
public class NewsivActivityTest extends AppTestSupport {

	/** Runs the splash (it fills the carousel's flashes), opens the home it starts, waits for the first category. */
	static NewsivActivity home() throws Exception {
		LauncheriiActivity splash = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		// peekNextStartedActivity leaves the intent queued, so startNext below can still take it.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		NewsivActivity home = startNext(splash);
		waitFor(() -> texts(list(home)).contains("地铁二号线开通运营"));
		return home;
	}

	static XListView list(NewsivActivity a) {
		return (XListView) a.findViewById(R.id.news_list);
	}

	/** The row the list shows at the given position (its own header row is position 0). */
	static View row(XListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void listsTheFirstCategoryUnderTheCarousel() throws Exception {
		XListView list = list(home());
		// The carousel ViewPager sits in the row at position 1, above the articles.
		assertTrue(row(list, 1).findViewById(R.id.view_pageri) != null);
		assertEquals("地铁二号线开通运营\n06-07\n", texts(row(list, 2)));
		assertEquals("科技园新增十家企业\n06-06\n", texts(row(list, 3)));
	}

	@Test
	public void aCategoryButtonInTheRightDrawerSwitchesTheList() throws Exception {
		NewsivActivity home = home();
		home.findViewById(R.id.titleiii).performClick();
		RadioGroup menu = (RadioGroup) home.findViewById(R.id.demo_menu);
		assertEquals(View.VISIBLE, ((View) menu.getParent()).getVisibility());
		assertEquals("要闻\n本地\n财经\n", texts(menu));
		// Child 1 of the drawer's group is 本地, the second category.
		menu.getChildAt(1).performClick();
		waitFor(() -> texts(list(home)).contains("南城举办美食节"));
		assertFalse(texts(list(home)).contains("地铁二号线开通运营"));
		assertEquals("本地 ", ((TextView) home.findViewById(R.id.titleiii)).getText().toString());
		assertEquals(View.GONE, ((View) menu.getParent()).getVisibility());
	}

	@Test
	public void pullingDownReloadsTheCategory() throws Exception {
		XListView list = list(home());
		TextView time = (TextView) list.findViewById(R.id.xlistview_header_time);
		pullDown(list);
		waitFor(() -> time.getText().toString().startsWith("上次更新时间："));
		assertTrue(texts(list).contains("地铁二号线开通运营"));
	}

	@Test
	public void loadingMoreAppendsPageTwoThenSaysThereIsNoMore() throws Exception {
		XListView list = list(home());
		View more = list.findViewById(R.id.xlistview_footer_content);
		more.performClick();
		// The adapter count includes the header and the carousel row, then 7 articles, then the
		// footer: 2 + 7 + 1 = 10.
		waitFor(() -> list.getAdapter().getCount() == 2 + 7 + 1);
		// Selecting the last article's position lays that row out, so its title can be read.
		list.setSelection(list.getAdapter().getCount() - 2);
		waitFor(() -> texts(list).contains("图书馆延长开放时间"));
		// There is no third page, so the footer text is expected right after the click, with no
		// wait.
		more.performClick();
		assertEquals("精彩待续", ((TextView) list.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
	}

	@Test
	public void tappingARowOpensItsArticle() throws Exception {
		NewsivActivity home = home();
		XListView list = list(home);
		// Position 3 is the second article, whose aid is 2.
		list.performItemClick(row(list, 3), 3, 0);
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(2, web.getIntExtra("aid", 0));
	}

	@Test
	public void theTitlePopupOpensTheOtherMenus() throws Exception {
		NewsivActivity home = home();
		home.findViewById(R.id.titleii).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The third menu item does not open a screen directly here. It starts an intent carrying
		// the menu URL and the preferences key for its cached menu.
		popup.getContentView().findViewById(R.id.popup_newsiii).performClick();
		Intent third = shadowOf(home).getNextStartedActivity();
		assertTrue(third.getStringExtra("menu").endsWith("s=/java/javaGetMenuii"));
		assertEquals("menuDataii", third.getStringExtra("menuData"));
		// The second item starts another news home, which shows its own title, list and
		// categories.
		popup.getContentView().findViewById(R.id.popup_newsii).performClick();
		NewsivActivity second = startNext(home);
		assertEquals("行业", ((TextView) second.findViewById(R.id.titleii)).getText().toString());
		waitFor(() -> texts(list(second)).contains("音乐节本周末开幕"));
		assertEquals("娱乐\n体育\n", texts(second.findViewById(R.id.demo_menu)));
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		NewsivActivity home = home();
		home.findViewById(R.id.left_item_i).performClick();
		NewsivActivity next = startNext(home);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back only shows a toast. The second, sent next, finishes this screen and also
		// the home it was opened from.
		next.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", toast());
		assertFalse(next.isFinishing());
		next.dispatchKeyEvent(back);
		assertTrue(next.isFinishing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void aCategoryFileOlderThanADayIsReplacedByTheFreshAnswer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String name = NewsivActivity.class.getName() + "1";
		FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE);
		out.write("{\"pageSize\":1,\"articleList\":[{\"aid\":99,\"title\":\"昨天的旧闻\",\"date\":\"2014-01-01 00:00:00\"}]}".getBytes("UTF-8"));
		out.close();
		// Setting the modification time 25 hours back makes the file older than a day, so the home
		// must replace it with the server's answer.
		app.getFileStreamPath(name).setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
		XListView list = list(home());
		assertFalse(texts(list).contains("昨天的旧闻"));
	}

	@Test
	public void theCarouselTurnsAlsoWhenTheListCameAfterItsFirstTick() throws Exception {
		LauncheriiActivity splash = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// Only create and start run at first, so the carousel's first tick can happen before the
		// list arrives.
		ActivityController<NewsivActivity> c = Robolectric.buildActivity(NewsivActivity.class,
				shadowOf(splash).getNextStartedActivity()).create().start();
		// the answers wait on the main looper past the first tick, one second after the start
		Thread.sleep(1500);
		// The remaining lifecycle steps run after the sleep. The carousel must still begin at page
		// 0 and then turn to page 1.
		NewsivActivity home = c.postCreate(null).resume().visible().get();
		waitFor(() -> texts(list(home)).contains("地铁二号线开通运营"));
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pageri);
		assertEquals(0, pager.getCurrentItem());
		waitFor(() -> pager.getCurrentItem() == 1);
	}
}
