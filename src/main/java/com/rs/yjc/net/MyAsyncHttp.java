package com.rs.yjc.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.URI;

/**
 * @描述:共用的异步请求客户端。
 */
public class MyAsyncHttp {
	/**
	 * One static client serves every screen, so settings made on it apply to all requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		/**
		 * loopj 1.4.4 hands every request one shared context, so a request running beside another reads
		 * the other's connection there and fails: each request gets a context of its own.
		 */
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient c, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// The new context reads through to the shared one but keeps its own writes, so
			// per-request attributes never leak between requests.
			return super.sendRequest(c, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// Always wrap the handler: the client holds it only weakly, and Held is what keeps it
		// alive.
		client.get(url, params, new Held(handler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, new Held(handler));
	}

	/**
	 * loopj 1.4.4 reaches a handler's callbacks only through a WeakReference, so a garbage collection
	 * before the main thread takes the answer loses it: this keeps the handler until then.
	 */
	private static class Held implements ResponseHandlerInterface {
		private final AsyncHttpResponseHandler h;

		Held(AsyncHttpResponseHandler h) {
			this.h = h;
		}

		/**
		 * Forwards first, then pins h, so the pin is queued after the finish message.
		 */
		public void sendFinishMessage() {
			h.sendFinishMessage();
			// runs on the main thread after the messages sent before it
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					// Touching h in this runnable keeps the handler reachable until the main
					// thread has handled the finish message.
					h.getRequestURI();
				}
			});
		}

		public void sendResponseMessage(HttpResponse response) throws IOException {
			h.sendResponseMessage(response);
		}

		public void sendStartMessage() {
			h.sendStartMessage();
		}

		public void sendProgressMessage(int done, int total) {
			h.sendProgressMessage(done, total);
		}

		public void sendSuccessMessage(int status, Header[] headers, byte[] body) {
			h.sendSuccessMessage(status, headers, body);
		}

		public void sendFailureMessage(int status, Header[] headers, byte[] body, Throwable error) {
			h.sendFailureMessage(status, headers, body, error);
		}

		public void sendRetryMessage() {
			h.sendRetryMessage();
		}

		public URI getRequestURI() {
			return h.getRequestURI();
		}

		public Header[] getRequestHeaders() {
			return h.getRequestHeaders();
		}

		public void setRequestURI(URI uri) {
			h.setRequestURI(uri);
		}

		public void setRequestHeaders(Header[] headers) {
			h.setRequestHeaders(headers);
		}

		public void setUseSynchronousMode(boolean sync) {
			h.setUseSynchronousMode(sync);
		}
	}
}
