/*
 * Sets up the shared image loader with default settings once per process, so later displayImage
 * calls on its single instance have a configuration.
 */
package com.rs.yjc;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * @描述:程序启动时初始化图片加载器。
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

}
