/*
 * Tests TechnicalReleaseActivity, the form for posting a topic, from validation through image
 * upload to the posted topic. Gallery, set up as the provider for the media authority, answers a
 * query with one DATA row pointing at pick.png in the files dir, which the tests write as a real
 * PNG just before a pick. The first test refuses empty content, then picks a gallery image,
 * uploads it, posts under 广场 and follows the new topic to its image link. The second test has a
 * camera photo fail to save. The third covers a bare start, a pick with no path and an upload with
 * the server stopped.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.rs.yjc.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.StubServer;

public class TechnicalReleaseTest extends ForumTestSupport {

	/** The media store: each image row names the file pick.png in the app's files dir. */
	public static class Gallery extends ContentProvider {
		/**
		 * Every argument is ignored, so any media id resolves to the same path; the file itself is
		 * written by the test before the pick, not by the provider.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			row.addRow(new Object[] {new File(getContext().getFilesDir(), "pick.png").getPath()});
			return row;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void emptyContentIsRefusedThenAGalleryImageIsUploadedAndTheTopicPostedHeadsItsList() throws Exception {
		TechnicalTypeActivity forum = openForum();
		// The form is opened from the forum page; when started bare, as the third test shows, it
		// finds no categories and closes.
		forum.findViewById(R.id.titleiv).performClick();
		TechnicalReleaseActivity form = startNext(forum);
		((EditText) form.findViewById(R.id.jishu_title)).setText("新人报到");
		// With the title filled but the content empty, submit shows a toast and starts nothing.
		form.findViewById(R.id.jishu_submit).performClick();
		assertEquals("内容不能为空-=！", toast());
		assertNull(shadowOf(form).getNextStartedActivity());

		((EditText) form.findViewById(R.id.jishu_content)).setText("大家好");
		Spinner type = (Spinner) form.findViewById(R.id.jishu_type);
		// The category spinner offers four entries; index 1 is 广场, the category the post is later
		// looked up in.
		assertEquals(4, type.getCount());
		type.setSelection(1);
		waitFor(() -> "广场".equals(type.getSelectedItem().toString()));

		// A real 40x30 PNG at the path the Gallery row names, so the form has a readable file to
		// upload.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(form.getFilesDir(), "pick.png"));
		Robolectric.setupContentProvider(Gallery.class, "media");
		form.findViewById(R.id.jishu_image).performClick();
		// The image button opens a popup; popup_camerai is the gallery choice, which asks with
		// ACTION_GET_CONTENT as checked below.
		shadowOf(form.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_camerai).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The result is fed back by hand with media id 7, which Gallery maps to pick.png like any
		// other id.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The upload is awaited through its toast; afterwards the image tip is hidden.
		waitFor(() -> "上传图片成功".equals(toast()));
		assertEquals(View.GONE, form.findViewById(R.id.images_tip).getVisibility());

		form.findViewById(R.id.jishu_submit).performClick();
		// Posting is asynchronous; peeking leaves the started intent in place for startNext below.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals("发布成功=-=", toast());
		// The activity started after posting is used like the forum page, and the 广场 list it leads
		// to shows the new topic first.
		TechnicalListActivity list = openList(startNext(form), "广场");
		ListView lv = (ListView) list.findViewById(R.id.news_list);
		assertTrue(texts(row(lv, 1)).startsWith("新人报到\n"));

		// The uploaded image went with the post.
		lv.performItemClick(row(lv, 1), 1, 0);
		TechnicalDetail2Activity topic = startNext(list);
		waitFor(() -> topic.findViewById(R.id.jishu_detail_image).hasOnClickListeners());
		topic.findViewById(R.id.jishu_detail_image).performClick();
		// The server names uploads thumb_up plus a counter, so this prefix shows that the post
		// carried the uploaded name and not the local file path.
		assertTrue(shadowOf(topic).getNextStartedActivity().getStringExtra("imageUrl").startsWith("thumb_up"));
	}

	@Test
	public void aPhotoThatCannotBeSavedIsReportedAndNotUploaded() throws Exception {
		// storage is there, but the folder the photo is saved to can't be written (here it doesn't exist)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TechnicalTypeActivity forum = openForum();
		forum.findViewById(R.id.titleiv).performClick();
		TechnicalReleaseActivity form = startNext(forum);
		form.findViewById(R.id.jishu_image).performClick();
		// popup_cameraii is the camera choice, which asks with ACTION_IMAGE_CAPTURE.
		shadowOf(form.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_cameraii).performClick();
		Intent shot = shadowOf(form).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The camera result carries a Bitmap in the data extra, which has to be saved to a file
		// before any upload; that save fails here, so only the path toast appears.
		shadowOf(form).receiveResult(shot, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		assertEquals("获取图片路径失败！", toast());
		assertEquals(View.GONE, form.findViewById(R.id.images_tip).getVisibility());
	}

	@Test
	public void withoutCategoriesTheFormClosesAndAPickWithoutAFileOrAFailedUploadLeavesSubmitUsable() throws Exception {
		// Started without the forum page, the form gets no categories, shows 类别获取失败 and finishes.
		TechnicalReleaseActivity none = start(intent(TechnicalReleaseActivity.class));
		assertEquals("类别获取失败", toast());
		assertTrue(none.isFinishing());

		TechnicalTypeActivity forum = openForum();
		forum.findViewById(R.id.titleiv).performClick();
		TechnicalReleaseActivity form = startNext(forum);
		// No media provider is set up yet in this test, so the picked URI yields no path and the
		// form reports it.
		GongQiuTest.pick(form, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999"));
		assertEquals("获取图片路径失败！", toast());

		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(form.getFilesDir(), "pick.png"));
		Robolectric.setupContentProvider(Gallery.class, "media");
		// This time the path resolves to a real file, but with the server stopped the upload
		// itself fails.
		StubServer.stop();
		GongQiuTest.pick(form, Uri.parse("content://media/external/images/media/7"));
		waitFor(() -> "上传图片失败".equals(toast()));
		// After a failed upload the submit button stays enabled, so the topic can still be posted
		// without an image.
		assertTrue(form.findViewById(R.id.jishu_submit).isEnabled());
	}
}
