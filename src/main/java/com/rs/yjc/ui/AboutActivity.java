/*
 * Shows the site's contact details on an about screen, taking them from JSON cached in shared
 * preferences under "aboutData" or, when nothing is cached, fetching them over HTTP and caching
 * the raw response. onCreate sets the layout before init, so the views that initAbout looks up
 * exist. initAbout fills the about field, and initView then copies each of its fields into a text
 * view. Once the cache is written, this class does not fetch again.
 */
package com.rs.yjc.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.yjc.R;
import com.rs.yjc.entity.About;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;

public class AboutActivity extends BaseActivity {

	private static final String TAG = "AboutActivity";
	private TextView title;
	private TextView cellphone;
	private TextView telephone;
	private TextView fax;
	private TextView qq;
	private TextView email;
	private TextView address;
	private TextView description;
	private About about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_about);
		init();
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void init() {
		initRight();
		mainTitle.setText("关于我们");
		initAbout();
	}

	/**
	 * Needs both the text views and the about field set, so it is called only from initAbout,
	 * after the lookups and after parsing succeeds.
	 */
	private void initView() {
		title.setText(about.getTitle());
		cellphone.setText(about.getCellphone());
		telephone.setText(about.getTelephone());
		fax.setText(about.getFax());
		qq.setText(about.getQq());
		email.setText(about.getEmail());
		address.setText(about.getAddress());
		description.setText(about.getDescription());
	}

	private void initAbout() {
		title = (TextView) findViewById(R.id.site_title);
		cellphone = (TextView) findViewById(R.id.site_cellphone);
		telephone = (TextView) findViewById(R.id.site_telephone);
		fax = (TextView) findViewById(R.id.site_fax);
		qq = (TextView) findViewById(R.id.site_qq);
		email = (TextView) findViewById(R.id.site_email);
		address = (TextView) findViewById(R.id.site_address);
		description = (TextView) findViewById(R.id.site_description);
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		// A null result means nothing was cached yet, which is the only case that triggers a
		// network request.
		String aboutStr = preferences.getString("aboutData", null);
		if (aboutStr != null) {
			Log.i(TAG, aboutStr);
			Gson gson = MyGson.getInstance();
			about = gson.fromJson(aboutStr, About.class);
			initView();
		} else {
			String url = "http://www.portal-host.example/2137yjc/index.php"
					+ "?s=/java/javaAbout";
			// The callback runs after initAbout has returned, so the screen stays blank until the
			// response arrives or the failure message is shown.
			MyAsyncHttp.get(url, null, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					show("获取失败，请查看网络是否连接好？");
				}

				@Override
				public void onSuccess(String data) {
					Gson gson = MyGson.getInstance();
					about = gson.fromJson(data, About.class);
					// Gson returns null for an empty body, so that case is treated like a network
					// failure and nothing is cached.
					if (about == null) {
						show("获取失败，请查看网络是否连接好？");
						return;
					}
					SharedPreferences.Editor editor = preferences.edit();
					editor.remove("aboutData");
					editor.putString("aboutData", data);
					// 把数据提交
					editor.commit();
					initView();
				}
			});
		}

	}

}
