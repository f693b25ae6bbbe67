/*
 * Shows one article's details for the id received as the "aid" int extra, which defaults to 0.
 * init sets up the right drawer and title, shows a progress dialog, and then loads the article
 * from the private file "<id>_gongqiu" when isFileFresh accepts it with 24, or otherwise from the
 * network, saving each response back to that file. Tapping the title forces a network refresh that
 * skips the cache. initData parses the JSON into Articleii and fills the bound views.
 */
package com.rs.yjc.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.yjc.R;
import com.rs.yjc.entity.Articleii;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;
import com.rs.yjc.util.MyUtil;

public class GongQiuDetailInfoActivity extends BaseActivity {
	
	private static final String TAG = "GongQiuDetailInfoActivity";
	
	private TextView title, lx, description, time, author;
	private ImageView image;
	private int id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongqiu_detail);
		// init has to run after setContentView because initRight and initView look up views in
		// this layout.
		init();
	}

	@Override
	protected void init() {		
		// initRight alone creates the drawer and sets mainTitle, which the next line uses.
		initRight();
		mainTitle.setText("供求详情");
		mainTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabling the title blocks repeated taps until either callback enables it again
				// and restores its text.
				mainTitle.setEnabled(false);
				mainTitle.setText("刷新中...");
				MyAsyncHttp.get("http://www.api.example/app/index.php?s=/java/javaNewsViewForActivity/aid/"+id, null, new AsyncHttpResponseHandler(){
					
					@Override
					public void onSuccess(String response) {
						mainTitle.setEnabled(true);
						mainTitle.setText("供求详情");
						show("刷新成功！");
						initData(response);
						// The refreshed response overwrites the cache file, which resets its
						// freshness.
						writeFile(id+"_gongqiu", response);
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						mainTitle.setEnabled(true);
						mainTitle.setText("供求详情");
						show("获取失败，请查看网络是否连接好？");
					}
				});
			}
		});
		
		id = getIntent().getIntExtra("aid", 0);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		
		// Views must be bound before AsyncData, because the cache branch calls initData
		// synchronously.
		initView();
		AsyncData();
	}
	
	private void initView(){
		title = (TextView) findViewById(R.id.pro_info_title);
		lx = (TextView) findViewById(R.id.pro_info_lx);
		description = (TextView) findViewById(R.id.pro_info_description);
		time = (TextView) findViewById(R.id.pro_info_time);
		author = (TextView) findViewById(R.id.pro_info_author);
		image = (ImageView) findViewById(R.id.pro_info_image);
	}
	
	private void AsyncData(){
		if(MyUtil.isFileFresh(getFileStreamPath(id+"_gongqiu"), 24)){ //如果该文件 超过24个小时，则再次获取网络数据，否则，读取该文件
			// The dialog is dismissed on every path: here for cached data, and in both network
			// callbacks otherwise.
			progressDialog.dismiss();
			initData(readFile(id+"_gongqiu")); //获取该文件的数据（文件中的数据）
		}else {
			MyAsyncHttp.get("http://www.api.example/app/index.php?s=/java/javaNewsViewForActivity/aid/"+id, null, new AsyncHttpResponseHandler(){
				
				@Override
				public void onSuccess(String response) {
					Log.i(TAG, response);
					progressDialog.dismiss();
					initData(response);
					writeFile(id+"_gongqiu", response);
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					progressDialog.dismiss();
					show("获取失败，请查看网络是否连接好？");
				}
			});
		}
	}
	
	private void initData(String response){
		final Articleii article = MyGson.getInstance().fromJson(response, Articleii.class);
		title.setText(article.getTitle());
		time.setText(article.getAddtime());
		lx.setText(article.getCopyfrom());
		author.setText(article.getAuthor());
		description.setText(article.getDescription());

		// A blank image name hides the ImageView; otherwise the name is appended to the image base
		// URL for loading.
		if(!article.getImgurl().trim().equals("")){
			ImageLoader.getInstance().displayImage("http://www.api.example/app/public/images/" + article.getImgurl(), image);

			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GongQiuDetailInfoActivity.this, ImageDetailActivity.class);
					// Only the bare image name is passed on, not the full URL used for display.
					intent.putExtra("imageUrl", article.getImgurl());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}else {
			image.setVisibility(View.GONE);
		}
	}
}
