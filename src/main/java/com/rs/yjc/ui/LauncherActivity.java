/*
 * A full-screen intro of four pages with four indicator labels. On the last page it shows a start
 * label that opens NewsivActivity, but only once the inherited flashes list has been filled.
 * initData fills that list from a JSON string array cached in preferences under "flashData". If
 * there is no cache, it fetches the array from the server, caches the raw body and then marks the
 * data ready. The fetch is asynchronous, so the user can reach the last page before isGood turns
 * true.
 */
package com.rs.yjc.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.yjc.R;
import com.rs.yjc.adapter.AutoVpAdapter;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;

public class LauncherActivity extends BaseActivity {
	private static final String TAG = "LauncherActivity";
	/**
	 * False until flashes holds names from the cache or from a parsed server reply; it gates
	 * leaving the intro.
	 */
	private boolean isGood;
	private TextView tvi, tvii, tviii, tviv;
	private ViewPager viewPager;
	/**
	 * The four indicator labels stand for pages 0 to 3 of these images.
	 */
	private int[] imageIDs = { R.drawable.launcher, R.drawable.launcheri,
			R.drawable.launcherii, R.drawable.launcheriii };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.image_lancher);
		initData();
		init();
	}

	@Override
	protected void init() {
		tvi = (TextView) findViewById(R.id.lancher_i);
		tvii = (TextView) findViewById(R.id.lancher_ii);
		tviii = (TextView) findViewById(R.id.lancher_iii);
		tviv = (TextView) findViewById(R.id.lancher_iv);
		viewPager = (ViewPager) findViewById(R.id.view_pageri);

		viewPager.setAdapter(new AutoVpAdapter(LauncherActivity.this, imageIDs));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int currentPage) {
				// Taken from the adapter's count, while the highlight branches below cover pages 0
				// to 3 only.
				int lastPage = viewPager.getAdapter().getCount() - 1;
				if (currentPage == 0) {
					// The selected label gets a translucent dark red (alpha 90) and the others a
					// fainter translucent black (alpha 50).
					tvi.setBackgroundColor(Color.argb(90, 125, 0, 0));
					tvii.setBackgroundColor(Color.argb(50, 0, 0, 0));
					tviii.setBackgroundColor(Color.argb(50, 0, 0, 0));
					tviv.setBackgroundColor(Color.argb(50, 0, 0, 0));
				}
				if (currentPage == 1) {
					tvii.setBackgroundColor(Color.argb(90, 125, 0, 0));
					tvi.setBackgroundColor(Color.argb(50, 0, 0, 0));
					tviii.setBackgroundColor(Color.argb(50, 0, 0, 0));
					tviv.setBackgroundColor(Color.argb(50, 0, 0, 0));
				}
				if (currentPage == 2) {
					tviii.setBackgroundColor(Color.argb(90, 125, 0, 0));
					tvii.setBackgroundColor(Color.argb(50, 0, 0, 0));
					tvi.setBackgroundColor(Color.argb(50, 0, 0, 0));
					tviv.setBackgroundColor(Color.argb(50, 0, 0, 0));
				}
				if (currentPage == 3) {
					tviv.setBackgroundColor(Color.argb(90, 125, 0, 0));
					tvi.setBackgroundColor(Color.argb(50, 0, 0, 0));
					tvii.setBackgroundColor(Color.argb(50, 0, 0, 0));
					tviii.setBackgroundColor(Color.argb(50, 0, 0, 0));
				}
				if (currentPage == lastPage) {
					TextView textView = (TextView) findViewById(R.id.lancher_text);
					textView.setVisibility(View.VISIBLE);
					// A fresh listener is set each time the last page is selected, replacing the
					// earlier one.
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A tap before the data is ready only shows a wait message and leaves
							// the user on the intro.
							if (!isGood) {
								show("等待初始化");
							} else {
								Intent intent = new Intent(
										LauncherActivity.this,
										NewsivActivity.class);
								intent.putExtra("title", "烟草");
								intent.putExtra(
										"menu",
										"http://www.app-server.example/2137yjc/index.php?s=/java/javaGetMenu");
								intent.putExtra("menuData", "menuData");
								startActivity(intent);

								// Finishing removes the intro from the back stack, so Back does
								// not return to it.
								finish();
							}
						}
					});
				} else {
					TextView textView = (TextView) findViewById(R.id.lancher_text);
					textView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Sets the highlight for page 0 directly, since onPageSelected does not run for the
		// starting page.
		tvi.setBackgroundColor(Color.argb(90, 125, 0, 0));
		tvii.setBackgroundColor(Color.argb(50, 0, 0, 0));
		tviii.setBackgroundColor(Color.argb(50, 0, 0, 0));
		tviv.setBackgroundColor(Color.argb(50, 0, 0, 0));
	}

	private void initData() {
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		// Null when nothing is cached yet, which selects the network path.
		String response = preferences.getString("flashData", null);
		// Cleared first so that a second creation does not append duplicate names.
		flashes.clear();
		if (response != null) {
			Gson mGson = MyGson.getInstance();
			String[] imageStrings = mGson.fromJson(response,
					new TypeToken<String[]>() {
					}.getType());
			for (String s : imageStrings) {
				Log.i(TAG, s);
				flashes.add(s);
			}
			// On the cache path the data is ready at once, before the user can page through.
			isGood = true;
		} else {
			MyAsyncHttp.get(
					"http://www.app-server.example/2137yjc/index.php?s=/java/javaFlash",
					null, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							show("获取失败，网络阻塞");
						}

						@Override
						public void onSuccess(String response) {
							Log.i(TAG, response);
							Gson mGson = MyGson.getInstance();
							String[] imageStrings = null;
							try {
								imageStrings = mGson.fromJson(response,
										new TypeToken<String[]>() {
										}.getType());
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// A body that is not a list of names is neither used nor cached, and
							// isGood stays false as after a failure.
							if (imageStrings == null) {
								show("获取失败，网络阻塞");
								return;
							}
							for (String s : imageStrings) {
								flashes.add(s);
							}

							SharedPreferences.Editor editor = preferences
									.edit();
							// The remove and put go in one editor; commit writes synchronously
							// before the data is marked ready.
							editor.remove("flashData");
							editor.putString("flashData", response);
							editor.commit();
							isGood = true;
						}
					});
		}
	}
}
