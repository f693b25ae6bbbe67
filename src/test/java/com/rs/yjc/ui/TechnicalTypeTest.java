/*
 * Checks TechnicalTypeActivity, the forum front page: its 技术交流 title, a carousel with one page per
 * BaseActivity.flashes entry, and the category labels 技术论坛 and 广场 below the carousel. Opening 技术论坛
 * has to pass typeid 41 and the title as extras, and the header button has to start
 * TechnicalReleaseActivity.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rs.yjc.R;

import org.junit.Test;

public class TechnicalTypeTest extends ForumTestSupport {

	@Test
	public void categoriesUnderTheCarouselOpenTheirListsAndThePostForm() throws Exception {
		TechnicalTypeActivity forum = openForum();
		assertEquals("技术交流", ((TextView) forum.findViewById(R.id.titleii)).getText().toString());
		assertEquals(BaseActivity.flashes.size(), ((ViewPager) forum.findViewById(R.id.view_pageri)).getAdapter().getCount());
		// Reads the text of the whole parent of i_column, so the labels are found anywhere in that
		// row.
		String shown = texts((View) forum.findViewById(R.id.i_column).getParent());
		assertTrue(shown, shown.contains("技术论坛") && shown.contains("广场"));

		Intent next = openList(forum, "技术论坛").getIntent();
		assertEquals(41, next.getIntExtra("typeid", 0));
		assertEquals("技术论坛", next.getStringExtra("typeTitle"));

		forum.findViewById(R.id.titleiv).performClick();
		assertEquals(TechnicalReleaseActivity.class.getName(), shadowOf(forum).getNextStartedActivity().getComponent().getClassName());
	}
}
