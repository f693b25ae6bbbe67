/*
 * Two-level in-memory bitmap cache: an LRU of strong references sized in bytes, backed by an
 * access-ordered map of at most 20 soft references. Bitmaps leaving the LRU drop into the soft map
 * through entryRemoved, and a soft hit is promoted back into the LRU. Both stores are static
 * fields assigned by the constructor, so an instance must exist before any call, and each new
 * instance replaces the stores for all instances.
 */
package com.rs.yjc.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCacheII {
	/**
	 * Budget in bytes, matching sizeOf below; with a 256 MB heap limit it comes to 64 MB.
	 */
	private static final int hardCachedSize = (int) Runtime.getRuntime().maxMemory() / 4;
	private static final String TAG = "MemoryCacheII";
	/* 硬引用缓存区 */
	private static LruCache<String, Bitmap> sHardBitmapCache;
	private static final int SOFT_CACHE_CAPACITY = 20;
	private static LinkedHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache;

	public MemoryCacheII() {
		/* 创建硬引用缓存区 */
		sHardBitmapCache = new LruCache<String, Bitmap>(hardCachedSize) {
			/* 当某一键值对被删除时的操作 */
			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				// LruCache calls this for evictions and also for remove and for a put over an
				// existing key, so the remove in getBitmap also copies the bitmap into the soft
				// map.
				if (oldValue != null) {// 若由该值则放入软应用缓存区
					sSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
				}
			}

			/* 获取键值对大小 */
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// A 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts 40000 against the
				// budget.
				return (value != null) ? value.getRowBytes() * value.getHeight() : 0;
			}
		};
		/* 创建软应用缓存区，必须指定初始容量，缓存区容量增长因子，键值对排序，以保证当键值对加入和删除时可以删除最老对象 */
		sSoftBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_CAPACITY, 0.75f, true) {
			private static final long serialVersionUID = 6040103833179403725L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
				if (size() > SOFT_CACHE_CAPACITY) {
					return true;
				}
				return false;
			}
		};
	}

	
	public boolean putBitmap(String key, Bitmap bitmap) {
		boolean isCommitSuccess = false;
		if (bitmap != null) {
			synchronized (sHardBitmapCache) {
				sHardBitmapCache.put(key, bitmap);
				isCommitSuccess = true;
			}
		}
		return isCommitSuccess;
	}
	
	/**
	 * 获取Bitmap先从硬引用缓存区 获取，找不到则从软应用缓存区获取
	 */
	public Bitmap getBitmap(String key) {
		synchronized (sHardBitmapCache) {
			final Bitmap bitmap = sHardBitmapCache.get(key);
			if (bitmap != null) {
				// Move element to first position, so that it is removed last
				// 把最近访问到的值放到队列头，这样删除时就不容易移除
				sHardBitmapCache.remove(key);
				sHardBitmapCache.put(key, bitmap);
				return bitmap;
			}
		}
		synchronized (sSoftBitmapCache) {
			SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(key);
			if (bitmapReference != null) {
				final Bitmap bitmap = bitmapReference.get();
				if (bitmap != null) {
					// Bitmap found in soft cache
					sHardBitmapCache.put(key, bitmap);
					sSoftBitmapCache.remove(key);
					return bitmap;
				} else {
					// Soft reference has been Garbage Collected
					Log.i(TAG, "软缓存已经被回收");
					sSoftBitmapCache.remove(key);
				}
			}
		}
		return null;
	}

	/**
	 * 清除缓存区
	 */
	public void clearBitmapCache() {
		// evictAll runs first because it routes every entry through entryRemoved into the soft
		// map; clearing that map afterwards leaves both stores empty.
		sHardBitmapCache.evictAll();
		sSoftBitmapCache.clear();
	}
}
