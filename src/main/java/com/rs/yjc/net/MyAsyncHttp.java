package com.rs.yjc.net;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * @描述:共用的异步请求客户端。
 */
public class MyAsyncHttp {
	private static AsyncHttpClient client = new AsyncHttpClient();
	// loopj 1.4.4 keeps a handler only weakly once its request has run, so a garbage collection
	// before the main thread takes the answer drops the callback. Each call goes through a relay
	// kept here until its answer has been handed over.
	private static Set<Relay> relays = new HashSet<Relay>();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, new Relay(handler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, new Relay(handler));
	}

	private static class Relay extends AsyncHttpResponseHandler {
		private AsyncHttpResponseHandler target;

		Relay(AsyncHttpResponseHandler target) {
			this.target = target;
			relays.add(this);
		}

		@Override
		public void onStart() {
			target.onStart();
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			target.onProgress(bytesWritten, totalSize);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			target.onSuccess(statusCode, headers, responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			target.onFailure(statusCode, headers, responseBody, error);
		}

		@Override
		public void onFinish() {
			relays.remove(this);
			target.onFinish();
		}
	}
}
