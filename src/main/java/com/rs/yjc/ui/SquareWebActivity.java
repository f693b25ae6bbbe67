/*
 * Shows one article in a WebView. It reads the int extra "aid", which is 0 when absent, adds it to
 * the end of the article URL and loads that with JavaScript and zoom enabled. Links open in the
 * same WebView, and a progress dialog kept in the shared progressDialog field covers each page
 * load. Tapping the title-bar view finishes the activity.
 */
package com.rs.yjc.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rs.yjc.R;

/** 采购列表正文展示 */
@SuppressLint("SetJavaScriptEnabled")
public class SquareWebActivity extends BaseActivity {
	
	private static final String TAG="SquareWebActivity";
	
	private int aid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_web);
		initTitle();
		init();
	}
	
	private void initTitle() {
		findViewById(R.id.less_titlei).setOnClickListener(new View.OnClickListener() {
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
		// Starts at 45 percent scale, together with the wide viewport set above.
		webView.setInitialScale(45);
		webView.getSettings().setDefaultFontSize(18);
		webView.setWebChromeClient(new WebChromeClient(){});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps link navigation inside this
				// WebView instead of passing it to another app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start creates a new dialog and keeps it in the shared progressDialog
				// field; an earlier one still showing, as after a redirect, is closed first, since
				// onPageFinished dismisses only the most recent one.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(SquareWebActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes the dialog created by the most recent onPageStarted.
				progressDialog.dismiss();
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl("http://www.server.example/2137yjc/index.php?s=/java/javaNewsView/aid/" + aid);
	}

}
