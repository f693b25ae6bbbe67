/*
 * Shows supply-and-demand articles in tabs, one tab per menu entry, with an auto-scrolling image
 * carousel as a list header. The menu JSON comes from SharedPreferences or the network, then
 * menuInit builds the tabs and bodyDataByAsync loads the first tab from a fresh file or the
 * network. bodyInit builds the list, adapter and refresh, load-more and click handlers once, and
 * then checks the first tab. Each tab change reloads newsList from dataMap, then the file, then
 * the network. currentPage, totalPage, currentTypeid and the request params are shared by the tab
 * listener, refresh and load-more.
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

public class GongQiuListActivity extends BaseActivity {
	private static final String TAG = GongQiuListActivity.class.getName();

	/**
	 * The order of this list sets the order of the tabs. Entry 0 is the tab loaded and checked
	 * first, so the list must hold at least one entry.
	 */
	private List<Menu> menuList;
	private List<Article> newsList;
	private int currentPage = 1;// 默认打开app时是第1页
	private int totalPage;// Article总页数
	private int currentTypeid;// 当前list的typeid
	/* 记录请求过的各个typeid的数据 */
	private Map<Integer, String> dataMap = new LinkedHashMap<Integer, String>();

	private XListView listView;
	private BaseAdapter mAdapter;
	private RequestParams loadRP;// p以后params
	private RequestParams refreshRP;// onRefresh的params

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_list);

		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("供求信息");
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		TextView right = (TextView) findViewById(R.id.titleiv);
		right.setVisibility(View.VISIBLE);
		right.setText("发布");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GongQiuListActivity.this,
						GongQiuReleaseActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		menuDataByAsync();
	}

	/**
	 * New param objects are built rather than editing the old ones, so a "p" page added by
	 * load-more on the previous tab is dropped. currentTypeid is the key and file name that
	 * onRefresh later writes under.
	 */
	private void setRefreshAndLoadParams(int typeid) {
		refreshRP = new RequestParams();
		refreshRP.put("typeid", typeid + "");
		loadRP = new RequestParams();
		loadRP.put("typeid", typeid + "");

		currentTypeid = typeid;
	}

	/**
	 * menu
	 */
	public void menuDataByAsync() {
		// This method writes "gongqiuData" only after a network fetch. Once it is stored, later
		// calls parse the stored copy and make no menu request.
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);

		String gongqiuStr = preferences.getString("gongqiuData", null);

		if (gongqiuStr != null) {
			Log.i(TAG, "preferences:" + gongqiuStr);
			menuList = MyGson.getInstance().fromJson(gongqiuStr,
					new TypeToken<List<Menu>>() {
					}.getType());
			menuInit();

			bodyDataByAsync(menuList.get(0).getTypeid());
		} else {
			String url = "http://www.appserver.example/index.php?s=/java/javaGongqiuMenu";
			MyAsyncHttp.get(url, null, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}

				@Override
				public void onSuccess(String response) {
					Log.i(TAG, "AsyncHttp:" + response);

					menuList = MyGson.getInstance().fromJson(response,
							new TypeToken<List<Menu>>() {
							}.getType());
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("gongqiuData", response);
					editor.commit();

					menuInit();

					bodyDataByAsync(menuList.get(0).getTypeid());
				}
			});
		}
	}

	/**
	 * Each button's view id is set to its entry's typeid. That is how the listener below turns
	 * getCheckedRadioButtonId into a typeid and how bodyInit finds a tab by typeid. Each tab is a
	 * quarter of the screen width.
	 */
	public void menuInit() {

		RadioGroup rg = ((RadioGroup) findViewById(R.id.demo_menu));

		for (Menu m : menuList) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(
					getApplicationContext()).inflate(
					R.layout.demo_title_radio, null);

			radioButton.setId(m.getTypeid());
			radioButton.setText(m.getName());
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(
					(get_widthPixels() / 4), RadioGroup.LayoutParams.WRAP_CONTENT));

			rg.addView(radioButton);
		}

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				/**
				 * 处理对应的radiobutton的事件
				 */
				// Before the first body arrives there is no list to show a tab in; bodyInit then
				// checks the first tab itself.
				if (mAdapter == null)
					return;

				// The dialog is shown before branching. The two cached branches dismiss it at
				// once, and the network branch dismisses it in both callbacks.
				progressDialog = new ProgressDialog(GongQiuListActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();

				if (listView != null) {
					listView.setLoadText("获取更多");
				}

				final int id = group.getCheckedRadioButtonId();// radioButton的getTypeid方法

				RequestParams rp = new RequestParams();
				rp.put("typeid", id + "");
				// Sources are tried in this order: the raw JSON held in dataMap for this session,
				// then the file from an earlier fetch, then the network. The file is read here
				// without the age check bodyDataByAsync applies.
				if (dataMap.containsKey(id)) {
					String dataResponse = dataMap.get(id);
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);

					if (newsList != null) {
						newsList.clear();
					}

					TypeList data = MyGson.getInstance().fromJson(dataResponse,
							TypeList.class);
					// currentPage goes back to 1, so the next load-more asks for page 2 of the new
					// tab.
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();

					mAdapter.notifyDataSetInvalidated();

					setRefreshAndLoadParams(id);
				} else if (getFileStreamPath(TAG + id).exists()) {
					String dataResponse = readFile(TAG + id);
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);

					if (newsList != null) {
						newsList.clear();
					}

					TypeList data = MyGson.getInstance().fromJson(dataResponse,
							TypeList.class);
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();

					mAdapter.notifyDataSetInvalidated();

					setRefreshAndLoadParams(id);

					// Removing first moves the key to the end of the LinkedHashMap, because put on
					// an existing key keeps its old position. The map's order therefore follows
					// when each entry was last stored.
					dataMap.remove(id);
					dataMap.put(id, dataResponse);
				} else {
					String url = "http://www.appserver.example/index.php?s=/java/javaNews";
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

							if (newsList != null) {
								newsList.clear();
							}

							TypeList data = MyGson.getInstance().fromJson(
									response, TypeList.class);
							totalPage = data.getPageSize();
							currentPage = 1;
							newsList = data.getArticleList();

							mAdapter.notifyDataSetInvalidated();

							setRefreshAndLoadParams(id);

							dataMap.remove(id);
							dataMap.put(id, response);

							// The file name is TAG plus typeid, the same name that bodyDataByAsync
							// and the file branch above read.
							writeFile(TAG + id, response);
						}
					});
				}

			}
		});
	}

	/**
	 * body
	 */
	protected void bodyDataByAsync(final int typeid) {

		// When MyUtil.isFileFresh returns true for the cached file, the body is built from that
		// file and no request is made. Otherwise the response is fetched and written to the file.
		if (MyUtil.isFileFresh(getFileStreamPath(TAG + typeid), 24)) {
			bodyInit(readFile(TAG + typeid));
		} else {
			RequestParams rp = new RequestParams();
			rp.put("typeid", typeid + "");

			String url = "http://www.appserver.example/index.php?s=/java/javaNews";
			MyAsyncHttp.get(url, rp, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}

				@Override
				public void onSuccess(String response) {
					Log.i(TAG, response);

					writeFile(TAG + typeid, response);

					bodyInit(response);
				}
			});
		}
	}

	/**
	 * Parses one tab's JSON into totalPage and newsList, then builds the list UI. findViewById
	 * must come before initViewPager, which adds the carousel as a header to listView. The header
	 * is added before setAdapter.
	 */
	protected void bodyInit(String s) {
		TypeList data = MyGson.getInstance().fromJson(s, TypeList.class);

		totalPage = data.getPageSize();

		newsList = data.getArticleList();

		listView = (XListView) findViewById(R.id.news_list);

		initViewPager();

		listView.setPullLoadEnable(true);
		mAdapter = new CustomAdapter();

		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GongQiuListActivity.this,
						GongQiuDetailInfoActivity.class);
				// 列表前有两个header
				intent.putExtra("aid", newsList.get(position - 2).getAid());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// refreshRP carries only typeid and never a "p", so this fetches the first page
				// and replaces the list. It then resets paging and rewrites both the dataMap entry
				// and the file for currentTypeid. totalPage is left as it was.
				String url = "http://www.appserver.example/index.php?s=/java/javaNews";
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
						if (newsList != null) {
							newsList.clear();
						}
						TypeList data = MyGson.getInstance().fromJson(
								response, TypeList.class);
						newsList = data.getArticleList();
						if (newsList == null) {
							show(R.string.listview_null);
						}

						mAdapter.notifyDataSetChanged();

						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));

						currentPage = 1;// 返回第一页的Article[];
						listView.setLoadText("获取更多");

						dataMap.remove(currentTypeid);
						dataMap.put(currentTypeid, response);

						writeFile(TAG + currentTypeid, response);
					}
				});
			}

			@Override
			public void onLoadMore() {
				// For example, with currentPage 1 and totalPage 3, this asks for p=2, then p=3,
				// and the third pull shows the end text instead.
				if (currentPage < totalPage) {
					currentPage++;
					// loadRP is reused, so this put replaces the page number from the previous
					// load.
					loadRP.put("p", currentPage + "");
					String url = "http://www.appserver.example/index.php?s=/java/javaNews";
					MyAsyncHttp.get(url, loadRP, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							// Going back one page means the next pull asks for the same page
							// again.
							currentPage--;
							listView.stopRefresh();
							listView.stopLoadMore();

							show("获取失败，请查看网络是否连接？");
						}

						@Override
						public void onSuccess(String response) {
							TypeList data = MyGson.getInstance().fromJson(
									response, TypeList.class);
							// New items are appended to the current list rather than replacing it.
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

		// By now mAdapter is set, so checking the tab runs the tab listener. That listener reloads
		// this tab from dataMap, the file or the network, and then this line's
		// setRefreshAndLoadParams records the typeid.
		int typeid = menuList.get(0).getTypeid();
		RadioButton rb = (RadioButton) findViewById(typeid);
		rb.setChecked(true);

		setRefreshAndLoadParams(typeid);
	}

	/**
	 * 轮播图
	 */
	private ViewPager viewPager;
	// 记录当前选中位置
	private int currentIndex;
	private ScheduledExecutorService scheduledExecutorService;
	private boolean isContinue = true;

	private ImageView cursorImage;

	private int lastCursorImageX;

	/**
	 * The cursor is one slot wide: the screen width divided by the number of flashes. For example,
	 * a width of 1080 with 4 flashes gives a 270-pixel bar.
	 */
	public void initViewPager() {

		// viewpager
		View v = LayoutInflater.from(this)
				.inflate(R.layout.image_flashes, null);
		viewPager = (ViewPager) v.findViewById(R.id.view_pageri);
		viewPager.setAdapter(new AutoVpAdapterii(this, flashes));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int currentPage) {
				// Continuing the example, selecting page 2 slides the bar from lastCursorImageX to
				// 1080 / 4 * 2 = 540. setFillAfter keeps it there after the animation ends.
				TranslateAnimation ta = new TranslateAnimation(
						lastCursorImageX,
						(get_widthPixels() / flashes.size() * currentPage), 0,
						0);
				ta.setDuration(100);

				ta.setFillAfter(true);
				// 使其沿x方向移动、y方向不动
				cursorImage.startAnimation(ta);
				// Stored so the next animation starts where this one ended.
				lastCursorImageX = (get_widthPixels() / flashes.size() * currentPage);
				// A swipe by hand moves the index too, so the next auto-scroll goes on from here.
				currentIndex = currentPage;
			}
		});

		cursorImage = (ImageView) v.findViewById(R.id.imageViewi);

		cursorImage.setLayoutParams(new LinearLayout.LayoutParams(get_widthPixels()
				/ flashes.size(), 5));

		listView.addHeaderView(v, null, false);

		initScheduleThread();
	}

	/**
	 * The handler is bound to the looper of the thread that calls this method. ScrollTask only
	 * posts an empty message, so setCurrentItem runs on that thread, not on the executor thread.
	 */
	@SuppressLint("HandlerLeak")
	public void initScheduleThread() {

		// 动态更新图片
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				viewPager.setCurrentItem(currentIndex);
			};
		};

		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			// 当触摸屏幕时 停止图片改变
			public boolean onTouch(View v, MotionEvent event) {
				// A press or drag pauses auto-scroll. Lifting the finger, a cancel or any other
				// action resumes it.
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
					isContinue = true;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				default:
					isContinue = true;
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping by hand still
				// works.
				return false;
			}
		});

	}

	@Override
	protected void onDestroy() {
		// With the flag false, any tick still queued stops advancing the index.
		isContinue = false;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// 当Activity显示出来后，每五秒钟切换一次图片显示

		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes after one second, then one every five seconds. A new executor is
		// made on each start because onStop shuts down the previous one, and a shut-down executor
		// cannot take new tasks.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	// 当Activity不可见的时候停止切换
	@Override
	protected void onStop() {
		// After shutdown the periodic ScrollTask is not run again.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	// 轮播图切换任务
	private class ScrollTask implements Runnable {
		public void run() {
			// The index stops advancing while a finger is down or moving on the carousel, and
			// after onDestroy. Until the first body has built the pager and handler, ticks pass.
			if (isContinue && mHandler != null) {
				synchronized (viewPager) {
					// The index wraps around. For example, with 4 flashes, index 3 goes to 0.
					currentIndex = (currentIndex + 1) % flashes.size();
					mHandler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	/**
	 * The adapter reads the newsList field on every call. Assigning a new list and notifying is
	 * therefore enough for it to show the new items.
	 */
	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows as empty rather than failing.
			return (newsList != null) ? newsList.size() : 0;

		}

		@Override
		public Object getItem(int position) {
			// Neither the item nor the id is used. The click listener indexes newsList by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder vh;
			// A recycled row is reused only if its tag holds a ViewHolder. Otherwise a new row is
			// inflated and tagged.
			if (view == null || (vh = (ViewHolder) view.getTag()) == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.gongqiu_item, null);

				vh = new ViewHolder();

				vh.tvAuthor = (TextView) view
						.findViewById(R.id.gongqiu_list_author);
				vh.tvTitle = (TextView) view
						.findViewById(R.id.gongqiu_list_title);
				vh.tvtime = (TextView) view
						.findViewById(R.id.gongqiu_list_time);

				view.setTag(vh);
			}
			vh.tvTitle.setText(newsList.get(position).getTitle());
			vh.tvAuthor.setText(newsList.get(position).getAuthor());
			vh.tvtime.setText(MyUtil.get_Ymd_Time((newsList.get(position)
					.getDate())));

			return view;
		}
	}

	/**
	 * Holds a row's three TextViews so getView looks them up only once, when the row is inflated.
	 */
	static class ViewHolder {
		TextView tvTitle;
		TextView tvAuthor;
		TextView tvtime;

	}

}
