/*
 * Shows one category's article list, with the category id and title taken from the launching
 * intent. init loads page one from a cache file named after the type id when MyUtil reports it
 * fresh, and otherwise from the server; bodyInit then parses the JSON into newsList and totalPage
 * and wires up the XListView. Pull-to-refresh fetches page one again and rewrites the cache, while
 * load-more requests the next page through a "p" parameter and appends its articles. The adapter
 * reads the newsList field directly, so rows change by replacing or growing that field and then
 * calling notifyDataSetChanged.
 */
package com.rs.yjc.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.yjc.R;
import com.rs.yjc.entity.Articleiii;
import com.rs.yjc.entity.TypeListii;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;
import com.rs.yjc.util.MyUtil;
import com.rs.yjc.widget.XListView;

import java.util.Date;
import java.util.List;

/**
 * 描述：技术专栏列表
 */
public class TechnicalListActivity extends BaseActivity {
	private static final String TAG = "TechnicalListActivity";
	private int currentTypeid;
	/**
	 * One-based number of the last page fetched; refresh resets it to 1 and load-more moves it up
	 * by one.
	 */
	private int currentPage = 1;
	/**
	 * Page count reported by the first response; load-more stops once currentPage reaches it.
	 */
	private int totalPage;
	private XListView listView;
	private BaseAdapter mAdapter;
	private List<Articleiii> newsList;
	/**
	 * Reused query parameters for refresh and load-more, both carrying the typeid; loadRP also
	 * gets its "p" value overwritten on each load.
	 */
	private RequestParams refreshRP;
	private RequestParams loadRP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technical_list);
		// The dialog is shown before any data arrives, and bodyDataByAsync dismisses it on the
		// cache path, on success and on failure.
		progressDialog = new ProgressDialog(TechnicalListActivity.this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		init();
	}

	@Override
	protected void init() {
		//获取列表的类型
		currentTypeid = getIntent().getIntExtra("typeid", 0);
		initRight(); //初始化标题的公共部分
		//标题由启动方传入
		mainTitle.setText(getIntent().getStringExtra("typeTitle"));
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		TextView tvRight = (TextView) findViewById(R.id.titleiv);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("发帖");
		tvRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent= new Intent(TechnicalListActivity.this, TechnicalReleaseActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		bodyDataByAsync(currentTypeid);
		// The parameters can be built after the request starts, because the listeners that use
		// them fire only on a later pull gesture.
		setRefreshAndLoadParams(currentTypeid);
	}

	/**
	 * 初始化下拉刷新和加载更多的RequestParams的Typeid参数
	 */
	private void setRefreshAndLoadParams(int typeid){
		refreshRP = new RequestParams();
		refreshRP.put("typeid", String.valueOf(typeid));
		loadRP =new RequestParams();
		loadRP.put("typeid", String.valueOf(typeid));
	}
	
	/**
	 * 采用AsyncHttpClient网络请求后获取数据，并创建界面
	 */
	protected void bodyDataByAsync(final int typeid){
		// The cache file is named by the typeid string, so each category keeps its own copy; 24 is
		// the freshness limit passed to MyUtil.
		if(MyUtil.isFileFresh(getFileStreamPath(String.valueOf(typeid)), 24)){ //True时读取缓存
			progressDialog.dismiss();
			bodyInit(readFile(String.valueOf(typeid)));
		}else{ //False时执行联网操作
			RequestParams params = new RequestParams();//加入typeid参数
			params.put("typeid", String.valueOf(typeid));
			MyAsyncHttp.get("http://www.newsserver.example/2137yjc/index.php?s=/java/javaNewsAndReply", params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					progressDialog.dismiss();
					show("获取失败，请查看网络是否连接好？");
				}

				@Override
				public void onSuccess(String response) {
					Log.i(TAG, response);
					progressDialog.dismiss();
					bodyInit(response);
					// The cache is written only after a successful fetch, so a failed request
					// leaves any older file in place.
					writeFile(String.valueOf(typeid), response);
				}
			});
		}
	}

	protected void bodyInit(String json) {
		TypeListii data = MyGson.getInstance().fromJson(json, TypeListii.class);
		totalPage = data.getPageSize();
		newsList = data.getArticleList();
		listView = (XListView) findViewById(R.id.news_list);
		listView.setPullLoadEnable(true);//允许加载更多
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		// A null article list shows a notice and turns off load-more, while getCount returns 0 so
		// the list stays empty.
		if (newsList == null) {
			show(R.string.listview_null);
			listView.setPullLoadEnable(false);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TechnicalListActivity.this,
						TechnicalDetail2Activity.class);//aid传到详情页面Activity
				// Click positions are one ahead of newsList indexes, so position 1 opens element
				// 0.
				intent.putExtra("aid", newsList.get(position-1).getAid());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		listView.setXListViewListener(new XListView.IXListViewListener() {
			// 相应下拉刷新：
			public void onRefresh() {
				MyAsyncHttp.get("http://www.newsserver.example/2137yjc/index.php?s=/java/javaNewsAndReply", refreshRP, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						listView.stopRefresh();//停止下拉刷新控件
						listView.stopLoadMore();//停止加载更多控件
						show("获取失败，请查看网络是否连接？");
					}
					@Override
					public void onSuccess(String response) {
						// The old list is emptied and the field then points to the freshly parsed
						// list, which the adapter picks up on notifyDataSetChanged.
						if (newsList != null)
							newsList.clear();
						else
							show(R.string.listview_null);
						TypeListii data = MyGson.getInstance().fromJson(response, TypeListii.class);
						newsList = data.getArticleList();

						mAdapter.notifyDataSetChanged();
						listView.stopRefresh();//停止下拉刷新控件
						listView.stopLoadMore();//停止加载更多控件
						listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));
						// Page numbering restarts here, so the next load-more asks for page 2
						// again; totalPage keeps its first value.
						currentPage = 1;
						listView.setLoadText("获取更多");
						writeFile(String.valueOf(currentTypeid), response);
					}
				});
			}

			// 执行加载更多操作：
			public void onLoadMore() {
				// Example: with totalPage 3, the first two pulls request p=2 and then p=3, and a
				// third pull only shows the end-of-list text.
				if (currentPage < totalPage) {
					currentPage++;
					loadRP.put("p", String.valueOf(currentPage));
					MyAsyncHttp.get("http://www.newsserver.example/2137yjc/index.php?s=/java/javaNewsAndReply", loadRP, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							// Undoes the earlier increment, so the next pull asks for the same
							// page again.
							currentPage--;
							listView.stopRefresh();
							listView.stopLoadMore();
							show("获取失败，请查看网络是否连接？");
						}
						@Override
						public void onSuccess(String response) {
							TypeListii data = MyGson.getInstance().fromJson(response,TypeListii.class);
							// New articles are appended only when both lists exist, but the
							// spinners are stopped either way.
							if (newsList != null && data.getArticleList() != null)
								newsList.addAll(data.getArticleList());
							mAdapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
						}
					});
				}else{//显示提示已经加载到底部
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setLoadText("精彩待续");
				}
			}
		});
	}

	class CustomAdapter extends BaseAdapter {

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A recycled row without a holder tag is inflated again, and any tagged row reuses its
			// four cached TextViews.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.news_itemiii, null);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.jishu_list_title);
				holder.tvTotalReply = (TextView) convertView.findViewById(R.id.jishu_list_reply);
				holder.tvLastTime = (TextView) convertView.findViewById(R.id.jishu_list_time);
				holder.tvAuthor = (TextView) convertView.findViewById(R.id.jishu_list_author);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvTitle.setText(newsList.get(position).getTitle());
			holder.tvTotalReply.setText(String.valueOf(newsList.get(position).getTotal()));
			holder.tvLastTime.setText(MyUtil.getCustomTime(newsList.get(position).getLasttime()));
			holder.tvAuthor.setText(newsList.get(position).getAuthor());

			return convertView;
		}

		/**
		 * Both return fixed values; the click handler reads newsList itself instead of calling
		 * getItem.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public int getCount() {
			// Guards the time before any data is parsed, or after a response with no article list.
			return newsList != null ? newsList.size() : 0;
		}

	}
	static class ViewHolder {
		TextView tvTitle;
		TextView tvTotalReply;
		TextView tvLastTime;
		TextView tvAuthor;
	}
}
