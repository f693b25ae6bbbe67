/*
 * Shows a tabbed list of job articles under an auto-rotating image banner. Menu tabs come from the
 * "rencaiData" preference or, when it is absent, from the menu URL, whose response is then stored.
 * menuInit builds one RadioButton per menu entry, and bodyDataByAsync loads the first tab's list
 * from a cache file named TAG plus typeid or from the network. bodyInit then builds the list, the
 * banner header and the listeners. A tab switch tries dataMap, then the cache file, then the
 * network. Refresh replaces the list, while load-more appends the next page, and a task started in
 * onStart and shut down in onStop advances the banner through mHandler.
 */
package com.rs.yjc.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.yjc.R;
import com.rs.yjc.adapter.AutoVpAdapterii;
import com.rs.yjc.entity.Article;
import com.rs.yjc.entity.Menu;
import com.rs.yjc.entity.TypeList;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;
import com.rs.yjc.util.MyUtil;
import com.rs.yjc.widget.XListView;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JobListActivity extends BaseActivity {

	private static final String TAG = JobListActivity.class.getName();

	/**
	 * One-based page of the current tab: reset to 1 on a tab switch or refresh, raised by
	 * load-more and lowered again if that request fails.
	 */
	private int currentPage = 1;
	/**
	 * Page count from the last tab or first-body response (getPageSize); load-more stops once
	 * currentPage reaches it.
	 */
	private int totalPage;
	private ViewPager viewPager;// 显示图片的ViewPager
	private ImageView cursorImage;
	private List<Menu> menuList;
	/**
	 * X offset of the cursor under the previously selected banner page, used as the start of the
	 * next slide animation.
	 */
	private int lastCursorImageX;

	private XListView listView;
	private List<Article> newsList;
	private BaseAdapter mAdapter;
	/**
	 * Both hold the current tab's typeid; loadRP also gets the page number "p" on each load-more.
	 */
	private RequestParams refreshRP;
	private RequestParams loadRP;
	/**
	 * Typeid that refresh uses as the dataMap key and the cache file suffix.
	 */
	private int currentTypeid;
	/**
	 * Latest raw JSON per typeid; remove-then-put moves a key to the end of the insertion order.
	 */
	private Map<Integer, String> dataMap = new LinkedHashMap<Integer, String>();

	/**
	 * Banner page the handler shows next; written by the scroll task's thread and by
	 * onPageSelected.
	 */
	private int currentIndex;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Auto-scroll ticks only take effect while this is true.
	 */
	private boolean isContinue = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_list);
		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("人才中心");
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		TextView right = (TextView) findViewById(R.id.titleiv);
		right.setVisibility(View.VISIBLE);
		right.setText("发布");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobListActivity.this, JobReleaseActivity.class);
				// Until the menu has loaded, the release screen gets no typeids; once it has, the
				// menu needs at least two entries, because the first and second are passed as
				// zhao_typeid and qiu_typeid.
				if (menuList != null) {
					intent.putExtra("zhao_typeid", menuList.get(0).getTypeid());
					intent.putExtra("qiu_typeid", menuList.get(1).getTypeid());
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// Loading the menu is what starts the first body load, so nothing below runs before the
		// menu exists.
		menuDataByAsync();
	}

	/**
	 * 设置更新和加载时对应当前的typeid
	 * 
	 * @param typeid
	 */
	private void setRefreshAndLoadParams(int typeid) {
		// Fresh objects on each call, so a "p" left by load-more on the previous tab is dropped.
		refreshRP = new RequestParams();
		refreshRP.put("typeid", typeid + "");
		loadRP = new RequestParams();
		loadRP.put("typeid", typeid + "");
		this.currentTypeid = typeid;
	}

	public void menuDataByAsync() {
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String rencaiStr = preferences.getString("rencaiData", null);
		// A stored menu is used with no expiry; the network is asked only when nothing is stored,
		// and a non-empty menu is needed for get(0).
		if (rencaiStr != null) {// 从xml文件中获取菜单数据
			Log.i(TAG, "preferences:" + rencaiStr);
			menuList = MyGson.getInstance().fromJson(rencaiStr, new TypeToken<List<Menu>>() {
			}.getType());
			menuInit();
			bodyDataByAsync(menuList.get(0).getTypeid());
		} else {
			String url = "http://www.appserver.example/2137yjc/index.php?s=/java/javaRencaiMenu";
			MyAsyncHttp.get(url, null, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}

				@Override
				public void onSuccess(String response) {
					Log.i(TAG, "AsyncHttp:" + response);
					menuList = MyGson.getInstance().fromJson(response, new TypeToken<List<Menu>>() {
					}.getType());
					// The raw response is stored only after it parsed, so the next launch takes
					// the preference branch.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("rencaiData", response);
					editor.commit();
					menuInit();
					bodyDataByAsync(menuList.get(0).getTypeid());
				}
			});
		}
	}

	public void menuInit() {
		RadioGroup rg = (RadioGroup) findViewById(R.id.demo_menu);
		for (Menu m : menuList) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(getApplicationContext()).inflate(R.layout.demo_title_radio, null);
			// Each button's id is its typeid, so checkedId and findViewById(typeid) in bodyInit
			// map straight to a typeid.
			radioButton.setId(m.getTypeid());
			radioButton.setText(m.getName());
			// Each tab is a quarter of the screen width, so four tabs fill the row.
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(get_widthPixels() / 4, RadioGroup.LayoutParams.WRAP_CONTENT));
			rg.addView(radioButton);
		}
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Before the first body arrives there is no list to show a tab in; bodyInit then
				// checks the first tab itself.
				if (mAdapter == null)
					return;
				progressDialog = new ProgressDialog(JobListActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();
				if (listView != null)
					listView.setLoadText("获取更多");
				final int id = group.getCheckedRadioButtonId();
				RequestParams rp = new RequestParams();
				rp.put("typeid", id + "");
				// Lookup order is memory, then the cache file, then the network; unlike
				// bodyDataByAsync, the file is used here without a freshness check.
				if (dataMap.containsKey(id)) {
					String dataResponse = dataMap.get(id);
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);
					if (newsList != null)
						newsList.clear();// 删除之前数据
					TypeList data = MyGson.getInstance().fromJson(dataResponse, TypeList.class);
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();
					// The adapter reads the newsList field on every call, so reassigning it and
					// invalidating is enough to show the new tab.
					mAdapter.notifyDataSetInvalidated();
					setRefreshAndLoadParams(id);
				} else if (getFileStreamPath(TAG + id).exists()) {
					String dataResponse = readFile(TAG + id);
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);
					if (newsList != null)
						newsList.clear();// 删除之前数据
					TypeList data = MyGson.getInstance().fromJson(dataResponse, TypeList.class);
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();
					mAdapter.notifyDataSetInvalidated();
					setRefreshAndLoadParams(id);
					// Re-inserting moves this typeid to the end of dataMap's order.
					dataMap.remove(id);// 先删除，在放入
					dataMap.put(id, dataResponse);
				} else {
					String url = "http://www.appserver.example/2137yjc/index.php?s=/java/javaNews";
					MyAsyncHttp.get(url, rp, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							progressDialog.dismiss();
							show("获取失败");
						}

						@Override
						public void onSuccess(String response) {
							progressDialog.dismiss();
							Log.i(TAG, response);
							if (newsList != null)
								newsList.clear();// 删除之前数据
							TypeList data = MyGson.getInstance().fromJson(response, TypeList.class);
							totalPage = data.getPageSize();
							currentPage = 1;
							newsList = data.getArticleList();
							mAdapter.notifyDataSetInvalidated();
							setRefreshAndLoadParams(id);
							dataMap.remove(id);// 先删除，在放入
							dataMap.put(id, response);
							// Writing the file lets a later visit or launch take the file branch
							// or bodyDataByAsync's fresh-file path.
							writeFile(TAG + id, response);
						}

					});
				}

			}
		});
	}

	/**
	 * 异步获取加载数据的入口
	 * 
	 * @param typeid
	 */
	protected void bodyDataByAsync(final int typeid) {
		// If MyUtil.isFileFresh returns true for the cached file of this typeid, with 24 as the
		// limit, the body is built from that file with no network call; otherwise the list is
		// fetched and the response is written to the file.
		if (MyUtil.isFileFresh(getFileStreamPath(TAG + typeid), 24f)) {
			bodyInit(readFile(TAG + typeid));
		} else {
			RequestParams rp = new RequestParams();
			rp.put("typeid", typeid + "");
			String url = "http://www.appserver.example/2137yjc/index.php?s=/java/javaNews";
			MyAsyncHttp.get(url, rp, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}

				@Override
				public void onSuccess(String response) {
					Log.i(TAG, response);
					// The file is written before the body is built, so the tab listener fired from
					// bodyInit can find it.
					writeFile(TAG + typeid, response);
					bodyInit(response);
				}
			});
		}
	}

	/**
	 * body中的viewpager和listview初始化
	 */
	protected void bodyInit(String json) {
		// Only totalPage and newsList are set here; currentPage keeps its start value of 1.
		TypeList data = MyGson.getInstance().fromJson(json, TypeList.class);
		totalPage = data.getPageSize();
		newsList = data.getArticleList();
		listView = (XListView) findViewById(R.id.news_list);
		// listView must be assigned first, because initViewPager adds the banner as a header to
		// it.
		initViewPager();
		listView.setPullLoadEnable(true);
		// Once mAdapter exists, the tab listener stops ignoring check changes.
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(JobListActivity.this, NewsWebiiiActivity.class);
				// position counts the header rows ahead of the articles and 2 is subtracted, so
				// position 2 opens the first article.
				intent.putExtra("aid", newsList.get(position - 2).getAid());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				String url = "http://www.appserver.example/2137yjc/index.php?s=/java/javaNews";
				MyAsyncHttp.get(url, refreshRP, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						listView.stopRefresh();
						listView.stopLoadMore();
						show("获取失败，请查看网络是否连接？");
					}

					@Override
					public void onSuccess(String response) {
						// Refresh always asks for the first page, since refreshRP never gets a
						// "p".
						if (newsList != null)
							newsList.clear();// 删除之前数据
						TypeList data = MyGson.getInstance().fromJson(response, TypeList.class);
						newsList = data.getArticleList();
						if (newsList == null)
							show(R.string.listview_null);
						mAdapter.notifyDataSetChanged();
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));
						// After a refresh, load-more starts again from page 2 and the label is
						// restored.
						currentPage = 1;
						listView.setLoadText("获取更多");
						// Refresh results go under currentTypeid in both dataMap and the file, so
						// a later switch back to this tab shows them.
						dataMap.remove(currentTypeid);// 先删除，在放入
						dataMap.put(currentTypeid, response);
						writeFile(TAG + currentTypeid, response);
					}
				});
			}

			@Override
			public void onLoadMore() {
				// With totalPage 3, two pulls request p=2 and p=3, and the third only stops the
				// footer and shows the end label.
				if (currentPage < totalPage) {
					currentPage++;
					loadRP.put("p", currentPage + "");
					String url = "http://www.appserver.example/2137yjc/index.php?s=/java/javaNews";
					MyAsyncHttp.get(url, loadRP, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							// Stepping back lets the next pull ask for the same page again.
							currentPage--;
							listView.stopRefresh();
							listView.stopLoadMore();
							show("获取失败，请查看网络是否连接？");
						}

						@Override
						public void onSuccess(String response) {
							TypeList data = MyGson.getInstance().fromJson(response, TypeList.class);
							// Pages are appended to the current list; a null list in the response
							// adds nothing but still stops the footer.
							if (newsList != null && data.getArticleList() != null)
								newsList.addAll(data.getArticleList());
							mAdapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
						}
					});

				} else {
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setLoadText("精彩待续");
				}
			}
		});
		// Checking the first tab fires the tab listener now that mAdapter is set; it loads this
		// tab through its dataMap, file or network path like any switch.
		int typeid = menuList.get(0).getTypeid();
		RadioButton rb = (RadioButton) findViewById(typeid);
		rb.setChecked(true);
		setRefreshAndLoadParams(typeid);
	}

	/**
	 * viewpager初始化，使用自定义自动轮播viewpager的适配器AutoVpAdapterii，添加游标
	 */
	public void initViewPager() {
		View v = LayoutInflater.from(this).inflate(R.layout.image_flashes, null);// 设置为头部
		viewPager = (ViewPager) v.findViewById(R.id.view_pageri);
		viewPager.setAdapter(new AutoVpAdapterii(this, flashes));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int currentPage) {
				// Cursor x is the screen width over the image count, times the page: width 720
				// with four images puts page 2 at 720/4*2 = 360.
				Animation animation = new TranslateAnimation(lastCursorImageX, get_widthPixels() / flashes.size() * currentPage, 0, 0);
				animation.setDuration(100);
				animation.setFillAfter(true);
				cursorImage.startAnimation(animation);
				lastCursorImageX = get_widthPixels() / flashes.size() * currentPage;
				// A swipe by hand moves the index too, so the next auto-scroll goes on from here.
				currentIndex = currentPage;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		cursorImage = (ImageView) v.findViewById(R.id.imageViewi);
		// The cursor is one image's share of the width and 5 pixels high.
		cursorImage.setLayoutParams(new LinearLayout.LayoutParams(get_widthPixels() / flashes.size(), 5));
		// Passing false makes the banner header unselectable, so it does not go through the list's
		// item clicks.
		listView.addHeaderView(v, null, false);
		initScheduleThread();
	}

	/**
	 * 设置切换viewpager的handler，触摸时暂停自动轮播
	 */
	@SuppressLint("HandlerLeak")
	public void initScheduleThread() {
		// Page changes run on the thread that created this handler, so the scroll task never calls
		// the pager itself.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				viewPager.setCurrentItem(currentIndex);// 切换当前显示的图片
			};
		};
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down and move pause auto-scroll; up and any other action, such as cancel, resume
				// it.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				default:
					isContinue = true;
					break;
				}
				// Returning false leaves the touch to the pager, so hand swipes still work.
				return false;
			}
		});
	}

	/**
	 * Reads the activity's newsList directly on each call, so it always shows whichever list is
	 * current.
	 */
	class CustomAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder vh;
			// A recycled view without a ViewHolder tag is treated as new and inflated again.
			if (view == null || view.getTag() == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.job_item, null);
				vh = new ViewHolder();
				vh.tvAuthor = (TextView) view.findViewById(R.id.job_item_author);
				vh.tvTitle = (TextView) view.findViewById(R.id.job_item_title);
				vh.tvAddress = (TextView) view.findViewById(R.id.job_item_address);
				vh.tvtime = (TextView) view.findViewById(R.id.job_item_time);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			vh.tvTitle.setText(newsList.get(position).getTitle());
			vh.tvAuthor.setText(newsList.get(position).getAuthor());
			vh.tvAddress.setText(newsList.get(position).getCopyfrom());
			vh.tvtime.setText(MyUtil.get_Ymd_Time(newsList.get(position).getDate()));
			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Zero rows while newsList is null, so the list can be attached before any data
			// exists.
			return newsList != null ? newsList.size() : 0;
		}

	}

	static class ViewHolder {
		TextView tvTitle;
		TextView tvAuthor;
		TextView tvAddress;
		TextView tvtime;
	}

	@Override
	protected void onDestroy() {
		// Stops any further auto-scroll ticks from changing the page.
		isContinue = false;

		super.onDestroy();
	}

	/**
	 * 到后台时停止线程，退回到app或者打开界面时继续启动线程
	 */
	@Override
	protected void onStart() {
		// A new executor is made on each start because the one shut down in onStop cannot be
		// reused; the first tick comes after one second, then every five.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// shutdown ends the periodic task, so nothing scrolls while the screen is stopped.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * 线程实体类，负责线程执行
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// isContinue is cleared on touch down and move and set again on up, so the banner does
			// not jump while the user drags it; the task keeps running and just skips ticks, as it
			// does until the first body has built the pager and its handler.
			if (isContinue && mHandler != null) {
				// mHandler is non-null only after initViewPager has set viewPager, so locking on
				// it here is reached only with a pager.
				synchronized (viewPager) {
					// Wraps to the first image: with four images, index 3 becomes 0.
					currentIndex = (currentIndex + 1) % flashes.size();
					mHandler.obtainMessage().sendToTarget();
				}
			}
		}

	}
}
