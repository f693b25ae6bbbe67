/*
 * Robolectric tests for TechnicalDetail2Activity, the topic page opened from a forum list row, run
 * against the local StubServer. The first test sets up a topic with an image and twelve replies on
 * the server. It then checks the topic fields, the first page of ten replies, the second page
 * loaded on demand, the image link to ImageDetailActivity, a reply posted through
 * TechnicalReplyActivity and a pull-down that shows that reply. The second test stops the server
 * during a refresh, checks the failure toast and the pull head's return to idle, then restarts the
 * server and pulls again. Each step waits for the asynchronous load it depends on before acting,
 * so the order of steps matters.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.yjc.R;

import org.junit.Test;

import stubs.StubServer;

public class TechnicalDetail2Test extends ForumTestSupport {

	/**
	 * Casts the view found by id to TextView, so an id of another view type fails with
	 * ClassCastException rather than giving text.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void topicWithPagedRepliesImageAndAReplyRoundTrip() throws Exception {
		// Another user posts a topic with an image; it gets 12 replies (10 a page) before it opens.
		server("javaReleaseNews", "typeid", "41", "title", "热门讨论", "content", "大家怎么看？", "author", "码农戊", "imgurl", "thumb_t1.png");
		// 技术论坛 is the category that TechnicalTypeTest shows passing typeid 41, the same typeid the
		// topic above is posted under.
		TechnicalListActivity list = openList(openForum(), "技术论坛");
		ListView lv = (ListView) list.findViewById(R.id.news_list);
		// Position 1 is taken to be the newest topic, the one just posted; TechnicalListTest
		// relies on the same position for the newest row.
		lv.performItemClick(row(lv, 1), 1, 0);
		// The intent is read before the activity starts so that its aid can address the replies,
		// which are then all in place before the first load.
		Intent open = shadowOf(list).getNextStartedActivity();
		for (int i = 1; i <= 12; i++) {
			// Twelve replies against a reply page size of 10 split into a first page of 10 and a
			// second page of 2.
			server("javaReply", "aid", String.valueOf(open.getIntExtra("aid", 0)), "content", "第" + i + "条", "author", "网友");
		}
		TechnicalDetail2Activity topic = start(open);
		LinearLayout replys = (LinearLayout) topic.findViewById(R.id.jishu_detail_replys);
		// Waits for both the title and a full first page; 10 rows rather than 12 shows that the
		// page limit applies.
		waitFor(() -> "热门讨论".equals(text(topic, R.id.jishu_detail_title)) && replys.getChildCount() == 10);
		assertEquals("作者：码农戊", text(topic, R.id.jishu_detail_author));
		assertEquals("大家怎么看？", text(topic, R.id.jishu_detail_content));
		// The count covers all 12 replies, not just the 10 loaded.
		assertEquals("12/评论", text(topic, R.id.jishu_detail_reply_num));
		// Replies come newest first, so the top row is floor 12; the joined text is also passed as
		// the failure message.
		assertTrue(texts(replys.getChildAt(0)), texts(replys.getChildAt(0)).startsWith("网友\n刚刚    12楼\n"));

		// Loading more appends the second page after the first instead of replacing it, so there
		// are 12 rows and the floors keep counting down to 1 at the end.
		topic.findViewById(R.id.jishu_detail_reply_load).performClick();
		waitFor(() -> replys.getChildCount() == 12);
		assertEquals("网友\n刚刚    2楼\n第2条\n", texts(replys.getChildAt(10)));
		assertEquals("网友\n刚刚    1楼\n第1条\n", texts(replys.getChildAt(11)));

		// The image opens ImageDetailActivity with the topic's imgurl passed through unchanged as
		// imageUrl.
		topic.findViewById(R.id.jishu_detail_image).performClick();
		Intent image = shadowOf(topic).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("thumb_t1.png", image.getStringExtra("imageUrl"));

		// The header button on the topic page opens the reply form for this topic.
		topic.findViewById(R.id.titleiv).performClick();
		TechnicalReplyActivity reply = startNext(topic);
		((EditText) reply.findViewById(R.id.reply_content)).setText("我也来说两句");
		reply.findViewById(R.id.reply_submit).performClick();
		// Submitting is asynchronous; the form finishes itself once the reply is accepted, and
		// only then is the toast checked.
		waitFor(() -> reply.isFinishing());
		assertEquals("回复成功=-=", toast());

		// The open topic does not show the new reply by itself; a pull-down reloads page one.
		pullDown(topic.findViewById(R.id.elastic_scroll));
		// After the refresh the count reads 13 and the list holds 10 rows again, so a refresh
		// replaces the loaded rows instead of adding to the 12.
		waitFor(() -> "13/评论".equals(text(topic, R.id.jishu_detail_reply_num)) && replys.getChildCount() == 10);
		// The form sent no author name, so the reply shows as 游客, on top as floor 13.
		assertTrue(texts(replys), texts(replys).startsWith("游客\n刚刚    13楼\n我也来说两句\n"));
	}

	@Test
	public void aFailedRefreshClosesItsHeadSoTheNextPullLoadsTheRepliesAgain() throws Exception {
		// Opens topic 33 straight from an intent; TechnicalDetailTest shows that this topic has
		// exactly one reply.
		TechnicalDetail2Activity topic = start(intent(TechnicalDetail2Activity.class).putExtra("aid", 33));
		LinearLayout replys = (LinearLayout) topic.findViewById(R.id.jishu_detail_replys);
		waitFor(() -> replys.getChildCount() == 1 && text(topic, R.id.jishu_detail_title).length() > 0);
		// With the server down, the pull-down refresh has to fail.
		StubServer.stop();
		pullDown(topic.findViewById(R.id.elastic_scroll));
		waitFor(() -> "获取失败，请查看网络是否连接好？".equals(toast()));
		// After the failure the pull head shows its idle 下拉刷新 text again, so it has closed and can
		// be pulled again.
		assertEquals("下拉刷新", text(topic, R.id.head_tipsTextView));

		// With the server back, a second pull is expected to load the single reply again.
		StubServer.start();
		pullDown(topic.findViewById(R.id.elastic_scroll));
		waitFor(() -> replys.getChildCount() == 1);
	}
}
