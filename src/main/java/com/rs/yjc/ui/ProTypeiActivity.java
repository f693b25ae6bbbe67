/*
 * Shows a paged product list for the category in the "protypeid" extra, or -1 when it is absent.
 * bodyDataByAsync gets the first page from a file named after that id, or from the server.
 * bodyInit parses the page into totalPage and proList and wires the XListView. A pull-down refresh
 * fetches the first page again and rewrites the file, while pull-up load-more requests the next
 * page with "p" and appends it. currentPage, totalPage and proList are shared by these callbacks,
 * and the adapter reads proList on every redraw.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.yjc.R;
import com.rs.yjc.entity.ProTypeList;
import com.rs.yjc.entity.Product;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;
import com.rs.yjc.util.MyUtil;
import com.rs.yjc.widget.XListView;

import java.util.Date;
import java.util.List;

/**
 * 产品展示列表界面
 */
public class ProTypeiActivity extends BaseActivity {
	private static final String TAG = "ProTypeiActivity";
	private int currentTypeid;
	/**
	 * Page 1 is on screen after bodyInit, and load-more raises this before each request.
	 */
	private int currentPage = 1;
	private int totalPage;
	/**
	 * refreshRP carries only the type id, so a refresh sends no page number, while loadRP's "p"
	 * value is overwritten on each load-more.
	 */
	private RequestParams refreshRP;
	private RequestParams loadRP;
	private List<Product> proList;
	private XListView listView;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_typei);
		// The dialog is dismissed on each path of bodyDataByAsync: cache hit, fetch failure and
		// fetch success.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		init();
	}

	@Override
	protected void init() {
		// A missing extra gives -1, which is still sent as the type id and used as the cache file
		// name.
		currentTypeid = getIntent().getIntExtra("protypeid", -1);
		initLR();
		String strTitle = getIntent().getStringExtra("protypename");
		mainTitle.setText(strTitle == null ? "新品展示" : strTitle);
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		TextView right = (TextView) findViewById(R.id.titleiv);
		right.setVisibility(View.VISIBLE);
		right.setText("商品分类");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProTypeiActivity.this, ProTypeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		// The refresh and load-more listeners set up in bodyInit only fire on a later user pull,
		// so the params built next are ready by then even when bodyInit runs synchronously from
		// the cache.
		bodyDataByAsync(currentTypeid);
		setRefreshAndLoadParams(currentTypeid);
	}

	private void setRefreshAndLoadParams(int protypeid) {
		refreshRP = new RequestParams();
		refreshRP.put("protypeid", protypeid + "");
		loadRP = new RequestParams();
		loadRP.put("protypeid", protypeid + "");
	}

	protected void bodyDataByAsync(final int protypeid) {
		// The file named after the type id is read when isFileFresh returns true for a 24-hour
		// limit; otherwise the data is fetched and the file rewritten.
		if (MyUtil.isFileFresh(getFileStreamPath(protypeid + ""), 24)) {
			progressDialog.dismiss();
			bodyInit(readFile(protypeid + ""));
		} else {
			final RequestParams rp = new RequestParams();
			rp.put("protypeid", protypeid + "");
			MyAsyncHttp.get("http://www.shop.example/2137yjc/index.php?s=/java/javaPro", rp,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							progressDialog.dismiss();
							show("获取失败，请查看网络是否连接好？");
						}

						@Override
						public void onSuccess(String body) {
							Log.i(TAG, body);
							progressDialog.dismiss();
							bodyInit(body);
							// bodyInit parses before writeFile runs, so a body on which fromJson
							// throws is never written to the file.
							writeFile(protypeid + "", body);
						}
					});
		}
	}

	protected void bodyInit(String body) {
		ProTypeList data = MyGson.getInstance().fromJson(body, ProTypeList.class);
		// The response's page size is used as the total page count that load-more checks against.
		totalPage = data.getPageSize();
		proList = data.getProductList();
		listView = (XListView) findViewById(R.id.pro_type_list);
		listView.setPullLoadEnable(true);
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		
		// With no product list, getCount returns 0 and pulling up is turned off.
		if(proList == null){
			show(R.string.listview_null);
            listView.setPullLoadEnable(false);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(ProTypeiActivity.this,
						ProductDetailInfoActivity.class);
				// The listener's position is one ahead of proList, so the row at position 1 opens
				// proList item 0.
				intent.putExtra("id", proList.get(position - 1).getId());
				intent.putExtra("cover", proList.get(position - 1).getCover());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			// 下拉刷新
			@Override
			public void onRefresh() {
				MyAsyncHttp.get("http://www.shop.example/2137yjc/index.php?s=/java/javaPro", refreshRP,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable error, String content) {
								Log.i(TAG, "onFailure");
								listView.stopRefresh();
								listView.stopLoadMore();
								show("获取失败，请查看网络是否连接？");
							}

							@Override
							public void onSuccess(String body) {
								// The old list is cleared and then replaced by the parsed one; the
								// adapter reads the proList field, so notifyDataSetChanged shows
								// the new list, or zero rows if the response has none.
								if (proList != null) {
									proList.clear();
								} else {
									show(R.string.listview_null);
								}
								ProTypeList data = MyGson.getInstance().fromJson(body, ProTypeList.class);
								totalPage = data.getPageSize();
								proList = data.getProductList();
								mAdapter.notifyDataSetChanged();
								listView.stopRefresh();
								listView.stopLoadMore();
								listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));
								// Resetting to 1 makes the next load-more request page 2 again and
								// restores the load text after the end message.
								currentPage = 1;
								listView.setLoadText("获取更多");
								
								// Only the first page is written to the type's file; pages
								// appended by load-more are never cached.
								writeFile(currentTypeid + "", body);
							}
						});
			}

			// 上拉加载更多
			@Override
			public void onLoadMore() {
				// For example, with totalPage 3 and currentPage 1, successive pulls request p=2
				// and then p=3, and the next pull shows the end text.
				if (currentPage < totalPage) {
					currentPage = currentPage + 1;
					loadRP.put("p", currentPage+"");
					MyAsyncHttp.get("http://www.shop.example/2137yjc/index.php?s=/java/javaPro", loadRP,
							new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error, String content) {
									Log.i(TAG, "onFailure");
									// The page was not loaded, so the next load-more asks for it again.
									currentPage--;
									listView.stopRefresh();
									listView.stopLoadMore();
									show("获取失败，请查看网络是否连接？");
								}

								@Override
								public void onSuccess(String body) {
									ProTypeList data = MyGson.getInstance().fromJson(body, ProTypeList.class);
									// A page without a product list, or a list a refresh left empty,
									// adds nothing.
									if (proList != null && data.getProductList() != null)
										proList.addAll(data.getProductList());
									mAdapter.notifyDataSetChanged();
									listView.stopRefresh();
									listView.stopLoadMore();
								}
							});
	
				} else {
					// Both indicators are stopped because either gesture may have started one.
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setLoadText("精彩待续");
				}
			}
		});
	}

	/**
	 * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView ivCover;
		TextView tvTitle;
		TextView tvpro_desc;
		TextView tvpro_price;
	}

	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return proList == null ? 0 : proList.size();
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
			View v = convertView;
			ViewHolder vh;
			// A recycled view without a holder tag is treated like a missing one, and a new row is
			// inflated.
			if (v != null && v.getTag() != null) {
				vh = (ViewHolder) v.getTag();
			} else {
				v = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.pro_item, null);
				vh = new ViewHolder();
				vh.ivCover = (ImageView) v.findViewById(R.id.pro_item_cover);
				vh.tvTitle = (TextView) v.findViewById(R.id.pro_item_title);
				vh.tvpro_desc = (TextView) v.findViewById(R.id.pro_item_desc);
				vh.tvpro_price = (TextView) v.findViewById(R.id.pro_item_price);
				v.setTag(vh);
			}
			// The product's cover value is appended to the site's base address to form the image
			// URL.
			ImageLoader.getInstance().displayImage(
					"http://www.shop.example/2137yjc/" + proList.get(position).getCover(),
					vh.ivCover);
			vh.tvTitle.setText(proList.get(position).getTitle());
			vh.tvpro_desc.setText(proList.get(position).getDescription());
			vh.tvpro_price.setText(
					proList.get(position).getPrice() == 0 ? "面议" : proList.get(position).getPrice()+"");
			return v;
		}
	}
}
