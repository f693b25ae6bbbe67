/*
 * Shows a tabbed, paginated list of articles: a category menu is read from shared preferences (or
 * fetched and then stored there), turned into radio-button tabs, and the first category's list is
 * loaded into a pull-to-refresh list. Each category's typeid serves both as its radio button's
 * view id and as the typeid request parameter. Switching tabs takes the list JSON from dataMap,
 * then from a private file named TAG plus typeid, then from the network. Refreshes and network tab
 * fetches write the result back to both the map and the file. The tab listener does nothing until
 * bodyInit has created mAdapter. currentPage, totalPage, newsList and the two request-parameter
 * objects are shared state that the tab, refresh and load-more handlers all update.
 */
package com.rs.yjc.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.nostra13.universalimageloader.core.ImageLoader;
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
import java.util.concurrent.ScheduledExecutorService;

public class NewsiiActivity extends BaseActivity {
	
	private static final String TAG= NewsiiActivity.class.getName();
	/**
	 * Carries only typeid, so a refresh always asks for the first page of the current tab.
	 */
	private RequestParams refreshRP;
	/**
	 * Also gains a "p" page number on each load-more; it is replaced whole when the tab changes,
	 * which drops that page number.
	 */
	private RequestParams loadRP;
	/**
	 * Page last loaded into newsList, counting from 1; reset to 1 on a tab switch or a refresh.
	 */
	private int currentPage=1;
	/**
	 * Page count taken from the response's pageSize; load-more stops once currentPage reaches it.
	 */
	private int totalPage;
	private List<Menu> menuList;
	private List<Article> newsList;
	private XListView listView;
	
	private ImageView cursorImage;
	private ViewPager viewPager ;
	/**
	 * Pixel x where the cursor animation last ended, used as the start point of the next one.
	 */
	private int lastCursorImageX;
	
	private BaseAdapter mAdapter;
	/**
	 * Raw list JSON per typeid, filled from the file and network branches and from refresh.
	 */
	private Map<Integer, String> dataMap=new LinkedHashMap<Integer, String>();
	
	private ScheduledExecutorService scheduledExecutorService;
	private int currentIndex;
	private boolean isContinue=true;
	/**
	 * typeid of the list being shown; refresh stores its response under this key.
	 */
	private int currentTypeid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsii);
		
		init();
	}
	
	@Override
	protected void init() {
		initLR();
		mainTitle.setText("名企");
		
		menuDataByAsync();
	}
	
	/**
	 * Two separate objects are needed because loadRP is later changed by adding "p", while
	 * refreshRP must stay without it.
	 */
	private void setRefreshAndLoadParams(int typeid){
		refreshRP=new RequestParams();
		refreshRP.put("typeid", typeid+"");
		
		loadRP=new RequestParams();
		loadRP.put("typeid", typeid+"");
		currentTypeid=typeid;
	}
	
	/**
	 * The cached string is the raw response of an earlier successful fetch, so both branches parse
	 * the same JSON. Both then load the body for the first entry's typeid, so the menu is assumed
	 * to hold at least one entry. A failed fetch only shows a message, leaving no tabs and no
	 * list.
	 */
	public void menuDataByAsync(){
		preferences=getSharedPreferences("mydatabase", Context.MODE_PRIVATE);
		String qiyeStr=preferences.getString("qiyeData", null);
		
		if(qiyeStr!=null){
			Log.i(TAG, "preferences:"+qiyeStr);
			menuList=MyGson.getInstance().fromJson(qiyeStr, new TypeToken<List<Menu>>(){}.getType());
			menuInit();
			bodyDataByAsync(menuList.get(0).getTypeid());
		}else{
			MyAsyncHttp.get("http://www.portal.example/2137yjc/index.php?s=/java/javaQiyeMenu", null, new AsyncHttpResponseHandler(){

				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}

				@Override
				public void onSuccess(String response) {
					Log.i(TAG, "AsyncHttp:"+response);
					menuList=MyGson.getInstance().fromJson(response, new TypeToken<List<Menu>>(){}.getType());
					
					SharedPreferences.Editor editor=preferences.edit();
					editor.putString("qiyeData", response);
					editor.commit();
					
					menuInit();
					
					bodyDataByAsync(menuList.get(0).getTypeid());
				}
				
			});
		}
	}
	
	public void menuInit(){
		RadioGroup rg=(RadioGroup)findViewById(R.id.demo_menu);
		// Because this tab's id is the first entry's pid, selecting it sends that pid as typeid in
		// the list request.
		RadioButton radioButtonOne=(RadioButton)LayoutInflater.from(getApplicationContext()).inflate(R.layout.demo_title_radio, null); 
		radioButtonOne.setId(menuList.get(0).getPid());//名企还是选项1的父pid
		radioButtonOne.setText("全部");
		// Each tab is a quarter of the screen width, so four tabs span one screen.
		radioButtonOne.setLayoutParams( 
                new RadioGroup.LayoutParams(get_widthPixels()/4, 
                        ViewGroup.LayoutParams.WRAP_CONTENT) ); 
		rg.addView(radioButtonOne);
		for(Menu m:menuList){
			RadioButton radioButton=(RadioButton)LayoutInflater.from(getApplicationContext()).inflate(R.layout.demo_title_radio, null); 
			// Using the typeid as the view id lets bodyInit find the tab with findViewById(typeid)
			// and lets the listener treat the checked id as the category.
			radioButton.setId(m.getTypeid());
			radioButton.setText(m.getName());
			radioButton.setLayoutParams( 
	                new RadioGroup.LayoutParams(get_widthPixels()/4, 
	                        ViewGroup.LayoutParams.WRAP_CONTENT) ); 
			rg.addView(radioButton);
		}
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Until bodyInit has built the list there is nothing to switch; bodyInit checks the
				// first tab itself once the first load arrives.
				if(mAdapter==null){
					return;
				}
				//显示加载框，依次从缓存、文件、网络取数据
				progressDialog=new ProgressDialog(NewsiiActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();
				if(listView!=null){
					listView.setLoadText("获取更多");
				}
				
				//记录菜单文字
				final int id=group.getCheckedRadioButtonId();
				RadioButton radioButton=(RadioButton)findViewById(id);
				newsTitle.setText(radioButton.getText().toString()+" ");
				
				sideDrawer.closeRightSide();
				RequestParams rp=new RequestParams();  
		        rp.put("typeid", id+"");
		        
		        // A dataMap hit needs no write-back. The file branch copies its result into
		        // dataMap, so the next switch to this tab is served from memory.
		        if(dataMap.containsKey(id)){
		        	String dataResponse=dataMap.get(id);
		        	progressDialog.dismiss();
		        	Log.i(TAG, dataResponse);
		        	
					if(newsList!=null){
						newsList.clear();
					}
					TypeList data=MyGson.getInstance().fromJson(dataResponse, TypeList.class);
					totalPage=data.getPageSize();
					currentPage=1;
					newsList=data.getArticleList();
					// The adapter reads the newsList field directly, so reassigning the field and
					// notifying is enough to redraw.
					mAdapter.notifyDataSetInvalidated();
					
					setRefreshAndLoadParams(id);
		        }else if(getFileStreamPath(TAG+id).exists()){
		        	String dataResponse=readFile(TAG+id);
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);
		        	if(newsList!=null){
						newsList.clear();
					}
					TypeList data=MyGson.getInstance().fromJson(dataResponse, TypeList.class);
					totalPage=data.getPageSize();
					currentPage=1;
					newsList=data.getArticleList();
					mAdapter.notifyDataSetInvalidated();
					
					setRefreshAndLoadParams(id);
					
					// A plain put on an existing LinkedHashMap key keeps its old position;
					// removing first moves the entry to the end of iteration order.
					dataMap.remove(id);
					dataMap.put(id, dataResponse);
		        }
		        else{
		        	// On failure the list and the request params keep the previous category,
		        	// although the title and the checked tab already show the new one.
		        	MyAsyncHttp.get("http://www.portal.example/2137yjc/index.php?s=/java/javaNews", rp, new AsyncHttpResponseHandler(){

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
							
							if(newsList!=null){
								newsList.clear();
							}
							TypeList data=MyGson.getInstance().fromJson(response, TypeList.class);
							
							totalPage=data.getPageSize();
							currentPage=1;
							newsList=data.getArticleList();
							mAdapter.notifyDataSetInvalidated();
							
							setRefreshAndLoadParams(id);
							
							dataMap.remove(id);
							dataMap.put(id, response);
							writeFile(TAG+id, response);
						}
		        	
		        	});
		        }
			}
		});
	}
	
	protected void bodyDataByAsync(final int typeid){
		// When MyUtil.isFileFresh returns true for this file and the value 24, the body is built
		// from the stored file and no request is made.
		if(MyUtil.isFileFresh(getFileStreamPath(TAG+typeid), 24)){
			bodyInit(readFile(TAG+typeid));
		}else{
			RequestParams rp=new RequestParams();  
	        rp.put("typeid", ""+typeid);
	        MyAsyncHttp.get("http://www.portal.example/2137yjc/index.php?s=/java/javaNews", rp, new AsyncHttpResponseHandler(){
	
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}
	
				@Override
				public void onSuccess(String response) {
					Log.i(TAG, response);
					// Written before bodyInit, so that checking the first tab inside bodyInit
					// finds this file and fills dataMap from it instead of fetching again.
					writeFile(TAG+typeid, response);
	
					bodyInit(response);
				}
	        	
	        });
		}
        
	}
	
	/**
	 * Builds the list once: it parses the first page, creates the adapter and listeners, then
	 * checks the first category's tab. Since mAdapter is already set, that check runs
	 * onCheckedChanged, which reloads the same typeid from dataMap or the file and sets the
	 * request params. The call at the end sets them again for the same typeid.
	 */
	protected void bodyInit(String json){
		TypeList data=MyGson.getInstance().fromJson(json, TypeList.class);
		totalPage=data.getPageSize();
		newsList=data.getArticleList();
		
		listView=(XListView) findViewById(R.id.news_list);
		// Enables the footer that triggers onLoadMore.
		listView.setPullLoadEnable(true);
		
		//自定义adapter
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		//跳转详细网页
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewsiiActivity.this, NewsWebiiActivity.class);
				intent.putExtra("aid", newsList.get(position-1).getAid());// 列表头部占第0位，所以要-1
				startActivity(intent);
				
				//右进左出 动画
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				
				// On success the whole list is replaced with the first page, paging restarts at 1
				// and the footer text is reset.
				MyAsyncHttp.get("http://www.portal.example/2137yjc/index.php?s=/java/javaNews", refreshRP, new AsyncHttpResponseHandler(){
					
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						
						listView.stopRefresh();
						listView.stopLoadMore();
						
						show("获取失败，请查看网络是否连接？");
					}
					
					@Override
					public void onSuccess(String response) {
						if(newsList!=null){
							newsList.clear();
						}
						
						TypeList data=MyGson.getInstance().fromJson(response, TypeList.class);
						newsList=data.getArticleList();
						
						// A response without articles leaves newsList null; getCount then reports
						// 0 rows.
						if(newsList==null){
							show(R.string.listview_null);
						}
						
						mAdapter.notifyDataSetChanged();
						
						listView.stopRefresh();
						listView.stopLoadMore();
						
						listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));
						
						currentPage=1;
						listView.setLoadText("获取更多");
						
						dataMap.remove(currentTypeid);
						dataMap.put(currentTypeid, response);
						
						writeFile(TAG+currentTypeid, response);
					}
	        	});
			}

			@Override
			public void onLoadMore() {
				
				// With totalPage 3, the first load-more requests p=2, the second p=3, and the
				// third only stops the footer and shows the end text.
				if(currentPage<totalPage){
					currentPage+=1;
					// RequestParams.put replaces an existing value for the same key, so loadRP
					// holds a single "p".
					loadRP.put("p", currentPage+"");
					
					MyAsyncHttp.get("http://www.portal.example/2137yjc/index.php?s=/java/javaNews", loadRP, new AsyncHttpResponseHandler(){
						
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							// The failed page is asked for again by the next load-more.
							currentPage-=1;
							listView.stopRefresh();
							listView.stopLoadMore();
							
							show("获取失败，请查看网络是否连接？");
						}
						
						@Override
						public void onSuccess(String response) {
							TypeList data=MyGson.getInstance().fromJson(response, TypeList.class);
							// Appends the next page after the rows already shown; totalPage and
							// dataMap are left unchanged.
							newsList.addAll(data.getArticleList());
							
							mAdapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
						}
						
	        		});
					
				}else{
					listView.stopRefresh();
					listView.stopLoadMore();
					
					listView.setLoadText("精彩待续");
				}
			}
		});
		
		// Checking a button in the group fires onCheckedChanged at once, which switches the list
		// to this typeid.
		int typeid=menuList.get(0).getTypeid();
		RadioButton rb=(RadioButton) findViewById(typeid);
		rb.setChecked(true);
		
		setRefreshAndLoadParams(typeid);
	}
	
	/**
	 * Adds a header to listView holding a pager over flashes and a cursor bar whose width is the
	 * screen width divided by flashes.size(). listView must already exist, and flashes must be
	 * non-empty because its size is a divisor.
	 */
	public void initViewPager(){
		View header = LayoutInflater.from(this).inflate(R.layout.image_flashes, null );
		
		viewPager = (ViewPager) header.findViewById(R.id.view_pageri);
		viewPager.setAdapter(new AutoVpAdapterii(NewsiiActivity.this, flashes));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// With a width of 1080 and 4 flashes the slot is 1080/4 = 270. Selecting page 2
				// animates from lastCursorImageX to 540. The integer division happens before the
				// multiplication.
				Animation animation = new TranslateAnimation(lastCursorImageX, get_widthPixels()/flashes.size()*position, 0, 0);
                 
         //position要跳转的Item的编号
                 
        animation.setDuration(100);//动画持续时间0.1秒
        animation.setFillAfter(true);//动画终止时停留在最后一帧，不然会回到没有执行前的状态
         
        cursorImage.startAnimation(animation);//是用ImageView来显示动画的
         
        lastCursorImageX=get_widthPixels()/flashes.size()*position;
			}
			
		});
		
		cursorImage = (ImageView) header.findViewById(R.id.imageViewi);
		// The cursor is one slot wide and 5 pixels high.
		cursorImage.setLayoutParams(new LinearLayout.LayoutParams(get_widthPixels()/flashes.size(), 5));
		
		// Passing false makes the header unselectable.
		listView.addHeaderView(header, null, false);
	}
	
	/**
	 * Reads the activity's newsList on every call, so the handlers only reassign or change that
	 * field and notify. The item click handler reads newsList itself rather than getItem or
	 * getItemId.
	 */
	class CustomAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return newsList!=null?newsList.size():0;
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
			ViewHolder vh ;
			// A recycled row is reused only when it carries a ViewHolder tag; otherwise a fresh
			// row is inflated and tagged.
			if(convertView!=null && convertView.getTag()!=null){
				vh=(ViewHolder)convertView.getTag();
			}else{
				convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.news_itemii, null);
				vh=new ViewHolder();
				vh.tvTitle=(TextView)convertView.findViewById(R.id.com_title);
				vh.tvTel=(TextView)convertView.findViewById(R.id.com_tel);
				vh.tvAddress=(TextView)convertView.findViewById(R.id.com_address);
				vh.ivImage=(ImageView)convertView.findViewById(R.id.com_image);
				convertView.setTag(vh);
			}
			
			vh.tvTitle.setText(newsList.get(position).getTitle());
			// The row's tel and address views show the article's author and copyfrom fields.
			vh.tvTel.setText(newsList.get(position).getAuthor());
			vh.tvAddress.setText(newsList.get(position).getCopyfrom());
			Log.i(TAG, newsList.get(position).getImgurl());
			// The image file name is appended to a fixed server path and handed to ImageLoader for
			// display.
			ImageLoader.getInstance().displayImage("http://www.portal.example/2137yjc/public/images/"+newsList.get(position).getImgurl(), vh.ivImage);
			return convertView;
		}
	}
	/**
	 * Holds a row's child views so findViewById runs only once per inflated row.
	 */
	static class ViewHolder{
		TextView tvTitle;
		TextView tvTel;
		TextView tvAddress;
		ImageView ivImage;
	}
}
