/*
 * Pages through a fixed array of drawable resource ids, building one stretched ImageView per page
 * and removing that view when the pager drops the page.
 */
package com.rs.yjc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * @描述:引导页，显示本地图片。
 */
public class AutoVpAdapter extends PagerAdapter {
	private Context context;
	private int[] ids;

	public AutoVpAdapter(Context context, int[] ids) {
		this.context = context;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ScaleType.FIT_XY);
		// Positions run from 0 to ids.length - 1, as getCount reports; an empty array gives a
		// pager with no pages.
		imageView.setImageResource(ids[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the ImageView itself, so identity comparison
		// is enough.
		return view == object;
	}
}
