/*
 * Shows the product category list and passes the chosen category on. initMenu takes the list as
 * JSON from the "pro_menuData" entry of the "mydatabase" preferences, or fetches it from the
 * server and caches it there. It then calls initData, which binds the list to the list view
 * through CustomAdapter. Tapping a row starts ProductActivity with that category's id and name and
 * finishes this screen. pMenuList is shared by the adapter and the click handler, so initData must
 * only run after it is set.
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

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.yjc.R;
import com.rs.yjc.entity.pMenu;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;

import java.util.List;

public class ProTypeActivity extends BaseActivity {

	private ListView proTypeListView;
	/**
	 * Null until initMenu fills it; the adapter's getCount reads it without a null check, so the
	 * adapter is only attached afterwards.
	 */
	private List<pMenu> pMenuList;
	private BaseAdapter mAdapter;
	private TextView pName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_type);
		findViewById(R.id.less_titlei).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((TextView)findViewById(R.id.less_titleii)).setText("筛选");
		init();
	}
	
	@Override
	protected void init() {
		initMenu();
	}
	/**
	 * Called only from the two places where pMenuList has just been set: the cache path and the
	 * network success callback.
	 */
	private void initData(){
		proTypeListView = (ListView)findViewById(R.id.pro_type_list);
		mAdapter = new CustomAdapter();
		proTypeListView.setAdapter(mAdapter);
		proTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ProTypeActivity.this, ProductActivity.class);
				// position indexes pMenuList directly, because this plain ListView adds no header
				// rows.
				intent.putExtra("protypeid", pMenuList.get(position).getProtypeid());
				intent.putExtra("protypename", pMenuList.get(position).getProtypename());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				// Finishing here keeps this screen off the back stack once a category is chosen.
				finish();
			}
		});
	}

	private SharedPreferences preferences;
	private void initMenu() {
		//加载缓存中是否有数据
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String pMenuData = preferences.getString("pro_menuData", null);
		// Once cached, the list is reused without any freshness check; it is fetched again only
		// after the preferences are cleared.
		if(pMenuData != null){
			pMenuList = MyGson.getInstance().fromJson(pMenuData, new TypeToken<List<pMenu>>(){}.getType());
			initData();
		}else {
			// On a cache miss the list stays empty until this asynchronous callback runs initData.
			MyAsyncHttp.get("http://www.shop.example/2137yjc/index.php?s=/java/javaProType", null, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						show("获取失败，请查看网络是否连接好？");
					}
					
					@Override
					public void onSuccess(String pMenuData) {
						// The list is parsed before caching, so a body that fails to parse, such as an
						// error page, is never stored.
						try {
							pMenuList = MyGson.getInstance().fromJson(pMenuData, new TypeToken<List<pMenu>>(){}.getType());
						} catch (JsonSyntaxException e) {
							show("获取失败，请查看网络是否连接好？");
							return;
						}
						// The edits are applied together by the synchronous commit below, so the
						// stored value is the body that just parsed.
						SharedPreferences.Editor onlineEditor = preferences.edit();
						onlineEditor.remove("pro_menuData");
						onlineEditor.putString("pro_menuData", pMenuData);
						onlineEditor.commit();					
						initData();					
					}
			});
		}
	}
	/**
	 * getItem returns null and getItemId returns 0, so the click handler reads pMenuList by
	 * position instead.
	 */
	class CustomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pMenuList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built for every row and convertView is never reused; the pName
			// field ends up holding only the last row built.
			pName = new TextView(ProTypeActivity.this);
			pName.setTextColor(Color.BLACK);
			pName.setPadding(5, 5, 0, 0);
			pName.setTextSize(22);  //SP
			Drawable img = getResources().getDrawable(R.drawable.pro_item_icon);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set first, at
			// 50 by 50 pixels.
			img.setBounds(0, 0, 50, 50);
			pName.setCompoundDrawables(img,null,null,null);
			pName.setText(pMenuList.get(position).getProtypename());
			// The row's view id is set to the category id, e.g. a category with id 3 gives its row
			// id 3.
			pName.setId(pMenuList.get(position).getProtypeid());
			
			return pName;
		}
	}
}
