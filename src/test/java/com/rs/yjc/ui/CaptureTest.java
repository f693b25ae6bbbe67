package com.rs.yjc.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sitech.oncon.barcode.core.CaptureActivity;

import org.junit.Test;

public class CaptureTest extends AppTestSupport {

	@Test
	public void standInSaysThereIsNoCamera() throws Exception {
		Activity a = start(intent(CaptureActivity.class));
		assertTrue(texts(a.getWindow().getDecorView()).contains("没有摄像头"));
	}
}
