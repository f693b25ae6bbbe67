/*
 * Opens TechnicalDetailActivity for topic 33 from an intent and checks the page's text in order:
 * title, author, time and body, then the reply count and the reply with its floor. It then checks
 * that the header button starts TechnicalReplyActivity carrying the same aid 33.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rs.yjc.R;

import org.junit.Test;

public class TechnicalDetailTest extends ForumTestSupport {

	@Test
	public void topicPageWithRepliesAndReplyButton() throws Exception {
		TechnicalDetailActivity topic = start(intent(TechnicalDetailActivity.class).putExtra("aid", 33));
		TextView title = (TextView) topic.findViewById(R.id.jishu_detail_title);
		View page = topic.findViewById(R.id.jishu_detail_scroll);
		waitFor(() -> title.getText().length() > 0 && texts(page).contains("1楼"));
		// startsWith pins the order: the header fields come first, then the 1/评论 count, then the
		// replier's name.
		assertTrue(texts(page), texts(page).startsWith("PHP接口返回中文乱码\n作者：码农乙\n时间：2014-06-03 20:00:00\n接口返回的中文显示为乱码。\n1/评论\n码农甲\n"));
		assertTrue(texts(page), texts(page).contains("1楼\n统一用UTF-8。\n"));

		topic.findViewById(R.id.titleiv).performClick();
		Intent reply = shadowOf(topic).getNextStartedActivity();
		assertEquals(TechnicalReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(33, reply.getIntExtra("aid", 0));
	}
}
