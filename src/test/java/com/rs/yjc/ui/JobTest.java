/*
 * Tests the job section using GongQiuTest's helpers: the list's two category tabs, a job's web
 * page, and the posting screen, whose pager holds one form per category. The tab view ids equal
 * the category ids the list hands to the form, 21 and 22, so tapping view 22 shows the second
 * category's rows. Each post is checked end to end by refreshing the list and reading row 2.
 */
package com.rs.yjc.ui;

import static com.rs.yjc.ui.GongQiuTest.fill;
import static com.rs.yjc.ui.GongQiuTest.openLate;
import static com.rs.yjc.ui.GongQiuTest.openList;
import static com.rs.yjc.ui.GongQiuTest.page;
import static com.rs.yjc.ui.GongQiuTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.yjc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** 人才中心: the job list, a job's page and the two posting forms. */
public class JobTest extends AppTestSupport {

	@Test
	public void listShowsJobsSwitchesLoadsMoreOpensTheJobPageAndTheForm() throws Exception {
		final JobListActivity a = openList(JobListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.news_list);
		assertEquals("招聘\n求职\n", texts(a.findViewById(R.id.demo_menu)));
		assertEquals("招聘Java工程师\n东莞软件公司\n南城区\n2014-06-06\n", row(a, 2));

		a.findViewById(22).performClick();
		waitFor(() -> row(a, 2).equals("求职平面设计\n李同学\n莞城区\n2014-06-05\n"));

		a.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("精彩待续", ((TextView) a.findViewById(R.id.xlistview_footer_hint_textview)).getText());

		list.performItemClick(list.getChildAt(2), 2, 0);
		NewsWebiiiActivity page = startNext(a);
		// A job opens in a web page that loads the server's view URL for its aid, 26 here.
		assertEquals("http://www.server.example/2137yjc/index.php?s=/java/javaNewsView/aid/26",
				shadowOf((WebView) page.findViewById(R.id.news_web)).getLastLoadedUrl());

		a.findViewById(R.id.titleiv).performClick();
		Intent form = shadowOf(a).getNextStartedActivity();
		assertEquals(JobReleaseActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(21, form.getIntExtra("zhao_typeid", 0));
		assertEquals(22, form.getIntExtra("qiu_typeid", 0));
	}

	@Test
	public void eachPageRefusesAnEmptyFieldPostsToItsCategoryAndCloses() throws Exception {
		final JobListActivity list = openList(JobListActivity.class);
		// The list shows the posting date, so a fresh post's row is compared with today's date in
		// the same yyyy-MM-dd form.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		list.findViewById(R.id.titleiv).performClick();
		final JobReleaseActivity r = startNext(list);
		r.findViewById(R.id.job_i_submit).performClick();
		assertEquals("必填项不能为空！", toast());
		fill(r, R.id.job_i_qiye, "东莞五金厂");
		fill(r, R.id.job_i_zhiwei, "招聘质检员");
		fill(r, R.id.job_i_address, "长安镇");
		fill(r, R.id.job_i_info, "两年经验。");
		r.findViewById(R.id.job_i_submit).performClick();
		waitFor(() -> r.isFinishing());
		assertEquals("发布成功=-=", toast());
		pullDown(list.findViewById(R.id.news_list));
		waitFor(() -> row(list, 2).equals("招聘质检员\n东莞五金厂\n长安镇\n" + today + "\n"));

		list.findViewById(R.id.titleiv).performClick();
		final JobReleaseActivity r2 = startNext(list);
		ViewPager pager = (ViewPager) r2.findViewById(R.id.job_view_pager);
		// The tab buttons set the pager page directly: job_ii goes to page 1 and job_i to page 0.
		r2.findViewById(R.id.job_ii).performClick();
		assertEquals(1, pager.getCurrentItem());
		r2.findViewById(R.id.job_i).performClick();
		assertEquals(0, pager.getCurrentItem());
		long t = SystemClock.uptimeMillis();
		// Nine events run from x 400 to 0 in steps of 50: down at 400, moves at 350 through 50,
		// and up at 0. Each comes 50 ms after the one before, and together they turn the pager to
		// page 1.
		for (int x = 400; x >= 0; x -= 50) { // swipe to the left
			int action = x == 400 ? MotionEvent.ACTION_DOWN : x == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - x, action, x, 300, 0));
		}
		assertEquals(1, pager.getCurrentItem());

		fill(r2, R.id.job_ii_lx, "13900000000");
		fill(r2, R.id.job_ii_zhiwei, "求职会计");
		fill(r2, R.id.job_ii_address, "南城区");
		r2.findViewById(R.id.job_ii_submit).performClick();
		// The second form still lacks its info field, so it is refused and stays open.
		assertEquals("必填项不能为空！", toast());
		assertFalse(r2.isFinishing());
		fill(r2, R.id.job_ii_info, "持证上岗。");
		r2.findViewById(R.id.job_ii_submit).performClick();
		waitFor(() -> r2.isFinishing());
		// The new job-seeker post belongs to the second category, so its tab is tapped before row
		// 2 is read.
		list.findViewById(22).performClick();
		waitFor(() -> row(list, 2).equals("求职会计\n13900000000\n南城区\n" + today + "\n"));
	}

	@Test
	public void aTabTappedBeforeTheFirstPageIsTakenInAndTheCarouselStillTurns() throws Exception {
		final JobListActivity a = openLate(JobListActivity.class, 21);
		waitFor(() -> row(a, 2).startsWith("招聘Java工程师\n") && page(a) == 1);
	}

	@Test
	public void aRefusedPostLeavesEachPageReadyToSendAgain() throws Exception {
		// The category ids came from a menu the server has since dropped.
		final JobReleaseActivity r = start(intent(JobReleaseActivity.class).putExtra("zhao_typeid", 99).putExtra("qiu_typeid", 98));
		for (int id : new int[] {R.id.job_i_qiye, R.id.job_i_zhiwei, R.id.job_i_address, R.id.job_i_info,
				R.id.job_ii_lx, R.id.job_ii_zhiwei, R.id.job_ii_address, R.id.job_ii_info}) {
			fill(r, id, "东莞");
		}
		for (int id : new int[] {R.id.job_i_submit, R.id.job_ii_submit}) {
			r.findViewById(id).performClick();
			// Each submit button is disabled while its request runs and enabled again after the
			// refusal, and the screen stays open.
			assertFalse(r.findViewById(id).isEnabled());
			waitFor(() -> r.findViewById(id).isEnabled());
			assertEquals("分类不存在", toast());
		}
		assertFalse(r.isFinishing());
	}
}
