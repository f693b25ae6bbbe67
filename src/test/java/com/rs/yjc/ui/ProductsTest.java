/*
 * Tests the picture wall with its two columns, the type picker, the gallery, the product list and
 * the product page against StubServer. Helpers read a view's text, get a column, count the
 * pictures in both columns, find a picture by its title and swipe a view. Some tests stop the
 * server to show what comes from the preferences or from files written earlier. One test answers
 * on the server's address with an HTML page through serve.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.yjc.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The picture wall, the type picker, the gallery, the product list and the product page. */
public class ProductsTest extends AppTestSupport {

	@Test
	public void wallAddsPagesToTheShorterColumnAndReloadsFromTheTitle() throws Exception {
		ProductActivity wall = start(intent(ProductActivity.class)); // as the drawer's 产品展示 opens it
		waitFor(() -> pictures(wall) == 5);
		assertEquals("品牌", text(wall, R.id.titleii));
		// The first five pictures are split three and two between the columns.
		assertEquals(3, column(wall, R.id.first_column).getChildCount());
		TextView more = (TextView) wall.findViewById(R.id.pro_load);
		more.performClick();
		waitFor(() -> pictures(wall) == 6);
		// The sixth picture goes to the second column, which was shorter, making three and three.
		assertEquals(3, column(wall, R.id.second_column).getChildCount());
		assertTrue(texts(column(wall, R.id.second_column)).contains("护眼台灯"));
		more.performClick();
		// A further click finds no more pages and changes the load text.
		assertEquals("精彩待续", more.getText().toString());

		wall.findViewById(R.id.titleii).performClick();
		// Tapping the title resets the load text and reloads the first page, so the sixth picture
		// is gone.
		assertEquals("加载更多", more.getText().toString());
		waitFor(() -> pictures(wall) == 5);
		assertFalse(texts(wall.findViewById(R.id.pro_scroll)).contains("护眼台灯"));
	}

	@Test
	public void filterPicksATypeAndTheWallShowsOnlyIt() throws Exception {
		ProductActivity wall = start(intent(ProductActivity.class));
		wall.findViewById(R.id.titleiii).performClick();
		ProTypeActivity types = startNext(wall);
		ListView list = (ListView) types.findViewById(R.id.pro_type_list);
		waitFor(() -> texts(list).equals("数码产品\n家居用品\n"));
		// Picking 家居用品 finishes the picker and starts a new wall for that type.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertTrue(types.isFinishing());

		ProductActivity home = startNext(types);
		assertEquals("家居用品", text(home, R.id.titleii));
		waitFor(() -> pictures(home) == 3);
		String shown = texts(home.findViewById(R.id.pro_scroll));
		assertTrue(shown.contains("实木餐桌") && !shown.contains("智能手机"));

		StubServer.stop(); // the types now come from prefs mydatabase/pro_menuData
		home.findViewById(R.id.titleiii).performClick();
		ListView cached = (ListView) ((Activity) startNext(home)).findViewById(R.id.pro_type_list);
		waitFor(() -> texts(cached).equals("数码产品\n家居用品\n"));
	}

	@Test
	public void pictureOpensTheGalleryWhoseCounterFollowsASwipe() throws Exception {
		ProductActivity wall = start(intent(ProductActivity.class));
		waitFor(() -> pictures(wall) == 5);
		picture(wall, "智能手机").performClick();
		ProductDetailActivity gallery = startNext(wall);
		TextView counter = (TextView) gallery.findViewById(R.id.page_text);
		// The counter shows the current picture out of the product's two.
		waitFor(() -> "1/2".equals(counter.getText().toString()));
		swipeLeft(gallery.findViewById(R.id.view_pager));
		waitFor(() -> "2/2".equals(counter.getText().toString()));
	}

	@Test
	public void productListRefreshesLoadsMoreAndOpensTypes() throws Exception {
		ProTypeiActivity a = start(intent(ProTypeiActivity.class)); // by its manifest entry
		ListView list = (ListView) a.findViewById(R.id.pro_type_list);
		// Count includes the header, 5 products and the footer.
		waitFor(() -> list.getCount() == 1 + 5 + 1);
		assertEquals("新品展示", text(a, R.id.titleii));
		String rows = texts(list);
		assertTrue(rows, rows.contains("智能手机\n五英寸大屏。\n1999\n") && rows.contains("实木餐桌\n价格面议。\n面议\n"));

		View footer = a.findViewById(R.id.xlistview_footer_content);
		StubServer.stop(); // a page that failed is asked for again
		footer.performClick();
		waitFor(() -> "获取失败，请查看网络是否连接？".equals(toast()));
		StubServer.start();
		footer.performClick();
		// The retry brings the sixth product, so the failed page was requested again.
		waitFor(() -> list.getCount() == 1 + 6 + 1);
		footer.performClick();
		assertEquals("精彩待续", text(a, R.id.xlistview_footer_hint_textview));
		pullDown(list);
		// A refresh goes back to the first page and resets the footer's text.
		waitFor(() -> list.getCount() == 1 + 5 + 1);
		assertEquals("获取更多", text(a, R.id.xlistview_footer_hint_textview));

		a.findViewById(R.id.titleiv).performClick();
		// Tapping titleiv gives the button the 商品分类 label and starts the type picker.
		assertEquals("商品分类", text(a, R.id.titleiv));
		assertEquals(ProTypeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void productPageIsCachedRefreshesAndOpensTheGallery() throws Exception {
		ProTypeiActivity a = start(intent(ProTypeiActivity.class).putExtra("protypeid", 2).putExtra("protypename", "家居用品"));
		ListView list = (ListView) a.findViewById(R.id.pro_type_list);
		waitFor(() -> list.getCount() == 1 + 3 + 1);
		// Row 1 is the first product, 实木餐桌.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		ProductDetailInfoActivity info = start(open);
		waitFor(() -> text(info, R.id.pro_info_title).equals("实木餐桌"));
		assertEquals("面议", text(info, R.id.pro_info_price));
		assertEquals("价格面议。", text(info, R.id.pro_info_description));
		info.findViewById(R.id.titleii).performClick();
		waitFor(() -> "刷新成功！".equals(toast()));

		StubServer.stop(); // within 24 hours the page comes from its file
		ProductDetailInfoActivity again = start(open);
		assertEquals("实木餐桌", text(again, R.id.pro_info_title));
		again.findViewById(R.id.pro_info_cover).performClick();
		Intent gallery = shadowOf(again).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), gallery.getComponent().getClassName());
		// Tapping the cover opens the gallery with the product's id, 4.
		assertEquals(4, gallery.getIntExtra("id", 0));
	}

	@Test
	public void failedFirstLoadsCloseTheirDialogs() throws Exception {
		StubServer.stop();
		ProductActivity wall = start(intent(ProductActivity.class));
		// The wall and the product list show different failure toasts, one ending in 好.
		waitFor(() -> ShadowToast.showedToast("获取失败，请查看网络是否连接？"));
		assertFalse(wall.progressDialog.isShowing());
		ProTypeiActivity products = start(intent(ProTypeiActivity.class));
		waitFor(() -> ShadowToast.showedToast("获取失败，请查看网络是否连接好？"));
		assertFalse(products.progressDialog.isShowing());
	}

	@Test
	public void typeMenuAnsweredByAnErrorPageIsNotKept() throws Exception {
		StubServer.stop(); // something else answers on the server's address, with a page and not JSON
		HttpServer page = serve("<html><body>502 Bad Gateway</body></html>");
		try {
			start(intent(ProTypeActivity.class));
			waitFor(() -> "获取失败，请查看网络是否连接好？".equals(toast()));
			// An HTML answer fails to load and must leave no pro_menuData behind.
			assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("mydatabase", 0).getString("pro_menuData", null));
		} finally {
			page.stop(0);
		}
	}

	@Test
	public void aLaterPageWithoutProductsAddsNothing() throws Exception {
		// the type's file from earlier today counts two pages; the server now has one
		try (OutputStream o = RuntimeEnvironment.getApplication().openFileOutput("2", 0)) {
			// The file is named by the type id. It reports count 6 with page size 2 but holds one
			// product.
			o.write("{\"count\":6,\"pageSize\":2,\"productList\":[{\"id\":4,\"title\":\"实木餐桌\",\"price\":0}]}".getBytes("UTF-8"));
		}
		ProTypeiActivity a = start(intent(ProTypeiActivity.class).putExtra("protypeid", 2));
		ListView list = (ListView) a.findViewById(R.id.pro_type_list);
		// Before any request the list holds the header, the one product from the file and the
		// footer.
		assertEquals(1 + 1 + 1, list.getCount());
		a.findViewById(R.id.xlistview_footer_content).performClick();
		// The server's second page is empty, so the footer returns to its idle text and the count
		// stays the same.
		waitFor(() -> "查看更多".equals(text(a, R.id.xlistview_footer_hint_textview)));
		assertEquals(1 + 1 + 1, list.getCount());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ViewGroup column(Activity a, int id) {
		return (ViewGroup) a.findViewById(id);
	}

	private static int pictures(Activity a) {
		return column(a, R.id.first_column).getChildCount() + column(a, R.id.second_column).getChildCount();
	}

	private static View picture(Activity a, String title) {
		// Searches the first column, then the second. The caller gets the matching item's picture
		// view, and an AssertionError is thrown when no item has the title.
		for (int id : new int[] {R.id.first_column, R.id.second_column}) {
			for (int i = 0; i < column(a, id).getChildCount(); i++) {
				View item = column(a, id).getChildAt(i);
				if (title.equals(((TextView) item.findViewById(R.id.pro_title)).getText().toString())) {
					return item.findViewById(R.id.pro_pic);
				}
			}
		}
		throw new AssertionError("no picture " + title);
	}

	/** Drags a finger from right to left across the view. */
	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		// Fourteen MOVE events run from x 280 down to 20, and each time is t + 300 - x. So the
		// drag covers 280 pixels in 300 milliseconds, ending at the UP.
		for (int x = 280; x >= 20; x -= 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 200, 0));
	}
}
