/*
 * Tests TechnicalListActivity for the 技术论坛 category (typeid 41). Five extra topics fill more than
 * one page of 5, so clicking the footer appends rows, and a topic posted later appears on top
 * after a pull-down that also resets the list to one page. Clicking a row opens
 * TechnicalDetail2Activity on that topic, and the header button opens TechnicalReleaseActivity.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.rs.yjc.R;

import org.junit.Test;

public class TechnicalListTest extends ForumTestSupport {

	@Test
	public void topicsRefreshLoadMoreAndOpen() throws Exception {
		// Another user fills the category past one page (5 topics a page).
		for (int i = 1; i <= 5; i++) {
			// Five topics under typeid 41 push the category past one page of 5, so a second page
			// exists for load-more.
			server("javaReleaseNews", "typeid", "41", "title", "分页帖" + i, "content", "内容", "author", "码农丁");
		}
		TechnicalListActivity list = openList(openForum(), "技术论坛");
		ListView lv = (ListView) list.findViewById(R.id.news_list);
		// The header title matches the typeTitle that the forum page passes for this category.
		assertEquals("技术论坛", ((TextView) list.findViewById(R.id.titleii)).getText().toString());
		String first = texts(row(lv, 1));
		// Newest first: the last of the five topics posted heads the list, with 0 replies so far.
		assertTrue(first, first.startsWith("分页帖5\n码农丁\n回复：\n0\n"));
		// The adapter count minus 2 gives the topic rows; exactly 5 shows that one page of 5 is
		// loaded.
		assertEquals(5, lv.getAdapter().getCount() - 2);

		// Clicking the footer loads the next page and appends it, taking the rows past 5.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> lv.getAdapter().getCount() - 2 > 5);

		server("javaReleaseNews", "typeid", "41", "title", "刷新出的新帖", "content", "内容", "author", "码农丁");
		// A pull-down reloads page one, so the topic posted after the list opened comes first and
		// the row count falls back to 5.
		pullDown(lv);
		waitFor(() -> texts(row(lv, 1)).startsWith("刷新出的新帖"));
		assertEquals(5, lv.getAdapter().getCount() - 2);

		// Opening the newest row has to start TechnicalDetail2Activity on that very topic, which
		// is checked by its title.
		lv.performItemClick(row(lv, 1), 1, 0);
		TechnicalDetail2Activity topic = startNext(list);
		waitFor(() -> "刷新出的新帖".equals(((TextView) topic.findViewById(R.id.jishu_detail_title)).getText().toString()));

		// The header button on the list opens the post form.
		list.findViewById(R.id.titleiv).performClick();
		assertEquals(TechnicalReleaseActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
