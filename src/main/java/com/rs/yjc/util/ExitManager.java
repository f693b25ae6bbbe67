/*
 * Keeps weak references to registered activities in one process-wide list, so exit can finish each
 * one still alive without the list keeping them in memory.
 */
package com.rs.yjc.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

import android.app.Activity;

/**
 * @描述:记录打开的Activity，退出时全部关闭。
 */
public class ExitManager {
	private static ExitManager instance = new ExitManager();
	private LinkedList<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();

	private ExitManager() {
	}

	public static ExitManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// 顺便清掉已关闭的
		Iterator<WeakReference<Activity>> it = activityList.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		// Adding the same activity twice keeps two entries; exit still finishes it once, because
		// the second entry sees it already finishing.
		activityList.add(new WeakReference<Activity>(activity));
	}

	public void exit() {
		for (WeakReference<Activity> ref : activityList) {
			Activity a = ref.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		// After clearing, a second exit does nothing until activities register again.
		activityList.clear();
	}
}
