/*
 * Tests the companies, square, vote and video list screens through their list views, the category
 * drawer on the right, the footer's load-more, the header's pull-down refresh and taps on rows.
 * The private helpers wait for the list to fill, pick a drawer entry, load another page, refresh
 * and open a row, and the tests call them in the order a user would act. Some tests write a list
 * file or preferences before a screen starts so that it begins from that data. Others stop and
 * restart StubServer so that a request fails and the retry can be checked.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.yjc.R;

import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The companies, square, vote and video lists and the pages their rows open. */
public class ListPagesTest extends AppTestSupport {

	/**
	 * Returns the screen's list once getCount passes two. A ListView's count includes header and
	 * footer rows, so this means at least one data row has arrived.
	 */
	private static ListView list(Activity a) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.news_list);
		waitFor(() -> list.getCount() > 2);
		return list;
	}

	private static String rows(ListView list) throws Exception {
		// This condition already holds, so the call adds nothing but what waitFor itself does
		// before the row texts are read.
		waitFor(() -> true);
		return texts(list);
	}

	/** Opens the right drawer by its title button and picks a category there. */
	private static void pick(Activity a, String name) {
		a.findViewById(R.id.titleiii).performClick();
		ViewGroup menu = (ViewGroup) a.findViewById(R.id.demo_menu);
		assertTrue(menu.isShown());
		// Every child whose text equals the name is clicked, not only the first one found.
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (((TextView) menu.getChildAt(i)).getText().equals(name)) {
				menu.getChildAt(i).performClick();
			}
		}
		// Picking an entry must close the drawer again, so the caller can go on using the list.
		assertFalse(menu.isShown());
	}

	private static void loadMore(final ListView list, String lastTitle) throws Exception {
		// The count is taken before the click, so the wait below ends only when the next page has
		// added rows.
		final int before = list.getCount();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> list.getCount() > before);
		// The last position is the footer, so selecting the one before it scrolls the newest data
		// row into view. Without this the row would not be laid out and texts could not find its
		// title.
		list.setSelection(list.getCount() - 2);
		assertTrue(rows(list).contains(lastTitle));
	}

	/** A page whose request fails is asked for again by the next load-more. */
	private static void failThenLoadMore(ListView list, String lastTitle) throws Exception {
		// With the server stopped, the footer click must fail and show the network toast. After
		// the restart, loadMore only succeeds if the same page is requested again rather than
		// skipped.
		StubServer.stop();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> "获取失败，请查看网络是否连接？".equals(toast()));
		StubServer.start();
		loadMore(list, lastTitle);
	}

	/** A list file as the screen keeps it for a day: written earlier today, when there were more pages. */
	private static void file(String name, String json) throws Exception {
		// Mode 0 is MODE_PRIVATE, which replaces any file already stored under this name.
		try (OutputStream o = RuntimeEnvironment.getApplication().openFileOutput(name, 0)) {
			o.write(json.getBytes("UTF-8"));
		}
	}

	private static void refresh(Activity a, ListView list) throws Exception {
		final TextView time = (TextView) a.findViewById(R.id.xlistview_header_time);
		pullDown(list);
		// The test takes the header's last-update prefix as the sign that the pull-down refresh
		// has finished.
		waitFor(() -> time.getText().toString().startsWith("上次更新时间："));
	}

	private static Activity openRow(Activity a, ListView list, int position) throws Exception {
		// getChildAt counts from the first visible row. For example, position 3 with first visible
		// position 1 gives child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		return startNext(a);
	}

	private static String pageUrl(Activity web) {
		// Reads the last URL that the screen's WebView was asked to load.
		return shadowOf((WebView) web.findViewById(R.id.news_web)).getLastLoadedUrl();
	}

	@Test
	public void companiesByCategoryOpenTheirPage() throws Exception {
		NewsiiActivity a = start(intent(NewsiiActivity.class));
		ListView list = list(a);
		assertEquals("名企", ((TextView) a.findViewById(R.id.titleii)).getText());
		// The drawer's title button shows the chosen category's name followed by a space.
		assertEquals("制造 ", ((TextView) a.findViewById(R.id.titleiii)).getText().toString());
		assertEquals("全部\n制造\n服务\n", texts(a.findViewById(R.id.demo_menu)));
		assertTrue(rows(list).contains("东莞精密模具厂\n0769-22000101\n长安镇\n东莞电子有限公司\n0769-22000102\n松山湖\n"));
		// Row 1 is the first company row. Its logo is loaded later, so the test waits for a
		// drawable to appear.
		final ImageView image = (ImageView) list.getChildAt(1).findViewById(R.id.com_image);
		waitFor(() -> image.getDrawable() != null);

		loadMore(list, "东莞纺织服装公司");
		// Switching to another category replaces the rows and also changes the title button's
		// text.
		pick(a, "服务");
		assertEquals("服务 ", ((TextView) a.findViewById(R.id.titleiii)).getText().toString());
		waitFor(() -> rows(list).contains("东莞物流公司\n0769-22000103\n虎门镇\n东莞会计事务所\n"));
		refresh(a, list);
		assertTrue(rows(list).contains("东莞物流公司"));

		// Position 1 is the first row under the header, here the first company of the category
		// picked above.
		Activity web = openRow(a, list, 1);
		assertEquals(NewsWebiiActivity.class, web.getClass());
		assertTrue(pageUrl(web).endsWith("index.php?s=/java/javaNewsView/aid/30"));
	}

	@Test
	public void squareByCategoryOpensItsPage() throws Exception {
		final SquareActivity a = start(intent(SquareActivity.class));
		ListView list = list(a);
		// the first category is shown once its loading dialog closes
		waitFor(() -> !a.progressDialog.isShowing());
		assertEquals("采购", ((TextView) a.findViewById(R.id.titleii)).getText());
		assertEquals("技术论坛\n广场\n投票\n视频\n", texts(a.findViewById(R.id.demo_menu)));
		// Square rows show the title, then a line with the summary indented by four spaces.
		assertTrue(rows(list).contains("Android列表如何分页\n    求教分页加载的写法。\n"));

		pick(a, "广场");
		waitFor(() -> rows(list).contains("周末去哪儿玩\n    推荐几个好去处。\n"));
		loadMore(list, "骑行松山湖");
		refresh(a, list);

		Activity web = openRow(a, list, 1);
		assertEquals(SquareWebActivity.class, web.getClass());
		assertTrue(pageUrl(web).endsWith("index.php?s=/java/javaNewsView/aid/34"));
	}

	@Test
	public void squareCategoryTappedBeforeTheListIsBuiltLeavesTheFirstOne() throws Exception {
		// Stores two square categories, with typeids 41 and 42, as the screen's saved category
		// menu.
		RuntimeEnvironment.getApplication().getSharedPreferences("mydatabase", 0).edit()
				.putString("squareData", "[{\"typeid\":41,\"name\":\"技术论坛\"},{\"typeid\":42,\"name\":\"广场\"}]").commit();
		// The file name is the screen's class name plus the typeid, so this is a list file for the
		// second category.
		file(SquareActivity.class.getName() + 42, "{\"pageSize\":2,\"articleList\":[{\"aid\":34,\"title\":\"周末去哪儿玩\"}]}");
		ActivityController<SquareActivity> c = Robolectric.buildActivity(SquareActivity.class);
		final SquareActivity a = c.create().get();
		a.findViewById(42).performClick(); // the first category's list is still on its way
		c.start().resume().visible();
		// After the early tap, the list and the title still belong to the first category, 41.
		waitFor(() -> rows(list(a)).contains("Android列表如何分页"));
		assertEquals("技术论坛 ", ((TextView) a.findViewById(R.id.titleiii)).getText().toString());
	}

	@Test
	public void pagesWithoutArticlesAddNothing() throws Exception {
		// The file claims a page size of 2 but holds one article, so the screen expects another
		// page that the server does not have.
		file(SquareActivity.class.getName() + 41, "{\"pageSize\":2,\"articleList\":[{\"aid\":32,\"title\":\"Android列表如何分页\"}]}");
		SquareActivity square = start(intent(SquareActivity.class));
		// The square list stops here. The video file below plays the same part for category 46,
		// after one real page is loaded.
		endWithAnEmptyPage(square, list(square));
		file(VideoActivity.class.getName() + 46, "{\"pageSize\":3,\"articleList\":[{\"aid\":81,\"title\":\"莞城夜景延时视频\"}]}");
		VideoActivity video = start(intent(VideoActivity.class));
		ListView list = list(video);
		loadMore(list, "虎门炮台纪录片");
		endWithAnEmptyPage(video, list);
	}

	/**
	 * Clicks load-more and waits until the footer no longer reads as loading. The count must be
	 * unchanged, because a page with no articles adds no rows.
	 */
	private static void endWithAnEmptyPage(Activity a, ListView list) throws Exception {
		int before = list.getCount();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> !"正在加载…".equals(((TextView) a.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString()));
		assertEquals(before, list.getCount());
	}

	@Test
	public void voteListOpensTheVotePage() throws Exception {
		VoteActivity a = start(intent(VoteActivity.class));
		ListView list = list(a);
		assertTrue(rows(list).contains("市民最满意的公交线路\n    选出你常坐的线路。\n年度十大新闻评选\n    投票截止月底。\n"));
		failThenLoadMore(list, "年度最佳志愿者");

		// Position 2 is the second vote row. Its page URL ends with a layout part that the news
		// rows do not have.
		Activity web = openRow(a, list, 2);
		assertEquals(VoteWebActivity.class, web.getClass());
		assertTrue(pageUrl(web).endsWith("index.php?s=/java/javaNewsView/aid/80/layout/av"));
	}

	@Test
	public void videoRowHandsItsPageToTheBrowser() throws Exception {
		VideoActivity a = start(intent(VideoActivity.class));
		ListView list = list(a);
		assertTrue(rows(list).contains("莞城夜景延时视频\n    时长两分钟。\n可园游览视频\n    岭南园林之美。\n"));
		final ImageView image = (ImageView) list.getChildAt(2).findViewById(R.id.square_list_image);
		waitFor(() -> image.getDrawable() != null);
		failThenLoadMore(list, "虎门炮台纪录片");

		// The activity the row opens does not show the video itself. It starts an ACTION_VIEW
		// intent for the page URL and finishes.
		Activity release = openRow(a, list, 2);
		Intent browser = shadowOf(release).getNextStartedActivity();
		assertNotNull(browser);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("index.php?s=/java/javaNewsView/aid/82/layout/c"));
		assertTrue(release.isFinishing());
	}

	@Test
	public void companiesTabsWaitForTheFirstListWhenItFailed() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Saves two company categories, 31 and 32, under one parent. With the server stopped, the
		// first list's request fails.
		app.getSharedPreferences("mydatabase", 0).edit().putString("qiyeData",
				"[{\"typeid\":31,\"name\":\"制造\",\"pid\":30},{\"typeid\":32,\"name\":\"服务\",\"pid\":30}]").commit();
		file(NewsiiActivity.class.getName() + "32", "{\"pageSize\":1,\"articleList\":[{\"aid\":33,\"title\":\"东莞物流公司\"}]}");
		StubServer.stop();
		NewsiiActivity a = start(intent(NewsiiActivity.class));
		waitFor(() -> ShadowToast.showedToast("获取失败，请查看网络是否连接好？"));
		ViewGroup menu = (ViewGroup) a.findViewById(R.id.demo_menu);
		// Child 0 is the 全部 entry, so child 2 is the second saved category.
		assertEquals("服务", ((TextView) menu.getChildAt(2)).getText());
		menu.getChildAt(2).performClick();
		// The tap on a category after the failed first list must not create a progress dialog at
		// all, so the field stays null.
		assertNull(a.progressDialog);
	}
}
