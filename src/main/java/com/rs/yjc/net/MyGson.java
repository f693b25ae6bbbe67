/*
 * One Gson instance, built at class load and handed to every caller; Gson instances can be shared
 * across threads.
 */
package com.rs.yjc.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * @描述:共用的Gson，日期格式与服务器一致。
 */
public class MyGson {
	private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	public static Gson getInstance() {
		return gson;
	}
}
