package com.rs.yjc.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

/**
 * @描述:共用的异步请求客户端。
 */
public class MyAsyncHttp {
	private static AsyncHttpClient client = new AsyncHttpClient();
	// loopj 1.4.4 reaches a handler only through a WeakReference while its answer waits for the main
	// thread, so a garbage collection in between drops the answer; the last handlers are kept here.
	private static LinkedList<AsyncHttpResponseHandler> recent = new LinkedList<AsyncHttpResponseHandler>();

	private static synchronized void keep(AsyncHttpResponseHandler handler) {
		recent.add(handler);
		if (recent.size() > 32) {
			recent.removeFirst();
		}
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		keep(handler);
		client.get(url, params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		keep(handler);
		client.post(url, params, handler);
	}
}
