/*
 * Lists the articles of the about section and opens the tapped one in NewsWebActivity by its aid.
 * initMenu reads a JSON array of articles cached in shared preferences under "about_list_data", or
 * fetches it over HTTP and caches the raw text. On both paths initData runs only after articleList
 * is set, because the adapter's getCount and getView read that list directly. Each row is a text
 * view showing an icon and the article title.
 */
package com.rs.yjc.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.yjc.R;
import com.rs.yjc.entity.Article;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;

import java.util.List;

/**
 * 关于我们列表
 */
public class AboutListActivity extends BaseActivity {

	private ListView dataList;
	private BaseAdapter mAdapter;
	private TextView title;
	private List<Article> articleList;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_type);
		init();
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void init() {
		initRight();
		mainTitle.setText(R.string.main_iii);
		initMenu();
	}

	/**
	 * Binds the list view to the adapter and wires the clicks. A click position indexes
	 * articleList directly, because the rows are built in list order.
	 */
	private void initData() {
		dataList = (ListView) findViewById(R.id.pro_type_list);
		mAdapter = new CustomAdapter();
		dataList.setAdapter(mAdapter);
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AboutListActivity.this,
						NewsWebActivity.class);
				// The aid is the only key passed on, so the next screen must load the article
				// itself.
				intent.putExtra("aid", articleList.get(position).getAid());
				startActivity(intent);
				// 加入动画效果
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	/**
	 * 初始化菜单
	 */
	private void initMenu() {
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String dataStr = preferences.getString("about_list_data", null);
		if (dataStr != null) {
			Gson mGson = MyGson.getInstance();
			// The anonymous TypeToken subclass carries the generic List<Article> type to Gson,
			// which a plain List.class could not do.
			articleList = mGson.fromJson(
					dataStr,
					new TypeToken<List<Article>>() {
					}.getType());
			initData();
		} else {
			String url = "http://www.portal-host.example/2137yjc/index.php?"
					+ "s=/java/javaAboutList";
			MyAsyncHttp.get(url, null, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					show("获取失败，请查看网络是否连接好？");
				}

				@Override
				public void onSuccess(String data) {
					Gson mGson = MyGson.getInstance();
					articleList = mGson.fromJson(
							data,
							new TypeToken<List<Article>>() {
							}.getType());
					// A null list comes from an empty response. The user gets a no-content message
					// and nothing is cached, so the next visit fetches again.
					if (articleList == null) {
						show("很抱歉！该栏暂时没内容。");
					} else {
						SharedPreferences.Editor editor = preferences.edit();
						editor.remove("about_list_data");
						editor.putString("about_list_data", data);
						editor.commit(); // 提交修改
						initData();
					}
				}
			});
		}

	}

	/**
	 * Adapter over articleList. getItem and getItemId return null and 0, so click handling relies
	 * on the position instead.
	 */
	class CustomAdapter extends BaseAdapter {

		public int getCount() {
			return articleList.size();
		}

		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is built on every call and kept in the activity's title field;
			// convertView is not used.
			title = new TextView(AboutListActivity.this);
			title.setTextColor(Color.BLACK);
			title.setPadding(5, 5, 0, 0);
			title.setTextSize(22);
			Drawable img = getResources().getDrawable(R.drawable.pro_item_icon);
			// setCompoundDrawables draws the icon with the bounds as given, so it shows in a 50 by
			// 50 pixel box.
			img.setBounds(0, 0, 50, 50);
			title.setCompoundDrawables(img, null, null, null);

			title.setText(articleList.get(position).getTitle());
			// The row's view id is set to the article's aid.
			title.setId(articleList.get(position).getAid());
			return title;
		}

	}

}
