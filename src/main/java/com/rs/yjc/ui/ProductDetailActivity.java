/*
 * Shows a product's pictures as swipeable pages with a "current/total" counter. onCreate raises a
 * progress dialog, init finds the views, and initData fetches a JSON array of picture paths. Only
 * after that array is parsed does initView attach the adapter, because getCount and
 * instantiateItem read productPics. Each page is inflated when the pager asks for it and removed
 * when the pager discards it.
 */
package com.rs.yjc.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.yjc.R;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;
import com.rs.yjc.widget.ZoomImageViewii;

/**
 * 产品图片浏览
 */
public class ProductDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private static final String TAG = "ProductDetailActivity";
	private String productPics[];
	private ViewPager viewPager;
	private TextView pageText;
	private ImageView pageInfo;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);
		// The dialog is shown before the request starts and is dismissed by either callback.
		progressDialog = new ProgressDialog(this);

		progressDialog.setMessage("加载中……");

		progressDialog.show();
		init();
	}

	@Override
	protected void init() {
		pageText = (TextView) findViewById(R.id.page_text);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pageInfo = (ImageView) findViewById(R.id.page_info);

		initData();
	}

	private void initData() {
		// Without an id extra, 0 goes into the request path.
		id = getIntent().getIntExtra("id", 0);
		MyAsyncHttp.get("http://www.yjc-server.example/2137yjc/index.php?s=/java/javaProView/id/" + id, null, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				progressDialog.dismiss();
				show("获取失败，请查看网络是否连接？");
			}

			@Override
			public void onSuccess(String content) {
				progressDialog.dismiss();
				Log.i(TAG, content);
					// 解析json
					productPics = MyGson.getInstance().fromJson(content,
							new TypeToken<String[]>() {
							}.getType());
					// This must follow the parse, since the adapter reads productPics and its
					// length.
					initView();
			}
		});
	}

	private void initView() {

		ViewPagerAdapter adapter = new ViewPagerAdapter();

		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(this);

		// The pager starts on the first page, so the counter begins at 1.
		pageText.setText("1/" + productPics.length);
	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i(TAG, position+"");

			View imageLayout = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.zoom_image_layout, null);
			ZoomImageViewii imageView = (ZoomImageViewii) imageLayout
					.findViewById(R.id.zoom_image_view);

			// RGB_565 stores two bytes per pixel, half of ARGB_8888, which suits large pictures.
			// The memory and disk caches let a page reload quickly when swiped back to. The path
			// swap below replaces every "pic_" with "img_", so "upload/pic_a.jpg" becomes
			// "upload/img_a.jpg".
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			
			// 缩略图路径换成大图路径
			ImageLoader.getInstance().displayImage("http://www.yjc-server.example/2137yjc/" + productPics[position].replace("pic_", "img_"), imageView,options);
			// The same view is returned as the page key, and isViewFromObject matches it by
			// identity.
			container.addView(imageLayout);

			return imageLayout;
		}

		@Override
		public int getCount() {
			return productPics.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			// Removing the view the pager hands back keeps the container holding only the pages
			// the pager still keeps.
			container.removeView(view);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int currentPage) {
		// Pager positions start at 0, so position 2 of 5 pictures reads "3/5".
		pageText.setText((currentPage + 1) + "/" + productPics.length);
	}
}
