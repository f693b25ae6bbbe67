/*
 * Shows a news screen whose categories come from a menu list. init reads the title and menu source
 * from the launching intent, menuDataByAsync loads the menu from SharedPreferences or the network,
 * menuInit turns each entry into a radio button, and bodyDataByAsync reads or fetches the first
 * category before bodyInit builds the list, its slideshow header and its refresh and load-more
 * handlers. Article responses are cached in two layers, dataMap in memory and a private file named
 * TAG plus the type id, and the radio listener tries memory, then the file, then the network.
 * Paging state (currentPage, totalPage, currentTypeid and the two request parameter sets) is
 * shared by the radio listener and the list handlers, so a category switch resets it. A task
 * scheduled in onStart advances the slideshow through a Handler and pauses while the pager is
 * touched.
 */
package com.rs.yjc.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.yjc.R;
import com.rs.yjc.adapter.AutoVpAdapterii;
import com.rs.yjc.entity.Article;
import com.rs.yjc.entity.Menu;
import com.rs.yjc.entity.TypeList;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;
import com.rs.yjc.util.ExitManager;
import com.rs.yjc.util.MyUtil;
import com.rs.yjc.widget.XListView;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NewsivActivity extends BaseActivity {
	private static final String TAG = NewsivActivity.class.getName();
	/**
	 * Page most recently loaded for the current category; reset to 1 on refresh and on a category
	 * switch, and compared with totalPage before each load-more.
	 */
	private int currentPage = 1;
	/**
	 * totalPage comes from the response's getPageSize; currentIndex is the slideshow page the
	 * scroll task moves to next.
	 */
	private int totalPage, currentIndex;
	private ViewPager viewPager;
	private XListView listView;
	private List<Article> newsList;
	private List<Menu> menuList;
	/**
	 * Category id to raw JSON response. Removing a key before putting it again moves that entry to
	 * the end of the insertion order, which a plain put on an existing key would not do.
	 */
	private Map<Integer, String> dataMap = new LinkedHashMap<Integer, String>();
	/**
	 * refreshRP carries only typeid, so a refresh asks for the first page; loadRP also gets the
	 * page number "p" from onLoadMore.
	 */
	private RequestParams refreshRP, loadRP;
	private BaseAdapter mAdapter;
	/**
	 * lastCursorImageX is the x offset the slideshow cursor was last animated to, used as the
	 * start of the next animation.
	 */
	private int currentTypeid, lastCursorImageX;
	private PopupWindow popupWindow;
	private TextView tvi, tvii, tviii;
	private ImageView cursorImage;
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Read by ScrollTask; false while a finger is down or moving on the pager, and after
	 * onDestroy.
	 */
	private boolean isContinue = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_listiv);
		// initPopup must run before init, because the title click listener set in init shows
		// popupWindow.
		initPopup();
		init();
	}

	@Override
	protected void init() {
		 initLR();
                mainTitle.setText(getIntent().getStringExtra("title"));
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// minimum size first or nothing would appear.
		Drawable drawable = getResources().getDrawable(R.drawable.news_dian);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mainTitle.setCompoundDrawables(null, null, drawable, null);
		mainTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anchored to the title bar view with gravity TOP and a 100-pixel downward offset.
				popupWindow.showAtLocation((View) findViewById(R.id.titleii),
						Gravity.TOP, 0, 100);
			}
		});
		// The menu extra is the menu URL; the menuData extra is the SharedPreferences key the menu
		// JSON is cached under.
		menuDataByAsync(getIntent().getStringExtra("menu"), getIntent().getStringExtra("menuData"));
	}

	private void initPopup() {
		View layout = LayoutInflater.from(this).inflate(R.layout.news_popup,
				null);
		// Fixed 180-pixel width; focusable and outside-touchable with a background drawable, so a
		// tap outside or the back key dismisses it.
		popupWindow = new PopupWindow(layout, 180,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		tvi = (TextView) layout.findViewById(R.id.popup_newsi);
		tvi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each of the three entries opens a fresh instance of this activity with its own
				// menu URL and preference key, so each menu set is cached separately, while the
				// article files, keyed only by type id, are shared between them.
				Intent intent = new Intent(getApplicationContext(),
						NewsivActivity.class);
				intent.putExtra("title", tvi.getText());
				intent.putExtra("menu", "http://www.newsapp.example/2137yjc/index.php?s=/java/javaGetMenu");
                                intent.putExtra("menuData", "menuData");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		tvii = (TextView) layout.findViewById(R.id.popup_newsii);
		tvii.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						NewsivActivity.class);
				intent.putExtra("title", tvii.getText());
				intent.putExtra("menu", "http://www.newsapp.example/2137yjc/index.php?s=/java/javaGetMenui");
                                intent.putExtra("menuData", "menuDatai");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		tviii = (TextView) layout.findViewById(R.id.popup_newsiii);
		tviii.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						NewsivActivity.class);
				intent.putExtra("title", tviii.getText());
				intent.putExtra("menu", "http://www.newsapp.example/2137yjc/index.php?s=/java/javaGetMenuii");
                                intent.putExtra("menuData", "menuDataii");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	/**
	 * Builds new parameter sets instead of editing the old ones, which drops any "p" left in
	 * loadRP by load-more calls for the previous category.
	 */
	private void setRefreshAndLoadParams(int typeid) {
		refreshRP = new RequestParams();
		refreshRP.put("typeid", typeid + "");
		loadRP = new RequestParams();
		loadRP.put("typeid", typeid + "");
		currentTypeid = typeid;
	}

	/**
	 * 异步加载菜单数据
	 * 
	 * @param url
	 */
	public void menuDataByAsync(String url, final String preString) {
		// The menu JSON is kept under preString with no expiry, so once stored the network is not
		// asked again for that key.
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String str = preferences.getString(preString, null);
		if(str != null){
			Log.i(TAG, "preferences:" + str);
			menuList = MyGson.getInstance().fromJson(str,
					new TypeToken<List<Menu>>() {
					}.getType());
			menuInit();
			// Assumes at least one menu entry; the first entry's category becomes the initial
			// body.
			bodyDataByAsync(menuList.get(0).getTypeid());
		}else{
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
					// Stored only after parsing, so a response that throws in fromJson is never
					// saved.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(preString, response);
					editor.commit();
					menuInit();
					bodyDataByAsync(menuList.get(0).getTypeid());
				}
			});
		}
	}

	// 菜单栏初始化
	public void menuInit() {
		final RadioGroup rg = (RadioGroup) findViewById(R.id.demo_menu);
		for (Menu m : menuList) {
			final RadioButton radioButton = (RadioButton) LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.demo_title_radio,
					null);
			// The type id doubles as the view id: the listener sends it as typeid, and bodyInit
			// finds the first button with findViewById(typeid).
			radioButton.setId(m.getTypeid());
			radioButton.setText(m.getName());
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			rg.addView(radioButton);
		}
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Until bodyInit has built the list there is nothing to switch; bodyInit checks the
				// first category itself once the first load arrives.
				if (mAdapter == null)
					return;
				progressDialog = new ProgressDialog(NewsivActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();
				if (listView != null)
					listView.setLoadText("获取更多");
				final int id = group.getCheckedRadioButtonId();
				final RadioButton radioButton = (RadioButton) findViewById(id);
				newsTitle.setText(radioButton.getText().toString() + " ");
				sideDrawer.closeRightSide();
				RequestParams rp = new RequestParams();
				rp.put("typeid", id + "");
				// Sources are tried in order: the in-memory response, then the saved file (used
				// here whenever it exists, with no age check), then the network. Each path resets
				// currentPage to 1 and rebinds paging to this id.
				if (dataMap.containsKey(id)) {
					String dataResponse = dataMap.get(id);
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);
					if (newsList != null)
						newsList.clear();
					TypeList data = MyGson.getInstance().fromJson(dataResponse,
							TypeList.class);
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();
					mAdapter.notifyDataSetInvalidated();
					setRefreshAndLoadParams(id);
				} else if(getFileStreamPath(TAG + id).exists()){
					String dataResponse = readFile(TAG + id);
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);
					if (newsList != null)
						newsList.clear();
					TypeList data = MyGson.getInstance().fromJson(dataResponse,
							TypeList.class);
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();
					mAdapter.notifyDataSetInvalidated();
					setRefreshAndLoadParams(id);
					// Copied into dataMap so the next switch to this id skips the file read.
					dataMap.remove(id);
					dataMap.put(id, dataResponse);
				}else{					
					// On success the response is kept both in memory and on disk.
					MyAsyncHttp.get("http://www.newsapp.example/2137yjc/index.php?s=/java/javaNews", rp, new AsyncHttpResponseHandler() {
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
								newsList.clear();
							TypeList data = MyGson.getInstance().fromJson(
									response, TypeList.class);
							totalPage = data.getPageSize();
							currentPage = 1;
							newsList = data.getArticleList();
							mAdapter.notifyDataSetInvalidated();
							setRefreshAndLoadParams(id);
							dataMap.remove(id);
							dataMap.put(id, response);
							writeFile(TAG + id, response);
						}
					});
				}
			}
		});
	}

	/**
	 * 异步加载数据
	 * 
	 * @param typeid
	 */
	protected void bodyDataByAsync(final int typeid) {
		// A cached category file is read while isFileFresh reports true for it with a 24 hour
		// limit; otherwise the category is fetched and the file rewritten.
		if(MyUtil.isFileFresh(getFileStreamPath(TAG + typeid), 24)){
			bodyInit(readFile(TAG + typeid));
		}else{
			RequestParams rp = new RequestParams();
			rp.put("typeid", typeid + "");
			MyAsyncHttp.get("http://www.newsapp.example/2137yjc/index.php?s=/java/javaNews", rp, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}
	
				@Override
				public void onSuccess(String response) {
					Log.i(TAG, response);
					// Written before bodyInit so that the first-category check at the end of
					// bodyInit can read it back from the file.
					writeFile(TAG + typeid, response);
					bodyInit(response);
				}
			});
		}
	}

	// 新闻主体数据初始化
	protected void bodyInit(String s) {
		// getArticleList may give a list the adapter reads directly; getCount treats a null list
		// as empty.
		TypeList data = MyGson.getInstance().fromJson(s, TypeList.class);
		totalPage = data.getPageSize();
		newsList = data.getArticleList();

		listView = (XListView) findViewById(R.id.news_list);
		// 设置幻灯片
		initViewPager();
		listView.setPullLoadEnable(true);
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewsivActivity.this, NewsWebActivity.class);
				// Positions include rows ahead of the articles, which the code counts as two:
				// position 2 opens newsList.get(0).
				intent.putExtra("aid", newsList.get(position - 2).getAid());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Asks for page 1 of currentTypeid, replaces the list, resets paging and
				// overwrites both caches with the new response, so a later category switch shows
				// the refreshed data.
				MyAsyncHttp.get("http://www.newsapp.example/2137yjc/index.php?s=/java/javaNews", refreshRP,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable error, String content) {
								Log.i(TAG, "onFailure");
								listView.stopRefresh();
								listView.stopLoadMore();
								show("获取失败，请查看网络是否连接？");
							}

							@Override
							public void onSuccess(String response) {
								if (newsList != null)
									newsList.clear();
								TypeList data = MyGson.getInstance().fromJson(
										response, TypeList.class);
								newsList = data.getArticleList();
								// A response without articles shows a message, and the adapter
								// then reports zero rows.
								if (newsList == null) {
									show(R.string.listview_null);
								}
								mAdapter.notifyDataSetChanged();
								listView.stopRefresh();
								listView.stopLoadMore();
								listView.setRefreshTime(MyUtil
										.get_Hm_Time(new Date()));
								currentPage = 1;
								listView.setLoadText("获取更多");
								dataMap.remove(currentTypeid);
								dataMap.put(currentTypeid,
										response);
								writeFile(TAG + currentTypeid, response);
							}
						});
			}

			@Override
			public void onLoadMore() {
				// Example: with totalPage 3 and currentPage 1, currentPage becomes 2 and the
				// request asks for p=2; at page 3 no request is made and only the footer text
				// changes.
				if (currentPage < totalPage) {
					currentPage += 1;
					loadRP.put("p", currentPage + "");
					MyAsyncHttp.get("http://www.newsapp.example/2137yjc/index.php?s=/java/javaNews", loadRP,
							new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error,
										String content) {
									Log.i(TAG, "onFailure");
									// The failed page is asked for again by the next load-more.
									currentPage -= 1;
									listView.stopRefresh();
									listView.stopLoadMore();
									show("获取失败，请查看网络是否连接？");
								}

								@Override
								public void onSuccess(String response) {
									TypeList data = MyGson.getInstance()
											.fromJson(response, TypeList.class);
									// Appends to the list the adapter reads, so earlier pages stay
									// on screen.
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
		// 给菜单栏设置第一个item选中时的事件
		int typeid = menuList.get(0).getTypeid();
		RadioButton rb = (RadioButton) findViewById(typeid);
		// Checking the first button fires onCheckedChanged now that mAdapter is set; on the
		// network path the file was just written, so the file branch runs and the response also
		// enters dataMap.
		rb.setChecked(true);
		setRefreshAndLoadParams(typeid);
	}

	// 设置幻灯片
	public void initViewPager() {
		// The slideshow is inflated from its own layout and added as a non-selectable list header,
		// so it scrolls with the articles.
		View v = LayoutInflater.from(this).inflate(R.layout.image_flashes, null);
		viewPager = (ViewPager) v.findViewById(R.id.view_pageri);
		viewPager.setAdapter(new AutoVpAdapterii(NewsivActivity.this, flashes));

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int currentPage) {
				// The cursor is one slot wide, the screen width divided by the number of flashes,
				// and slides to the selected slot; 720 pixels and 3 flashes give slots at 0, 240
				// and 480. currentPage here is the parameter, not the field.
				Animation animation = new TranslateAnimation(lastCursorImageX,
						get_widthPixels() / flashes.size() * currentPage, 0, 0);
				animation.setDuration(100);
				animation.setFillAfter(true);
				cursorImage.startAnimation(animation);
				lastCursorImageX = get_widthPixels() / flashes.size()
						* currentPage;
			}
		});
		cursorImage = (ImageView) v.findViewById(R.id.imageViewi);
		// Five pixels tall and one slot wide; flashes must be non-empty or the integer division
		// throws.
		cursorImage.setLayoutParams(new LinearLayout.LayoutParams(
				get_widthPixels() / flashes.size(), 5));
		listView.addHeaderView(v, null, false);
		// 初始化多线程
		initScheduleThread();
	}

	@SuppressLint("HandlerLeak")
	public void initScheduleThread() {
		// A Handler built this way delivers to the thread that created it, so ScrollTask, running
		// on the executor thread, switches pages through it instead of touching viewPager
		// directly.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				viewPager.setCurrentItem(currentIndex);
			}
		};
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					break;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				// Returning false leaves the touch to the pager, so manual swiping still works.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Makes any later ScrollTask tick skip.
		isContinue = false;
		super.onDestroy();
	}

	// On start
	@Override
	protected void onStart() {
		// A new executor on each start, shut down in onStop, so the slideshow only ticks between
		// the two: first tick after 1 second, then every 5 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	// On stop
	@Override
	protected void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// exitTime starts at 0, so the first back press only shows the message; a second press
			// within 2000 ms exits through ExitManager. Returning true consumes the key so the
			// activity is not simply finished.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				show("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				ExitManager.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// viewPager and then mHandler are made only once bodyInit runs; a tick before that
			// skips its turn instead of ending the schedule.
			if (isContinue && mHandler != null) {
				synchronized (viewPager) {
					// Wraps around: with 3 flashes, index 2 becomes 0. Only the index changes
					// here; the page itself moves when the handler processes the message.
					currentIndex = (currentIndex + 1) % flashes.size();
					mHandler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	/**
	 * Binds newsList rows; getItem and getItemId return fixed values, and the click listener reads
	 * newsList by position instead.
	 */
	class CustomAdapter extends BaseAdapter {
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder vh;
			// A recycled row keeps its ViewHolder as its tag, so the child lookups run only when a
			// row is first inflated.
			if (view != null && view.getTag() != null) {
				vh = (ViewHolder) view.getTag();
			} else {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.news_itemi, null);
				vh = new ViewHolder();
				vh.tvTitle = (TextView) view.findViewById(R.id.news_title);
				vh.tvTime = (TextView) view.findViewById(R.id.news_time);
				vh.ivImage = (ImageView) view.findViewById(R.id.news_image);
				view.setTag(vh);
			}
			if (newsList != null) {
				vh.tvTitle.setText(newsList.get(position).getTitle());
				vh.tvTime.setText(MyUtil.get_Md_Time(newsList.get(position)
						.getDate()));
				// The image URL is the fixed images path followed by the article's imgurl.
				ImageLoader.getInstance().displayImage(
						"http://www.newsapp.example/2137yjc/public/images/" + newsList.get(position).getImgurl(),
						vh.ivImage);
			}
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
			return newsList != null ? newsList.size() : 0;
		}
	}

	/**
	 * Holds one row's child views so getView can reuse them without searching the row again.
	 */
	static class ViewHolder {
		ImageView ivImage;
		TextView tvTitle, tvTime;
	}
}
