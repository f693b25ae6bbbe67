/*
 * Pages through a list of image names, loading each from the ad base address through the shared
 * image loader into a stretched ImageView, which is removed when the pager drops that page.
 */
package com.rs.yjc.adapter;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.yjc.util.Constant;

/**
 * @描述:广告轮播，显示网络图片。
 */
public class AutoVpAdapterii extends PagerAdapter {
	private Context context;
	private List<String> names;

	public AutoVpAdapterii(Context context, List<String> names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		// Size is read on every call, so a change to the list must be followed by notifying the
		// pager.
		return names.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ScaleType.FIT_XY);
		// The address is Constant.URL_AD with the name appended as-is, no separator added; the
		// picture arrives later, after the view is already in the container.
		ImageLoader.getInstance().displayImage(Constant.URL_AD + names.get(position), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
