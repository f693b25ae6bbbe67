/*
 * Shows a category-tabbed article list. The category menu comes from the shared-preferences key
 * "squareData" or from the server, and each category becomes a radio button whose id is its
 * typeid. Page 1 of the first category is read from its saved file when MyUtil.isFileFresh accepts
 * it (called with 24), or else fetched. Switching categories looks first in dataMap, then in the
 * file named TAG plus typeid, then on the network, and stores what it gets. Refresh re-fetches
 * page 1 of currentTypeid and load-more appends later pages. menuInit must run before bodyInit,
 * which finds the first button by typeid.
 */
package com.rs.yjc.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.yjc.R;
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

/** 采购列表Activity */
public class SquareActivity extends BaseActivity {
	
	/**
	 * Also the prefix of each category's cache file name, so changing it stops saved files from
	 * being found.
	 */
	private static final String TAG=SquareActivity.class.getName();
	
	/**
	 * Parsed menu categories; index 0 is the category shown at start, so the list must not be
	 * empty.
	 */
	private List<Menu> menuList;
	
	/**
	 * Rows shown by CustomAdapter: replaced on a category change or refresh and extended on
	 * load-more; null shows no rows.
	 */
	private List<Article> newsList;
	private XListView listView;
	private BaseAdapter mAdapter;
	
	/**
	 * One-based number of the last page loaded. With totalPage 3, two load-mores fetch pages 2 and
	 * 3, and a third only shows the end text.
	 */
	private int currentPage=1;
	/**
	 * Taken from TypeList.getPageSize() and compared with currentPage as a count of pages.
	 */
	private int totalPage;
	
	/**
	 * Both hold the active typeid; only loadRP later gets a "p" page value, so a refresh always
	 * asks for the first page.
	 */
	private RequestParams refreshRP;
	private RequestParams loadRP;
	
	/**
	 * Category under which a refresh stores its response in dataMap and in the file.
	 */
	private int currentTypeid;

	
	/**
	 * Page-1 JSON per typeid; callers remove the key before put so the entry moves to the end of
	 * the insertion order, which put alone would not do.
	 */
	private Map<Integer, String> dataMap = new LinkedHashMap<Integer, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_listiv);
		// init looks up views, so it must follow setContentView.
		init();
	}
	
	@Override
	protected void init() {
		initLR();
		mainTitle.setText("采购");
		// Starts the chain menu, then menuInit, then bodyDataByAsync for the first category.
		menuDataByAsync();
	}
	
	//初始化刷新和加载参数
	private void setRefreshAndLoadParams(int typeid){
		// New objects each time, so a "p" value left on the old loadRP is dropped when the
		// category changes.
		refreshRP = new RequestParams();
		refreshRP.put("typeid", typeid+"");
		loadRP = new RequestParams();
		loadRP.put("typeid", typeid+"");
		currentTypeid = typeid;
	}
	
	//使用异步请求获取标题数据
	public void menuDataByAsync() {
		// The saved menu has no expiry: once stored, this method never asks the server for the
		// menu again.
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String data = preferences.getString("squareData", null);
		if(data != null){
			Log.i(TAG, "preferences:"+data);
			menuList = MyGson.getInstance().fromJson(data, new TypeToken<List<Menu>>(){}.getType());
			menuInit();
			// get(0) throws when the saved menu is an empty list.
			bodyDataByAsync(menuList.get(0).getTypeid());
		}else{
			MyAsyncHttp.get("http://www.server.example/2137yjc/index.php?s=/java/javaJishuMenu", null, new AsyncHttpResponseHandler(){
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}
				@Override
				public void onSuccess(String content) {
					Log.i(TAG, "AsyncHttp:"+content);
					menuList = MyGson.getInstance().fromJson(content, new TypeToken<List<Menu>>(){}.getType());
					SharedPreferences.Editor editor = preferences.edit();
					// The raw response is saved so the saved-menu branch parses exactly the same
					// JSON.
					editor.putString("squareData", content);
					editor.commit();
					menuInit();
					bodyDataByAsync(menuList.get(0).getTypeid());
				}
			});
		}
	}

	// 标题栏初始化
	public void menuInit() {
		RadioGroup rg = (RadioGroup) findViewById(R.id.demo_menu);
		
		for (int i = 0; i < menuList.size(); i++) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(getApplicationContext()).inflate(R.layout.demo_title_radio, null);
			Menu menu = menuList.get(i);
			// The id equals the typeid, so findViewById(typeid) and getCheckedRadioButtonId give
			// back the category.
			radioButton.setId(menu.getTypeid());
			radioButton.setText(menu.getName());
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,RadioGroup.LayoutParams.WRAP_CONTENT));
			rg.addView(radioButton);
		}
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Until bodyInit has built the list there is no adapter; bodyInit checks the first
				// category itself once it has.
				if(mAdapter == null){
					return;
				}
				//启动加载对话框
				progressDialog = new ProgressDialog(SquareActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();
				if(listView!=null){
					listView.setLoadText("获取更多");
				}
				//RadioGroup中的RadioButton改变后的响应函数
				final int id = group.getCheckedRadioButtonId();
				RadioButton radioButton = (RadioButton) findViewById(id);
				newsTitle.setText(radioButton.getText().toString()+" ");
				sideDrawer.closeRightSide();
				RequestParams rp = new RequestParams();
				rp.put("typeid", id+"");
				// A memory hit is used with no freshness check.
				if(dataMap.containsKey(id)){
					String dataResponse = dataMap.get(id);
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);
					if(newsList != null ){
						newsList.clear();
					}
					TypeList data = MyGson.getInstance().fromJson(dataResponse, TypeList.class);
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();
					// All three branches replace newsList, reset currentPage to 1 and make loadRP
					// and refreshRP point at this category.
					mAdapter.notifyDataSetInvalidated();	
					setRefreshAndLoadParams(id);
				}else if(getFileStreamPath(TAG+id).exists()){
					String dataResponse = readFile(TAG+id);
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);
					if(newsList != null ){
						newsList.clear();
					}
					TypeList data = MyGson.getInstance().fromJson(dataResponse, TypeList.class);
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();
					mAdapter.notifyDataSetInvalidated();	
					setRefreshAndLoadParams(id);
					dataMap.remove(id);
					dataMap.put(id, dataResponse);
				}else{
					// Only this branch sends a request, and it fills both dataMap and the file.
					MyAsyncHttp.get("http://www.server.example/2137yjc/index.php?s=/java/javaNews", rp, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							progressDialog.dismiss();
							Log.i(TAG, "onFailure");
							show("获取失败");
						}
						@Override
						public void onSuccess(String response) {
							progressDialog.dismiss();
							Log.i(TAG, response);
							if(newsList != null ){
								newsList.clear();
							}
							TypeList data = MyGson.getInstance().fromJson(response, TypeList.class);
							totalPage = data.getPageSize();
							currentPage = 1;
							newsList = data.getArticleList();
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
	
	//异步获取正文数据
	protected void bodyDataByAsync(final int typeid) {
		// When isFileFresh returns true, the saved file is used and no request is sent. Its
		// result decides whether the network is used, so keep this branch order.
		if(MyUtil.isFileFresh(getFileStreamPath(TAG+typeid), 24)){
			bodyInit(readFile(TAG+typeid));
		}else{
			RequestParams rp = new RequestParams();
			rp.put("typeid", typeid+"");
			MyAsyncHttp.get("http://www.server.example/2137yjc/index.php?s=/java/javaNews", rp, new AsyncHttpResponseHandler(){
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}
				@Override
				public void onSuccess(String response) {
					Log.i(TAG, response);
					writeFile(TAG+typeid, response);
					bodyInit(response);
				}
			});
		}
	}
	
	//正文界面视图初始化
	protected void bodyInit(String json) {
		// The page count and first page come from the same response; currentPage keeps its initial
		// value 1.
		TypeList data = MyGson.getInstance().fromJson(json, TypeList.class);
		totalPage = data.getPageSize();
		newsList = data.getArticleList();
		listView = (XListView) findViewById(R.id.news_list);
		
		listView.setPullLoadEnable(true);
		// From here on mAdapter is non-null, which lets the radio listener act.
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SquareActivity.this, SquareWebActivity.class);
				// The tapped article's id goes to SquareWebActivity as the "aid" extra; position
				// is lowered by one to index newsList.
				intent.putExtra("aid", newsList.get(position-1).getAid());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// refreshRP carries only typeid, so this always returns page 1.
				MyAsyncHttp.get("http://www.server.example/2137yjc/index.php?s=/java/javaNews", refreshRP, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						listView.stopRefresh();
						listView.stopLoadMore();
						show("获取失败，请查看网络是否连接？");
					}
					@Override
					public void onSuccess(String response) {
						if(newsList != null ){
							newsList.clear();
						}
						TypeList data = MyGson.getInstance().fromJson(response, TypeList.class);
						totalPage = data.getPageSize();
						newsList = data.getArticleList();
						// A response without an article list leaves newsList null; the adapter
						// then shows no rows.
						if(newsList ==null ){
							show(R.string.listview_null);
						}
						mAdapter.notifyDataSetChanged();
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));
						// Resetting to 1 makes the next load-more ask for page 2.
						currentPage = 1;
						listView.setLoadText("获取更多");
						dataMap.remove(currentTypeid);
						dataMap.put(currentTypeid, response);
						writeFile(TAG+currentTypeid, response);
					}
				});
			}
			@Override
			public void onLoadMore() {
				if(currentPage < totalPage){
					currentPage = currentPage + 1;
					// put replaces the previous "p" value, so loadRP always holds just the next
					// page.
					loadRP.put("p", currentPage + "");
					MyAsyncHttp.get("http://www.server.example/2137yjc/index.php?s=/java/javaNews", loadRP, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							// The page was not loaded, so the next load-more asks for it again.
							currentPage = currentPage - 1;
							listView.stopRefresh();
							listView.stopLoadMore();
							show("获取失败，请查看网络是否连接？");
						}
						@Override
						public void onSuccess(String response) {
							TypeList data = MyGson.getInstance().fromJson(response, TypeList.class);
							// Pages are appended to the current list and are not written to the
							// cache, so a cached entry holds only page 1. A page without an article
							// list, or a list a refresh left empty, adds nothing.
							if(newsList != null && data.getArticleList() != null)
								newsList.addAll(data.getArticleList());
							mAdapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
						}
					});
				}else{
					listView.stopRefresh();
					listView.stopLoadMore();
					// Shown once currentPage has reached totalPage.
					listView.setLoadText("精彩待续");
				}
			}
		});
				
		// Checking this button fires the radio listener; because the first category's file was
		// just read or written, that listener usually takes its file branch and fills dataMap.
		int typeid = menuList.get(0).getTypeid();
		RadioButton rb = (RadioButton) findViewById(typeid);
		rb.setChecked(true);
		setRefreshAndLoadParams(typeid);
	}

	class CustomAdapter extends BaseAdapter { 
		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return (newsList != null ? newsList.size() : 0);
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
        	ViewHolder viewHolder = null;
			// A recycled view without a ViewHolder tag is inflated again, not reused.
			if(convertView==null || convertView.getTag()==null){
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.news_itemiv, null);
				viewHolder = new ViewHolder();
				viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.square_list_title);
				viewHolder.tvDes = (TextView) convertView.findViewById(R.id.square_list_des);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if(newsList != null){
				viewHolder.tvTitle.setText(newsList.get(position).getTitle());
				// The description is indented with four leading spaces.
				viewHolder.tvDes.setText("    "+newsList.get(position).getDescription());
			}
			return convertView;
		}
    }
	
	static class ViewHolder{
		TextView tvTitle;
		TextView tvDes;
	}
	
}
