/*
 * Tests the article web screen, the reply screen, the comment list and the image detail screen
 * against StubServer. The reply helper posts a comment through the real reply screen, and the
 * comment tests use it to set up their data. The other tests check the URL loaded into the
 * WebView, the aid extra passed between screens, and that replying leads to login until a member
 * is logged in.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.rs.yjc.R;
import com.rs.yjc.util.MyUtil;

import stubs.StubServer;

public class NewsArticleTest extends AppTestSupport {

	/** Posts a reply on the reply screen, as the article screen opens it. */
	static void reply(int aid, String text) throws Exception {
		// The reply screen finishes only after a successful post, so waiting for that lets the
		// next reply follow in order.
		final TechnicalReplyActivity reply = start(intent(TechnicalReplyActivity.class).putExtra("aid", aid));
		((EditText) reply.findViewById(R.id.reply_content)).setText(text);
		reply.findViewById(R.id.reply_submit).performClick();
		waitFor(() -> reply.isFinishing());
	}

	@Test
	public void articleAndItsButtons() throws Exception {
		NewsWebActivity web = start(intent(NewsWebActivity.class).putExtra("aid", 1));
		String url = shadowOf((WebView) web.findViewById(R.id.news_web)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("index.php?s=/java/javaNewsView/aid/1"));
		// The \A delimiter makes next() return the whole body, fetched from the same stub URL the
		// WebView was given.
		Scanner page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(page.next().contains("<h1>地铁二号线开通运营</h1>"));
		web.findViewById(R.id.body_titleiii).performClick();
		Intent next = shadowOf(web).getNextStartedActivity();
		assertEquals(NewsReplayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("aid", 0));
		// Before login the reply button leads to LoginActivity. After MemberTest.logIn it opens
		// the reply screen with the same aid.
		web.findViewById(R.id.newsbody_btn).performClick();
		assertEquals(LoginActivity.class.getName(), MemberTest.next(web));
		MemberTest.logIn("test", "123456");
		web.findViewById(R.id.newsbody_btn).performClick();
		next = shadowOf(web).getNextStartedActivity();
		assertEquals(TechnicalReplyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("aid", 0));
	}

	@Test
	public void replyShowsInComments() throws Exception {
		MemberTest.logIn("test", "123456");
		NewsWebActivity web = start(intent(NewsWebActivity.class).putExtra("aid", 2));
		web.findViewById(R.id.newsbody_btn).performClick();
		TechnicalReplyActivity reply = startNext(web);
		reply.findViewById(R.id.reply_submit).performClick();
		// Empty content is rejected with a toast before any request.
		assertEquals("内容不能为空-=！", toast());
		((EditText) reply.findViewById(R.id.reply_content)).setText("说得好");
		reply.findViewById(R.id.reply_submit).performClick();
		waitFor(() -> reply.isFinishing());
		assertEquals("回复成功=-=", toast());
		web.findViewById(R.id.body_titleiii).performClick();
		NewsReplayActivity comments = startNext(web);
		LinearLayout rows = comments.findViewById(R.id.jishu_detail_replys);
		waitFor(() -> rows.getChildCount() > 0);
		String first = texts(rows.getChildAt(0));
		// A comment row reads as the author, then the floor number with 楼, then the text.
		assertTrue(first, first.startsWith("test\n") && first.endsWith("楼\n说得好\n"));
	}

	@Test
	public void commentsPageAndRefresh() throws Exception {
		// Eleven replies to article 19 make the list need a second page.
		for (int i = 1; i <= 11; i++) {
			reply(19, "评论" + i);
		}
		NewsReplayActivity comments = start(intent(NewsReplayActivity.class).putExtra("aid", 19));
		LinearLayout rows = comments.findViewById(R.id.jishu_detail_replys);
		TextView num = comments.findViewById(R.id.jishu_detail_reply_num);
		waitFor(() -> rows.getChildCount() > 0);
		assertEquals("11/评论", num.getText().toString());
		// The first page holds 10 comments, newest first, so floor 11 is on top. The load button
		// adds the eleventh, floor 1, at the bottom.
		assertEquals(10, rows.getChildCount());
		assertTrue(texts(rows.getChildAt(0)).endsWith("11楼\n评论11\n"));
		comments.findViewById(R.id.jishu_detail_reply_load).performClick();
		waitFor(() -> rows.getChildCount() == 11);
		assertTrue(texts(rows.getChildAt(10)).endsWith("1楼\n评论1\n"));
		reply(19, "评论12");
		// After a twelfth reply, pulling down loads the list from its first page again. So there
		// are 10 rows again, with floor 12 on top, rather than a twelfth row appended.
		pullDown(comments.findViewById(R.id.elastic_scroll));
		waitFor(() -> "12/评论".equals(num.getText().toString()));
		assertEquals(10, rows.getChildCount());
		assertTrue(texts(rows.getChildAt(0)).endsWith("12楼\n评论12\n"));
	}

	@Test
	public void imageDetail() throws Exception {
		ImageDetailActivity detail = start(intent(ImageDetailActivity.class).putExtra("imageUrl", "thumb_n1.png"));
		ImageView image = detail.findViewById(R.id.zoom_image_view);
		waitFor(() -> image.getDrawable() != null);
		// thumb_n1.png from StubServer must be shown as a bitmap 160 pixels wide.
		assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals("1/1", ((TextView) detail.findViewById(R.id.page_text)).getText().toString());
	}

	@Test
	public void commentsWithoutTheServerCloseTheirDialogAndTheirPull() throws Exception {
		StubServer.stop();
		NewsReplayActivity comments = start(intent(NewsReplayActivity.class).putExtra("aid", 1));
		waitFor(() -> ShadowToast.showedToast("获取失败，请查看网络是否连接好？"));
		assertFalse(comments.progressDialog.isShowing());
		TextView tips = comments.findViewById(R.id.head_tipsTextView);
		// The toast count is taken now, so the wait below sees only the toast from the refresh.
		int shown = ShadowToast.shownToastCount();
		// pulled down on the empty part below the two lines the screen shows
		View scroll = comments.findViewById(R.id.elastic_scroll);
		long t = SystemClock.uptimeMillis();
		// Nine events: a DOWN at y 250, then MOVEs every 50 pixels to y 650, a 400-pixel drag
		// before the UP.
		for (int y = 250; y <= 650; y += 50) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 250 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
		// Right after release the header is refreshing. Once the failed refresh has shown its
		// toast, the header must be back to its pull text.
		assertEquals("正在刷新…", tips.getText().toString());
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("下拉刷新", tips.getText().toString());
	}

	@Test
	public void aReplyTimeInAnotherFormIsShownAsSent() {
		// A time with no clock part is returned as it was sent.
		assertEquals("2014-06-07", MyUtil.getCustomTime("2014-06-07"));
	}
}
