/*
 * Tests the supply-and-demand section: its list with two category tabs, the posting form that
 * picks a gallery picture and uploads it, and a post's detail page. JobTest reuses the static
 * helpers here. openList passes through the splash before opening a list, and row reads the text
 * of one list row. openLate rebuilds a list after aging a file named after it, and pick answers
 * the form's gallery request. Lists and pages fill from the stub server asynchronously, so each
 * check waits on the main looper for its expected text.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rs.yjc.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** 供求信息: the list, posting with a picture from the gallery, and a post's page. */
public class GongQiuTest extends AppTestSupport {

	/** The splash fills the carousel, then the list opens by its manifest entry and shows its first rows. */
	static <T extends Activity> T openList(Class<T> c) throws Exception {
		// The splash is started only to fill the carousel. Once it has asked for its next screen
		// that work is done, and peek leaves its intent unconsumed.
		final LauncheriiActivity splash = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		final T list = start(intent(c));
		// Position 2 is the first post row, after the header and the carousel. An empty string
		// means the row is not laid out yet, so the wait polls until data arrives.
		waitFor(() -> row(list, 2).length() > 0);
		return list;
	}

	/** What the row at this list position (after the list's own header and the carousel) shows. */
	static String row(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.news_list);
		// Maps an adapter position to a child index by subtracting the first visible position,
		// e.g. position 2 with nothing scrolled is child 2. A null child yields "", so callers can
		// poll.
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		return v == null ? "" : texts(v);
	}

	static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A visit two days after the first: the menu is kept, the first tab is tapped before its page comes again, and that
	 * page is taken in after the carousel's first tick. */
	static <T extends Activity> T openLate(Class<T> c, int first) throws Exception {
		// Ages the file named after the list class plus the first tab's id by 48 * 3600 * 1000 =
		// 172,800,000 ms, so the rebuilt list finds it two days old.
		openList(c).getFileStreamPath(c.getName() + first).setLastModified(System.currentTimeMillis() - 48 * 3600 * 1000L);
		ActivityController<T> late = Robolectric.buildActivity(c, intent(c)).create();
		// The tab is tapped after create but before start and resume, while the first page has not
		// yet been taken in.
		late.get().findViewById(first).performClick();
		late.start().postCreate(null).resume();
		Thread.sleep(1500);
		return late.visible().topActivityResumed(true).get();
	}

	static int page(Activity a) {
		return ((ViewPager) a.findViewById(R.id.view_pageri)).getCurrentItem();
	}

	/** The gallery answers the form's pick with this item. */
	static void pick(Activity form, Uri item) {
		form.findViewById(R.id.jishu_image).performClick();
		// The picture button shows a popup. Its popup_camerai entry starts the pick for a result,
		// which is then answered with RESULT_OK and the item as data.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_camerai).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(item));
	}

	@Test
	public void listShowsTheFirstCategorySwitchesLoadsMoreAndOpensPostsAndTheForm() throws Exception {
		final GongQiuListActivity a = openList(GongQiuListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.news_list);
		assertEquals("供应\n求购\n", texts(a.findViewById(R.id.demo_menu)));
		assertEquals("供应模具钢材\n2014-06-06\n刘先生\n", row(a, 2));

		// The tab whose view id is 12 switches the list to 求购 posts, as the awaited row shows.
		a.findViewById(12).performClick();
		waitFor(() -> row(a, 2).equals("求购二手注塑机\n2014-06-05\n黄先生\n"));

		a.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("精彩待续", ((TextView) a.findViewById(R.id.xlistview_footer_hint_textview)).getText());

		// Tapping position 2 opens the detail page for that post and passes its id, 22, as aid.
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent post = shadowOf(a).getNextStartedActivity();
		assertEquals(GongQiuDetailInfoActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(22, post.getIntExtra("aid", 0));

		a.findViewById(R.id.titleiv).performClick();
		assertEquals(GongQiuReleaseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void postWithAGalleryPictureHeadsItsCategoryAndCarriesThePicture() throws Exception {
		final GongQiuListActivity list = openList(GongQiuListActivity.class);
		list.findViewById(R.id.titleiv).performClick();
		final GongQiuReleaseActivity r = startNext(list);
		assertEquals("供应\n", texts(r.findViewById(R.id.jishu_type)));

		r.findViewById(R.id.jishu_submit).performClick();
		assertEquals("标题不能为空-=！", toast());

		// The gallery holds one picture; it answers with that picture's MediaStore row.
		ContentValues picked = new ContentValues();
		picked.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.png");
		picked.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting the row makes the media store assign a _data path, and the picture file is
		// then written at that path. Files.copy throws if something already sits there.
		Uri uri = r.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picked);
		Cursor row = r.getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		file.getParentFile().mkdirs();
		Files.copy(r.getResources().openRawResource(R.drawable.tabxyz), file.toPath());
		r.findViewById(R.id.jishu_image).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.popup_camerai).performClick();
		Intent pick = shadowOf(r).getNextStartedActivityForResult().intent;
		// The pick is asked with ACTION_GET_CONTENT, and the answer carries the MediaStore uri of
		// the inserted row.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(r).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		final TextView tip = (TextView) r.findViewById(R.id.images_tip);
		// The upload tip goes GONE when the upload ends, but its text still starts with the
		// uploading message. The latest toast holds the uploaded picture's name, which begins with
		// thumb_up and is checked again on the detail page.
		waitFor(() -> tip.getVisibility() == View.GONE);
		assertTrue(tip.getText().toString().startsWith("上传图片中。。。"));
		String picture = toast();
		assertTrue(picture, picture.startsWith("thumb_up"));

		fill(r, R.id.jishu_title, "供应不锈钢板");
		fill(r, R.id.jishu_content, "厚度齐全。");
		fill(r, R.id.jishu_author, "周先生");
		fill(r, R.id.jishu_lx, "13800000009");
		r.findViewById(R.id.jishu_submit).performClick();
		waitFor(() -> r.isFinishing());
		assertEquals("发布成功=-=", toast());

		ListView lv = (ListView) list.findViewById(R.id.news_list);
		// Pulling the list down refreshes it, so the new post comes to position 2.
		pullDown(lv);
		waitFor(() -> row(list, 2).startsWith("供应不锈钢板\n"));
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		final GongQiuDetailInfoActivity d = startNext(list);
		waitFor(() -> texts(d.findViewById(R.id.pro_info_lx)).equals("13800000009\n"));
		d.findViewById(R.id.pro_info_image).performClick();
		assertEquals(picture, shadowOf(d).getNextStartedActivity().getStringExtra("imageUrl"));
	}

	@Test
	public void postPageShowsTheFieldsRefreshesOpensThePictureAndKeepsItForADay() throws Exception {
		Intent intent = intent(GongQiuDetailInfoActivity.class).putExtra("aid", 20);
		final GongQiuDetailInfoActivity d = start(intent);
		final View page = (View) d.findViewById(R.id.pro_info_title).getParent();
		String shown = "供应模具钢材\n2014-06-06 08:00:00\n刘先生\n13800000001\n现货充足，价格优惠。\n";
		waitFor(() -> texts(page).equals(shown));

		TextView title = (TextView) d.findViewById(R.id.titleii);
		// Tapping the title refreshes the page: it reads 刷新中... while the request runs and returns
		// to 供求详情 after the success toast.
		title.performClick();
		assertEquals("刷新中...", title.getText());
		waitFor(() -> "刷新成功！".equals(toast()));
		assertEquals("供求详情", title.getText());

		d.findViewById(R.id.pro_info_image).performClick();
		Intent image = shadowOf(d).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("thumb_g1.png", image.getStringExtra("imageUrl"));

		// With the server stopped, a new page shows the same text right after setup, with no
		// waiting, so the text comes from what the first page stored.
		StubServer.stop();
		GongQiuDetailInfoActivity again = start(intent);
		assertEquals(shown, texts((View) again.findViewById(R.id.pro_info_title).getParent()));
	}

	@Test
	public void aTabTappedBeforeTheFirstPageIsTakenInAndTheCarouselStillTurns() throws Exception {
		final GongQiuListActivity a = openLate(GongQiuListActivity.class, 11);
		// Both must hold: the first tab's rows arrived despite the early tap, and the carousel
		// moved on to page 1.
		waitFor(() -> row(a, 2).startsWith("供应模具钢材\n") && page(a) == 1);
	}

	@Test
	public void aPickWithoutAFileIsToldASquarePhotoIsScaledAndAFailedPostClosesItsDialog() throws Exception {
		GongQiuListActivity list = openList(GongQiuListActivity.class);
		list.findViewById(R.id.titleiv).performClick();
		final GongQiuReleaseActivity r = startNext(list);
		// No row was inserted with id 999, so the picked uri yields no file path and the form says
		// so.
		pick(r, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999"));
		assertEquals("获取图片路径失败！", toast());

		Uri uri = r.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Cursor row = r.getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		file.getParentFile().mkdirs();
		// A 1000 x 1000 picture is shown 500 pixels wide, half its size.
		ImageIO.write(new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB), "png", file);
		pick(r, uri);
		assertEquals(500, ((BitmapDrawable) ((ImageView) r.findViewById(R.id.jishu_image)).getDrawable()).getBitmap().getWidth());
		waitFor(() -> r.findViewById(R.id.images_tip).getVisibility() == View.GONE);

		fill(r, R.id.jishu_title, "供应铝型材");
		fill(r, R.id.jishu_content, "规格齐全。");
		fill(r, R.id.jishu_author, "吴先生");
		fill(r, R.id.jishu_lx, "13800000010");
		// Stopping the server after the upload makes only the post itself fail. The submitting
		// dialog must be closed once the failure toast shows.
		StubServer.stop();
		r.findViewById(R.id.jishu_submit).performClick();
		waitFor(() -> "获取失败，请查看网络是否连接？".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
