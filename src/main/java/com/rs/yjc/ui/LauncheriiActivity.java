/*
 * A full-screen splash with no intro pages. If a cached "flashData" array exists, it fills flashes
 * and opens NewsivActivity after one second. Otherwise it fetches the array, caches the raw body
 * and opens NewsivActivity as soon as the reply parses. A failed or unparseable reply leaves the
 * splash on screen with a message.
 */
package com.rs.yjc.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.yjc.R;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;

public class LauncheriiActivity extends BaseActivity {
	private static final String TAG = "LauncheriiActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.launcher);
		init();
	}

	@Override
	protected void init() {
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String response = preferences.getString("flashData", null);
		// Cleared so that names are never appended twice to the inherited list.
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

			// The Handler is created on the main thread, so the delayed launch runs there 1000 ms
			// later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(LauncheriiActivity.this,
							NewsivActivity.class);
					intent.putExtra("title", "烟草");
					intent.putExtra("menu",
							"http://www.app-server.example/2137yjc/index.php?s=/java/javaGetMenu");
					intent.putExtra("menuData", "menuData");
					startActivity(intent);

					// Finishing removes the splash from the back stack.
					finish();
				}
			}, 1000);
		} else {
			MyAsyncHttp.get(
					"http://www.app-server.example/2137yjc/index.php?s=/java/javaFlash",
					null, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							// No retry is made here; the splash stays on screen.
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
							// A body that is not a list of names is neither used nor cached; the
							// splash stays as after a failure.
							if (imageStrings == null) {
								show("获取失败，网络阻塞");
								return;
							}
							for (String s : imageStrings) {
								flashes.add(s);
							}

							SharedPreferences.Editor editor = preferences
									.edit();
							editor.remove("flashData");
							editor.putString("flashData", response);
							editor.commit();

							// On the network path the launch happens straight after caching, with
							// no delay.
							Intent intent = new Intent(LauncheriiActivity.this,
									NewsivActivity.class);
							intent.putExtra("title", "烟草");
							intent.putExtra("menu",
									"http://www.app-server.example/2137yjc/index.php?s=/java/javaGetMenu");
							intent.putExtra("menuData", "menuData");
							startActivity(intent);

							finish();
						}
					});
		}
	}
}
