/*
 * Shows a paged, pull-to-refresh list of video articles, opening on category 46 and letting the
 * user switch categories from a side menu of radio buttons. Article JSON for each category is
 * looked up in three places: the in-memory dataMap keyed by category id, then a private file named
 * TAG plus the id, then the server. The shared fields newsList, totalPage, currentPage and
 * currentTypeid are reassigned by every loader, and the adapter reads newsList on each call.
 * bodyInit must run before a category switch or a refresh, because it creates listView and
 * mAdapter.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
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

/**
 * 视频资讯列表Activity
 */
public class VideoActivity extends BaseActivity{

	/**
	 * Besides tagging logs, this is the prefix of cache file names, so category 46 is stored in
	 * the file TAG+"46".
	 */
	private static final String TAG=VideoActivity.class.getName();
	// 总页数
	private int totalPage;
	// 当前页数
	private int currentPage=1;
	// 自定义列表
	private XListView listView;
	// 加载刷新、更多的参数
	private RequestParams refreshRP,loadRP;
	// 适配器
	private BaseAdapter mAdapter;
	// 资讯分类
	private List<Menu> menuList;
	// 当前所有资讯的数据列表
	private List<Article> newsList;
	// 当前网络请求所需资讯分类的typeid
	private int currentTypeid;
	
	// 保存各资讯分类的返回数据，以分类编号为键
	private Map<Integer, String> dataMap = new LinkedHashMap<Integer, String>();
	
	/**
	 * The layout must be set before init, because bodyInit finds news_list through findViewById on
	 * it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化、加载xml
		setContentView(R.layout.news_listiv);
		init();
	}

	@Override
	protected void init() { 
		
		initLR();
		mainTitle.setText("视频");
		// 设置默认的刷新、加载更多参数
		setRefreshAndLoadParams(46);
		// 加载首页内容
		bodyDataByAsync(46);
	}

	// 设置刷新、加载更多参数
	private void setRefreshAndLoadParams(int typeid){
		// 参数设置
		refreshRP = new RequestParams();
		// Both parameter objects are rebuilt, so a "p" page number left from an earlier load-more
		// does not carry over to the new category.
		refreshRP.put("typeid", typeid + "");
		loadRP = new RequestParams();
		loadRP.put("typeid", typeid + "");
		// Refresh caches its response under this id, so it must match the category whose data the
		// list shows.
		currentTypeid=typeid;
	}
	
	// 本地是否存有资讯分类的编号和以及名称
	public void menuDataByAsync() {
		// Once "videoData" is stored it is always reused, and the menu is fetched from the server
		// only when no copy exists.
		preferences=getSharedPreferences("mydatabase",MODE_PRIVATE);
		String videoJson=preferences.getString("videoData", null);
		if (videoJson != null) {
			Log.i(TAG, "preferences:"+videoJson);
			// The TypeToken carries the generic List<Menu> type, which Gson cannot get from a
			// plain class literal.
			menuList=MyGson.getInstance().fromJson(videoJson, new TypeToken<List<Menu>>() {}.getType());
			menuInit();
			// Expects at least one category; the first one's articles fill the list.
			bodyDataByAsync(menuList.get(0).getTypeid());
		} else {
			// 否则异步请求数据
			MyAsyncHttp.get("http://www.appserver.example/2137yjc/index.php?s=/java/javaJishuMenu", null, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}
				@Override
				public void onSuccess(String response) {
					Log.i(TAG, "AsyncHttp:" + response);
					
					menuList=MyGson.getInstance().fromJson(response, new TypeToken<List<Menu>>() {}.getType());
					
					SharedPreferences.Editor editor = preferences.edit();
					// The raw response is stored rather than menuList, so the cached path parses
					// exactly the same JSON.
					editor.putString("videoData", response);
					editor.commit();
					
					menuInit();
					// 加载第一类资讯内容
					bodyDataByAsync(menuList.get(0).getTypeid());
				}
			});
		}
	}

	// 初始化资讯分类
	public void menuInit(){
		// 获取资讯分类的RadioGroup
		RadioGroup rg = (RadioGroup) findViewById(R.id.demo_menu);
		// 动态填充数据
		for (Menu menu:menuList) {
			// 定义RadioButton
			RadioButton radioButton = (RadioButton) LayoutInflater.from(getApplicationContext()).inflate(R.layout.demo_title_radio,null);
			// 设置radioButton的id、name
			radioButton.setId(menu.getTypeid());
			// The button id set above is the category typeid, so a checked button id is also the
			// category to request, such as button 46 for category 46.
			radioButton.setText(menu.getName());
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,RadioGroup.LayoutParams.WRAP_CONTENT));
			// 添加到RadioGroup中
			rg.addView(radioButton);
		}
		
		// 设置RadioGroup的OnCheckedChangeListener
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Each selection tries the map, then the cache file, then the network, and every
			// branch dismisses the dialog shown first.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				 
				// ProgressDialog
				progressDialog=new ProgressDialog(VideoActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();
				// 获取更多
				if(listView!=null){
					// A new category may have more pages even after the previous one reached its
					// end text.
					listView.setLoadText("获取更多");
				}
				// 获取每个RadioButton的位置,设置newsTitle
				int id = group.getCheckedRadioButtonId();
				RadioButton radioButton = (RadioButton) findViewById(id);
				newsTitle.setText(radioButton.getText().toString() + " ");

				// 关闭界面
				sideDrawer.closeRightSide();
				
				// 获取该类的第1页的资讯内容
				RequestParams rp = new RequestParams();
				rp.put("typeid", id + "");
				
				// On a map hit nothing is read from disk or the network; the list resets to page 1
				// of the stored response.
				if(dataMap.containsKey(id)){
					String dataResponse=dataMap.get(id);
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);
					if (newsList != null)
						newsList.clear();
					// 数据变化后，需要重设置值
					TypeList data = MyGson.getInstance().fromJson(dataResponse,TypeList.class);
					// totalPage is the upper bound that onLoadMore compares currentPage against.
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();
					// 更新ListView
					mAdapter.notifyDataSetInvalidated();
					// 设置刷新、加载的参数
					setRefreshAndLoadParams(id);
				}else{
					String fileName=TAG+id;
					// Here any existing file is used whatever its age, unlike bodyDataByAsync,
					// which checks MyUtil.isFileFresh with 24.
					if(getFileStreamPath(fileName).exists()){
						String dataResponse=readFile(fileName);
						progressDialog.dismiss();
						Log.i(TAG, dataResponse);
						if (newsList != null)
							newsList.clear();
						// 数据变化后，需要重设置值
						TypeList data = MyGson.getInstance().fromJson(dataResponse,TypeList.class);
						totalPage = data.getPageSize();
						currentPage = 1;
						newsList = data.getArticleList();
						// 更新ListView
						mAdapter.notifyDataSetInvalidated();
						// 设置刷新、加载的参数
						setRefreshAndLoadParams(id);
						// 添加类型编号和内容到Map
						dataMap.remove(id);
						// Removing first moves the key to the end of the LinkedHashMap's insertion
						// order; a plain put on an existing key keeps its old place.
						dataMap.put(id, dataResponse);
						
					}
					else{
						// rp has only typeid and no "p", so the server returns the category's
						// first page.
						MyAsyncHttp.get("http://www.appserver.example/2137yjc/index.php?s=/java/javaNews", rp,
							new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error,String content) {
									Log.i(TAG, "onFailure");
									progressDialog.dismiss();
									// 显示信息
									show("获取失败");
								}
								@Override
								public void onSuccess(String response) {
									progressDialog.dismiss();
									Log.i(TAG, response);
									if (newsList != null)
										newsList.clear();
									// 数据变化后，需要重设置值
									TypeList data = MyGson.getInstance().fromJson(response, TypeList.class);
									totalPage = data.getPageSize();
									currentPage = 1;
									newsList = data.getArticleList();
									// 更新ListView
									mAdapter.notifyDataSetInvalidated();
									// 设置刷新、加载的参数
									setRefreshAndLoadParams(id);
									// 添加类型编号和内容到Map
									dataMap.remove(id);
									dataMap.put(id, response);
									// The file lets a later selection, or a new instance of this
									// activity, skip the network.
									writeFile(TAG+id, response);
								}
							});
					}
				}
			}
		});
	}
	
	// 获得首项资讯分类的内容
	protected void bodyDataByAsync(int typeid) {
		// 判断本地文件是否可用
		if (MyUtil.isFileFresh(getFileStreamPath(TAG+typeid), 24)) {
			// 如果可用，则直接读取文件的资讯内容；填充到列表中
			bodyInit(readFile(TAG+typeid));
		} else {
			// 否则异步请求首项资讯内容
			RequestParams rp = new RequestParams();
			// Reached when the cache file is missing or MyUtil.isFileFresh rejects it.
			rp.put("typeid", typeid + "");
			MyAsyncHttp.get("http://www.appserver.example/2137yjc/index.php?s=/java/javaNews", rp,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							show("获取失败，请查看网络是否连接好？");
						}

						@Override
						public void onSuccess(String response) {
							
							Log.i(TAG, response);
							// The list is filled before the file is written, so the user sees data
							// even if writing fails.
							bodyInit(response);
							
							// 写入文件，文件名为TAG加资讯类型编号
							writeFile(TAG+typeid, response);
							
						}
					});

		}
	}
	
	// 填充资讯列表
	protected void bodyInit(String json) {
		// 后台传回数据
		TypeList data = MyGson.getInstance().fromJson(json,TypeList.class);
		// Calling this again replaces the adapter and listeners, rebuilding the list around the
		// new newsList.
		totalPage = data.getPageSize();
		// 填充列表
		newsList = data.getArticleList();
		listView = (XListView) findViewById(R.id.news_list);
		// 更多加载
		listView.setPullLoadEnable(true);
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(VideoActivity.this, ReleaseWebActivity.class);
				// The click position is one ahead of newsList, so position 1 opens the first
				// article.
				intent.putExtra("aid", newsList.get(position-1).getAid());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		//设置监听器
		listView.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// refreshRP never holds "p", so refresh always reloads page 1 of
						// currentTypeid.
						MyAsyncHttp.get("http://www.appserver.example/2137yjc/index.php?s=/java/javaNews",refreshRP,
							new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error,String content) {
									Log.i(TAG, "onFailure");
									listView.stopRefresh();
									listView.stopLoadMore();
									show("获取失败，请查看网络是否连接？");
								}

								@Override
								public void onSuccess(String response) {
									if (newsList != null)
										newsList.clear();
									// 数据变化后，需要重设置值
									TypeList data = MyGson.getInstance().fromJson(response, TypeList.class);
									totalPage = data.getPageSize();
									newsList = data.getArticleList();
									// A response without an article list leaves newsList null;
									// getCount then reports 0 rows.
									if (newsList == null) {
										show(R.string.listview_null);
									}
									mAdapter.notifyDataSetChanged();
									// 停止刷新、一次加载完成
									listView.stopRefresh();
									listView.stopLoadMore();
									listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));

									// 设置currentPage，加载按钮文本
									currentPage = 1;
									listView.setLoadText("获取更多");
									// 数据存入Map
									dataMap.remove(currentTypeid);
									// The refreshed response replaces the old entry in both the
									// map and the cache file.
									dataMap.put(currentTypeid, response);
									
									writeFile(TAG+currentTypeid, response);
								}
							});
					}

					@Override
					public void onLoadMore() {
						// With totalPage 3, load-more fetches pages 2 and 3, then shows the end
						// text without a request.
						if (currentPage < totalPage) {
							currentPage++;
							// put overwrites the previous "p", so loadRP always asks for exactly
							// the current page.
							loadRP.put("p",currentPage+"");
							MyAsyncHttp.get("http://www.appserver.example/2137yjc/index.php?s=/java/javaNews", loadRP,
								new AsyncHttpResponseHandler() {
										@Override
										public void onFailure(Throwable error,String content) {
											Log.i(TAG, "onFailure");
											// The page was not loaded, so the next load-more asks for it again.
											currentPage--;
											listView.stopRefresh();
											listView.stopLoadMore();
											show("获取失败，请查看网络是否连接？");
										}

										@Override
										public void onSuccess(String response) {
											// 数据变化后，需要重设置值
											TypeList data = MyGson.getInstance().fromJson(response, TypeList.class);
											// A page without an article list, or a list a refresh left
											// empty, adds nothing.
											if (newsList != null && data.getArticleList() != null)
												newsList.addAll(data.getArticleList());
											mAdapter.notifyDataSetChanged();
											// 停止刷新、一次加载完成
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
	}

	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// newsList is read on every call, so reassigning the field and notifying the adapter
			// is enough to show new data.
			return newsList != null ? newsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Items are taken straight from newsList by position, so getItem and getItemId are not
			// used for lookups.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder vh = null;
			// A recycled row is reused only when its tag holds a ViewHolder; otherwise a fresh row
			// is inflated and tagged.
			if (view != null && view.getTag() != null) {
				vh = (ViewHolder) view.getTag();
			} else {
				// 定义的ListView的item的布局
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.news_itemv, null);
				vh = new ViewHolder();
				vh.ivImage = (ImageView) view.findViewById(R.id.square_list_image);
				vh.tvTitle = (TextView) view.findViewById(R.id.square_list_title);
				vh.tvDes = (TextView) view.findViewById(R.id.square_list_des);
				view.setTag(vh);
			}
			// 数据填充
			if (newsList != null) {
				// The image URL is the fixed images path followed by the article's imgurl value.
				ImageLoader.getInstance().displayImage("http://www.appserver.example/2137yjc/public/images/" + newsList.get(position).getImgurl(), vh.ivImage);
				vh.tvTitle.setText(newsList.get(position).getTitle());
				// Four leading spaces indent the description text.
				vh.tvDes.setText("    " + newsList.get(position).getDescription());
			}
			return view;
		}

	}

	/**
	 * Caches a row's child views, so binding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		// 图像icon
		ImageView ivImage;
		// 标题
		TextView tvTitle;
		// 介绍
		TextView tvDes;
	}
}
