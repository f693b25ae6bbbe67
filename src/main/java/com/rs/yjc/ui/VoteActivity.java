/*
 * Shows a pull-to-refresh list of articles for one category, type 51 at start, drawn from a file
 * cache or the server, and opens an article in VoteWebActivity when its row is tapped.
 * bodyDataByAsync fetches the JSON and bodyInit parses it into newsList, wires the adapter and
 * installs the refresh and load-more handlers. Those handlers share currentPage, totalPage and the
 * refreshRP/loadRP parameters set by setRefreshAndLoadParams. menuDataByAsync and menuInit add
 * radio-button categories; switching category reloads the list from dataMap, then a file, then the
 * network.
 */
package com.rs.yjc.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.rs.yjc.widget.XListView.IXListViewListener;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VoteActivity extends BaseActivity {

	private XListView listView;
	private BaseAdapter mAdapter;

	/**
	 * Category entries whose typeid becomes both the radio button id and the request parameter.
	 */
	private List<Menu> menuList;
	/**
	 * Articles currently shown; replaced on refresh or category switch, appended to on load-more.
	 */
	private List<Article> newsList;
	/**
	 * One-based page last loaded for the current category; reset to 1 whenever a first page is
	 * shown.
	 */
	private int currentPage = 1;
	/**
	 * Page count reported by the last first-page response, read from TypeList.getPageSize.
	 */
	private int totalPage;

	/**
	 * Parameters for pull-to-refresh; only typeid is set, so the request returns the first page.
	 */
	private RequestParams refreshRP;
	/**
	 * Parameters for load-more; typeid plus a "p" page number rewritten before each request.
	 */
	private RequestParams loadRP;

	// Cached list responses, keyed by typeid
	private Map<Integer, String> dataMap = new LinkedHashMap<Integer, String>();
	/**
	 * Category that refresh results are cached under.
	 */
	private int currentTypeid;

	private static final String TAG = VoteActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_listiv);
		init();
	}

	@Override
	protected void init() {
		initLR();
		mainTitle.setText("投票");
		setRefreshAndLoadParams(51);
		bodyDataByAsync(51);
	}

	/**
	 * New RequestParams objects are built so a "p" value left by the previous category's load-more
	 * does not carry into the new category's requests.
	 */
	private void setRefreshAndLoadParams(int typeid) {
		refreshRP = new RequestParams();
		refreshRP.put("typeid", typeid + "");
		loadRP = new RequestParams();
		loadRP.put("typeid", typeid + "");
		currentTypeid = typeid;
	}

	/**
	 * Uses the file named TAG plus the typeid (for example TAG + "51") when MyUtil.isFileFresh
	 * accepts it with limit 24; otherwise requests the list and writes the response to that file
	 * after drawing it.
	 */
	protected void bodyDataByAsync(int typeid) {
		if (MyUtil.isFileFresh(getFileStreamPath(TAG + typeid), 24)) {
			bodyInit(readFile(TAG + typeid));
		} else {

			RequestParams rp = new RequestParams();
			rp.put("typeid", typeid + "");
			MyAsyncHttp.get("http://www.server.example/2137yjc/index.php?s=/java/javaNews", rp,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							show("获取失败，请查看网络是否连接好？");
						}

						@Override
						public void onSuccess(String response) {
							Log.i(TAG, response);
							bodyInit(response);
							writeFile(TAG + typeid, response);
						}
					});
		}

	}

	/**
	 * The menu JSON is fetched once and stored in the "mydatabase" preferences under "videoData";
	 * later calls parse the stored copy. Either path then loads the first menu entry's articles,
	 * so the list must hold at least one entry or get(0) throws.
	 */
	public void menuDataByAsync() {
		preferences = getSharedPreferences("mydatabase",
				Context.MODE_PRIVATE);
		String videoJson = preferences.getString("videoData", null);
		if (videoJson != null) {
			Log.i(TAG, "preferences:" + videoJson);
			menuList = MyGson.getInstance().fromJson(videoJson,
					new TypeToken<List<Menu>>() {
					}.getType());
			menuInit();
			bodyDataByAsync(menuList.get(0).getTypeid());
		} else {
			MyAsyncHttp.get("http://www.server.example/2137yjc/index.php?s=/java/javaJishuMenu", null,
					new AsyncHttpResponseHandler() {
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
							editor.putString("videoData", response);
							editor.commit();
							menuInit();
							bodyDataByAsync(menuList.get(0).getTypeid());
						}
					});
		}
	}

	/**
	 * Each button's id is set to its typeid, so the checked id in the listener is the category key
	 * used for the cache map, the cache file name and the request.
	 */
	public void menuInit() {
		RadioGroup rg = (RadioGroup) findViewById(R.id.demo_menu);
		for (Menu m : menuList) {
			RadioButton rb = (RadioButton) LayoutInflater
					.from(getApplicationContext()).inflate(
							R.layout.demo_title_radio, null);
			rb.setId(m.getTypeid());
			rb.setText(m.getName());
			rb.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			rg.addView(rb);
		}
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				progressDialog = new ProgressDialog(VoteActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();
				if (listView != null)
					listView.setLoadText("获取更多");
				int id = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(id);
				newsTitle.setText(rb.getText().toString() + " ");
				sideDrawer.closeRightSide();
				RequestParams rp = new RequestParams();
				rp.put("typeid", id + "");

				// The in-memory map is tried first. The file is tried next, and only its existence
				// is checked, not its age. The network is used last. Every branch resets paging to
				// page 1 and points the refresh and load parameters at the new category.
				if (dataMap.containsKey(id)) {
					String dataResponse = dataMap.get(id);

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
					// mAdapter is created in bodyInit, so a category switch relies on bodyInit
					// having run first.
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
					// Removing before putting moves the key to the end of the LinkedHashMap's
					// iteration order; a plain put on an existing key would keep its old position.
					dataMap.remove(id);
					dataMap.put(id, dataResponse);
				} else {
					MyAsyncHttp.get("http://www.server.example/2137yjc/index.php?s=/java/javaNews", rp,
							new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error,
										String content) {
									progressDialog.dismiss();
									Log.i(TAG, "onFailure");
									show("获取失败");
								}

								@Override
								public void onSuccess(String response) {
									progressDialog.dismiss();
									Log.i(TAG, response);
									if (newsList != null) {
										newsList.clear();
									}
									TypeList data = MyGson.getInstance()
											.fromJson(response, TypeList.class);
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
	 * Runs on every first load. It parses the TypeList JSON, creates a new adapter and
	 * re-registers the click and pull listeners on the same XListView.
	 */
	protected void bodyInit(final String s) {
		TypeList data = MyGson.getInstance().fromJson(s, TypeList.class);
		totalPage = data.getPageSize();
		newsList = data.getArticleList();

		listView = (XListView) findViewById(R.id.news_list);
		listView.setPullLoadEnable(true);
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(VoteActivity.this,
						VoteWebActivity.class);
				// Row positions are offset by one from newsList, so row 1 opens the article at
				// index 0.
				intent.putExtra("aid", newsList.get(position - 1).getAid());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		listView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// refreshRP carries no page number, so the result replaces the list with page 1.
				// It is then saved under currentTypeid in both the map and the file cache.
				MyAsyncHttp.get("http://www.server.example/2137yjc/index.php?s=/java/javaNews",
						refreshRP, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable error,
									String content) {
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
								totalPage = data.getPageSize();
								newsList = data.getArticleList();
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
								dataMap.put(currentTypeid, response);
								writeFile(TAG + currentTypeid, response);
							}
						});
			}

			@Override
			public void onLoadMore() {
				// With currentPage 1 and totalPage 3, a pull requests p=2 and then p=3. At 3 the
				// else branch stops the pull and shows the end-of-list text without a request.
				if (currentPage < totalPage) {
					currentPage++;
					loadRP.put("p", currentPage + "");
					MyAsyncHttp.get("http://www.server.example/2137yjc/index.php?s=/java/javaNews",
							loadRP, new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error,
										String content) {
									Log.i(TAG, "onFailure");
									// The page was not loaded, so the next load-more asks for it again.
									currentPage--;
									listView.stopRefresh();
									listView.stopLoadMore();
									show("获取失败，请查看网络是否连接？");
								}

								@Override
								public void onSuccess(String response) {
									TypeList data = MyGson.getInstance()
											.fromJson(response, TypeList.class);
									// A page without an article list, or a list a refresh left
									// empty, adds nothing.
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

	}

	/**
	 * Reads newsList directly, so it reflects whichever list the handlers last assigned. It
	 * reports zero rows while newsList is null.
	 */
	class CustomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return newsList != null ? newsList.size() : 0;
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
			View view = convertView;
			ViewHolder vh = null;
			// A recycled view without a ViewHolder tag is inflated anew rather than cast.
			if (view == null || view.getTag() == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.news_itemiv, null);
				vh = new ViewHolder();
				vh.tvTitle = (TextView) view.findViewById(R.id.square_list_title);
				vh.tvDes = (TextView) view.findViewById(R.id.square_list_des);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			if (newsList != null) {
				vh.tvTitle.setText(newsList.get(position).getTitle());
				vh.tvDes.setText("    " + newsList.get(position).getDescription());
			}
			return view;
		}
	}

	/**
	 * Caches the title and description views of one row so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tvTitle;
		TextView tvDes;
	}

}
