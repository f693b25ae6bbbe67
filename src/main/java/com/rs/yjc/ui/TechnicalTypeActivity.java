/*
 * Shows a screen of technical categories spread over three columns, with an auto-scrolling banner
 * pager above them. The category list comes from a SharedPreferences cache or, if nothing is
 * cached, from an HTTP request whose raw response is then cached. initData inflates one clickable
 * title per category and findColumnToAdd places each one. For the banner, a background ScrollTask
 * advances currentIndex every five seconds while isContinue is true, and the main-thread handler
 * moves the ViewPager to that index. onPageSelected slides the cursor image under the chosen page.
 */
package com.rs.yjc.ui;

import android.annotation.SuppressLint;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.yjc.R;
import com.rs.yjc.adapter.AutoVpAdapterii;
import com.rs.yjc.entity.Menu;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TechnicalTypeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private static final String TAG = "TechnicalTypeActivity";
	/**
	 * 瀑布流
	 */
	private LinearLayout i_column, ii_column, iii_column;
	
	private List<Menu> technicalList;
	private TextView title;
	private View view;
	
	/**
	 * Count of items placed in each column so far; findColumnToAdd adds num to the chosen counter,
	 * so these count cells, not measured pixels.
	 */
	private int iColumnHeight;
	private int iiColumnHeight;
	private int iiiColumnHeight;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technical_type);
		init();
		
	}

	@Override
	protected void init() {

		initRight();
		mainTitle.setText("技术交流");
		
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		TextView titleiv = (TextView) findViewById(R.id.titleiv);
		titleiv.setVisibility(View.VISIBLE);
		titleiv.setText("发帖");
		titleiv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TechnicalTypeActivity.this, TechnicalReleaseActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		i_column = (LinearLayout) findViewById(R.id.i_column);
		ii_column = (LinearLayout) findViewById(R.id.ii_column);
		iii_column = (LinearLayout) findViewById(R.id.iii_column);
		
		//加载技术分类数据（优先读取缓存）
		asyncData();
		
		//添加ViewPager 设置监听，滑动效果
		initViewPager();
		
	}

	/**
	 * Nothing here removes the cached string, so once a response is stored, later starts parse it
	 * and skip the request.
	 */
	private void asyncData() {
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String preStr = preferences.getString("technicalData", null);
		if(preStr != null){
			Log.i(TAG, "preferences:" + preStr);
			technicalList = MyGson.getInstance().fromJson(preStr, new TypeToken<List<Menu>>(){}.getType());
			initData();
			
		}else{
			// On failure nothing is cached, technicalList stays unset and no columns are filled.
			MyAsyncHttp.get("http://www.server.example/app/index.php?s=/java/javaJishuMenu", null, new AsyncHttpResponseHandler(){
	
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}
	
				@Override
				public void onSuccess(String response) {
					Log.i(TAG, "AsyncHttp:" + response);
					technicalList = MyGson.getInstance().fromJson(response, new TypeToken<List<Menu>>(){}.getType());
					// The raw response is stored, so the cache path parses the same JSON the
					// network path did.
					SharedPreferences.Editor edi = preferences.edit();
					edi.putString("technicalData", response);
					edi.commit();
					initData();
				}
				
			});
			
		}

	}
	
	/**
	 * The view and title fields are overwritten on each pass, so each click listener reads the
	 * final loop variable m rather than these fields.
	 */
	private void initData() {
		for(final Menu m : technicalList){
			view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.technical_item, null);
			title = (TextView) view.findViewById(R.id.jishu_type_title);
			title.setTextSize(18);
			title.setText(m.getName());
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TechnicalTypeActivity.this, TechnicalListActivity.class);
					intent.putExtra("typeid", m.getTypeid());
					intent.putExtra("typeTitle", m.getName());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			findColumnToAdd(view, 1).addView(view);
		}
		
	}

	/**
	 * Returns the column with the smallest count, with ties going to the leftmost. From 0,0,0 the
	 * first item goes to the first column (1,0,0), the next to the second (1,1,0), then the third
	 * (1,1,1). So the columns fill in turn.
	 */
	private LinearLayout findColumnToAdd(View view, int num){
		if(iColumnHeight <= iiColumnHeight){
			if(iColumnHeight <= iiiColumnHeight){
				iColumnHeight += num;
				return i_column;
			}else{
				iiiColumnHeight += num;
				return iii_column;
			}
		}else{
			if(iiColumnHeight <= iiiColumnHeight){
				iiColumnHeight += num;
				return ii_column;
			}else{
				iiiColumnHeight += num;
				return iii_column;
			}
		}
	}
	
	//广告流
	private ViewPager viewPager;
	// 动画图片 
	private ImageView cursorImage;
	//记录上一次偏移量
	private int lastCursorImageX;
	
	private int currentIndex;//记录当前的位置
	
	private ScheduledExecutorService scheduledExecutorService;
	// 是否继续自动滚动标记位 
	private boolean isContinue = true;
	
	public void initViewPager() {
		//add ViewPager
		viewPager = (ViewPager) findViewById(R.id.view_pageri);
		viewPager.setAdapter(new AutoVpAdapterii(this, flashes));
		viewPager.setOnPageChangeListener(this);
		
		//add ImageView
		cursorImage = (ImageView) findViewById(R.id.imageViewi);
		// Cursor width is the screen width divided by the page count, 5 px high; for example 1080
		// / 4 = 270. At least one page is needed, since the width is divided by the count.
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(get_widthPixels() / flashes.size(), 5);
		cursorImage.setLayoutParams(para);
		
		initScheduleThread();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Integer division runs before the multiply: with width 1080 and 4 pages, page 2 targets 270 *
	 * 2 = 540. The animation starts from lastCursorImageX, the last target stored.
	 */
	@Override
	public void onPageSelected(int position) {
		//位移动画
		Animation animation = new TranslateAnimation(
				lastCursorImageX, get_widthPixels() / flashes.size() * position, 0, 0);//从当前位置位移
		animation.setDuration(100);
		// A TranslateAnimation does not move the view's layout, so fill-after is what keeps the
		// cursor at its end point.
		animation.setFillAfter(true);
		
		cursorImage.startAnimation(animation);
		// A swipe by hand moves the index too, so the next auto-scroll goes on from this page.
		currentIndex = position;
		lastCursorImageX = get_widthPixels() / flashes.size() * position;
	}
	
	/**
	 * 初始化handler
	 */
	@SuppressLint("HandlerLeak")
	public void initScheduleThread(){
		
		// Created on the main thread, so handleMessage runs there; ScrollTask runs on the executor
		// thread and only posts a message instead of touching the ViewPager.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				viewPager.setCurrentItem(currentIndex);
			}
		};
		
		// Pauses auto-scrolling while a finger is down or moving. Returning false leaves the event
		// for the ViewPager, so swipes still work.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:     // 手指按下时停止滚动 
                    case MotionEvent.ACTION_MOVE: 
                        isContinue = false; 
                        break; 
                    case MotionEvent.ACTION_UP:     // 手指放开时继续滚动 
                        isContinue = true; 
                        break; 
                    default: 
                        isContinue = true; 
                        break; 
                    }
				return false;
            }
        });
	}
	
	@Override
	protected void onDestroy() {
		// Stops any task still running from advancing the pager.
		isContinue = false;
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		//初始化有延迟1秒钟 / 间隔5秒钟
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First run after 1 second, then every 5 seconds. A new executor is made on each start
		// because onStop shuts the previous one down, and a shut-down executor cannot be reused.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	
	/**
	 * Wraps the index with the page count: with 3 pages, index 2 goes to 0.
	 */
	private class ScrollTask implements Runnable{
		public void run() {
			if(isContinue){
				synchronized (viewPager) {
					currentIndex = (currentIndex + 1) % flashes.size(); 
	                mHandler.obtainMessage().sendToTarget(); 
				}
				
			}
		}
	}
	
}
