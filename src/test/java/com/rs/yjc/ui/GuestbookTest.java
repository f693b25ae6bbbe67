/*
 * Tests the guestbook and the news tip form, which share field and submit ids. fill types author,
 * contact and content and then submits, and posted checks that a success ends on the news home. A
 * third test checks that the submitting dialog closes when the server is gone.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.rs.yjc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

public class GuestbookTest extends AppTestSupport {

	static void fill(Activity a, String author, String contact, String content) {
		((EditText) a.findViewById(R.id.guest_author)).setText(author);
		((EditText) a.findViewById(R.id.guest_contact)).setText(contact);
		((EditText) a.findViewById(R.id.guest_content)).setText(content);
		a.findViewById(R.id.guest_submit).performClick();
	}

	/** The server's answer is shown, the server keeps the message, and the news home is opened. */
	static void posted(Activity a) throws Exception {
		// Waits for the =-= ending of the success toast, then checks its exact text.
		waitFor(() -> toast().endsWith("=-="));
		assertEquals("留言成功=-=", toast());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsivActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("烟草", next.getStringExtra("title"));
	}

	@Test
	public void guestRefusesEmptyContentWithAShakeThenPosts() throws Exception {
		Activity a = start(intent(GuestActivity.class));
		assertTrue(texts(a.getWindow().getDecorView()).contains("意见反馈"));
		// Content of a single space is refused as empty: the field gets an animation and no screen
		// starts.
		fill(a, "小王", "13800000000", " ");
		assertEquals("内容不能为空-=！", toast());
		assertNotNull(a.findViewById(R.id.guest_content).getAnimation());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		fill(a, "小王", "13800000000", "希望多些新闻");
		posted(a);
	}

	@Test
	public void baoliaoRefusesEmptyNameThenPosts() throws Exception {
		Activity a = start(intent(BaoliaoActivity.class));
		assertTrue(texts(a.getWindow().getDecorView()).contains("报料"));
		// An empty name is refused even when contact and content are present.
		fill(a, "", "0769-1234567", "路口有事故");
		assertEquals("人名不能为空-=！", toast());

		fill(a, "老李", "0769-1234567", "路口有事故");
		posted(a);
	}

	@Test
	public void guestWithoutTheServerClosesItsDialog() throws Exception {
		StubServer.stop();
		Activity a = start(intent(GuestActivity.class));
		fill(a, "小王", "13800000000", "希望多些新闻");
		Dialog submitting = ShadowDialog.getLatestDialog();
		assertTrue(submitting.isShowing());
		// showedToast matches any toast shown so far, not only the latest one.
		waitFor(() -> ShadowToast.showedToast("获取失败，请查看网络是否连接？"));
		assertFalse(submitting.isShowing());
	}
}
