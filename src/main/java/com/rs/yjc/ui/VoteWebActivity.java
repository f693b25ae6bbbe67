/*
 * Shows one article in a WebView, with the article id taken from the "aid" intent extra (0 if
 * absent) and placed in the page URL. JavaScript, zoom and wide viewport are enabled, with a 45
 * percent initial scale and default font size 18. Links open in the same WebView. A progress
 * dialog is shown at each page start and dismissed when the page finishes. Tapping the title-bar
 * view closes the screen.
 */
package com.rs.yjc.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rs.yjc.R;

@SuppressLint("SetJavaScriptEnabled")
public class VoteWebActivity extends BaseActivity {

	private int aid;

	private static final String TAG = "VoteWebActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_web);
		initTitle();
		init();
	}

	private void initTitle() {
		findViewById(R.id.less_titlei).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		aid = getIntent().getIntExtra("aid", 0);
		WebView webView = (WebView) findViewById(R.id.news_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setInitialScale(45);
		webView.getSettings().setDefaultFontSize(18);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Any earlier dialog is dismissed first, so a redirect starting a second page does
				// not leave the previous dialog on screen.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(VoteWebActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl("http://www.server.example/2137yjc/index.php?s=/java/javaNewsView/aid/"
				+ aid + "/layout/av");
	}
}
