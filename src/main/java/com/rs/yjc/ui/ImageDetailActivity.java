/*
 * Shows one remote image full screen; its relative path arrives as the imageUrl extra. A ViewPager
 * with a single fixed page inflates a zoomable image view and has the image loader fetch the
 * picture into it, caching it in memory and on disk. The page counter therefore always reads 1/1.
 */
package com.rs.yjc.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.yjc.R;
import com.rs.yjc.widget.ZoomImageViewii;

public class ImageDetailActivity extends BaseActivity implements OnPageChangeListener{
	private static final String TAG = "ImageDetailActivity";
	private String imageUrl;//图片地址
	private ViewPager viewPager;
	private TextView pageText;// 页数文本
	
	private String[] productPics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);
		// initView dismisses this dialog at its end, in the same call, while the image loader
		// fetches the picture on its own.
		progressDialog=new ProgressDialog(ImageDetailActivity.this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		init();
	}
	
	@Override
	protected void init() {
		pageText=(TextView) findViewById(R.id.page_text);
		viewPager=(ViewPager) findViewById(R.id.view_pager);
		initView();
	}
	
	private void initView(){
		//获取传入的imageUrl
		imageUrl=getIntent().getStringExtra("imageUrl");
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		pageText.setText(1+"/"+1);//现在仅仅传入一张图片
		progressDialog.dismiss();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int currentPage) {
		// With one page, currentPage is 0 and the text stays 1/1.
		pageText.setText((currentPage + 1) + "/" + 1);
	}
	
	//自定义的PagerAdapter
	class ViewPagerAdapter extends PagerAdapter{
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i(TAG, position+"");
			View view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.zoom_image_layout, null);
			ZoomImageViewii imageView=(ZoomImageViewii) view.findViewById(R.id.zoom_image_view);
			
			// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for the
			// large picture.
			DisplayImageOptions options=new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
			ImageLoader.getInstance().displayImage("http://www.appserver.example/2137yjc/public/images/"+imageUrl.replace("thumb_", "pic_"), imageView, options);//根据网址获取bitmap。
			// The same view is added and returned so isViewFromObject can match it, and
			// destroyItem can remove it later.
			container.addView(view);
			return view;
		}
		
		@Override
		public int getCount() {
			// Fixed at one page to match the single imageUrl passed in.
			return 1;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view=(View) object;
			container.removeView(view);
		}
	}
}
