/*
 * Shows one product's title, price and description. The JSON comes from a local file named after
 * the product id when MyUtil reports that file fresh, and from the server otherwise; a server
 * reply is then saved to that file. init reads the id, builds the views and starts AsyncData. A
 * tap on the title fetches again regardless of the file, redraws and overwrites it, and a tap on
 * the cover opens the picture viewer for the same id.
 */
package com.rs.yjc.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.yjc.R;
import com.rs.yjc.entity.Product;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;
import com.rs.yjc.util.MyUtil;

/**
 * 产品详情，数据缓存在本地文件中，点击标题可刷新
 */
public class ProductDetailInfoActivity extends BaseActivity {
	private static final String TAG="ProductDetailInfoActivity";
	private TextView title;
	private ImageView cover;
	private TextView price;
	private TextView description;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_info);
		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("产品详情");
		mainTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title stays disabled until a callback re-enables it, so a second refresh
				// cannot start while one is in flight.
				mainTitle.setEnabled(false);
				mainTitle.setText("刷新中...");
				MyAsyncHttp.get("http://www.yjc-server.example/2137yjc/index.php?s=/java/javaProViewInfo/id/" + id, null, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						mainTitle.setEnabled(true);
						mainTitle.setText("产品详情");
						show("获取失败，请查看网络是否连接好？");
					}
					@Override
					public void onSuccess(String content) {
						mainTitle.setEnabled(true);
						mainTitle.setText("产品详情");
						show("刷新成功！");
						// The reply is shown first and then replaces the stored file, so the next
						// visit reads this version.
						initData(content);
						writeFile(id+"_pro", content);
					}
				});
			}
		});
		// The id must be set before AsyncData, since it names the file and the URL. The title
		// listener reads the field at tap time, so setting it after the listener is fine.
		id = getIntent().getIntExtra("id", 0);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		// initView has to run before AsyncData, because the cached branch calls initData at once
		// and needs the views.
		initView();
		AsyncData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.pro_info_title);
		cover = (ImageView) findViewById(R.id.pro_info_cover);
		cover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductDetailInfoActivity.this,
						ProductDetailActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		price = (TextView) findViewById(R.id.pro_info_price);
		description = (TextView) findViewById(R.id.pro_info_description);
	}

	private void AsyncData() {
		// For id 17 the file is "17_pro" in the app's private file directory.
		if (MyUtil.isFileFresh(getFileStreamPath(id+"_pro"), 24)) {
			progressDialog.dismiss();
			initData(readFile(id+"_pro"));
		}else {
			
			MyAsyncHttp.get("http://www.yjc-server.example/2137yjc/index.php?s=/java/javaProViewInfo/id/" + id, null,new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					progressDialog.dismiss();
					show("获取失败，请查看网络是否连接好？");
				}
				@Override
				public void onSuccess(String content) {
					Log.i(TAG, content);
					progressDialog.dismiss();
					initData(content);
					// The file is written only after a successful reply, so a failure leaves any
					// older file in place.
					writeFile(id+"_pro", content);
				}
			});
		}
	}

	private void initData(String content) {
		Product p = MyGson.getInstance().fromJson(content, Product.class);
		// The cover path comes from the "cover" extra, not from the JSON.
		ImageLoader.getInstance().displayImage("http://www.yjc-server.example/2137yjc/"+getIntent().getStringExtra("cover"), cover);
		title.setText(p.getTitle());
		// A price of 0 is shown as "面议" instead of a number.
		price.setText(p.getPrice() == 0 ? "面议" : p.getPrice() + "");
		description.setText(p.getDescription());
	}

}
