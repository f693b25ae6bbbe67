package com.sitech.oncon.barcode.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the barcode scanner screen: the real one drives a camera, a device that can't be had
 * here. It only says so on screen.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("扫描需要摄像头，这里没有摄像头（替身界面）");
		setContentView(tv);
	}

}
