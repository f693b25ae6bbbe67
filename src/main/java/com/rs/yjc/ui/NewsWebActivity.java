/*
 * Shows one article page for the aid intent extra in a WebView, with a ProgressDialog for every
 * page load. The title bar's back button closes the screen, and its right button opens
 * NewsReplayActivity with the same aid. The bottom button opens TechnicalReplyActivity with aid
 * when isMember is true, and LoginActivity otherwise.
 */
package com.rs.yjc.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rs.yjc.R;

/**
 * Silences the lint warning raised by setJavaScriptEnabled below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewsWebActivity extends BaseActivity
{

	private static final String TAG = "NewsWebActivity";
	private int aid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsiv_web);
		initTitle();
		init();
	}

	private void initTitle()
	{
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.body_titleiii).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// aid is read at click time, after init has set it, so calling initTitle before
				// init is harmless.
				Intent intent = new Intent(NewsWebActivity.this,NewsReplayActivity.class);
				intent.putExtra("aid", aid);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	@Override
	protected void init()
	{
		aid = getIntent().getIntExtra("aid", 0);
		WebView webView = (WebView) findViewById(R.id.news_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);  
		webView.getSettings().setUseWideViewPort(true);  
		// Starts at 45 percent scale, alongside wide-viewport and zoom support.
		webView.setInitialScale(45);
		webView.getSettings().setDefaultFontSize(18);
		
		webView.setWebChromeClient(new WebChromeClient() {});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loads tapped links in this same WebView; returning true tells WebView the
				// navigation is already handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				// Each page start, including followed links, creates a new dialog, so any previous
				// one is dismissed first; onPageFinished dismisses the current one.
				if (progressDialog != null)
					progressDialog.dismiss();
				progressDialog = new ProgressDialog(NewsWebActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url)
			{
					progressDialog.dismiss();
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl("http://www.news-app.example/2137yjc/index.php?s=/java/javaNewsView/aid/"+aid);
		findViewById(R.id.newsbody_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(isMember()) {
					Intent intent = new Intent(NewsWebActivity.this, TechnicalReplyActivity.class);
					intent.putExtra("aid", aid);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else {
					// Non-members go to login without aid; a successful login then opens
					// MemberActivity.
					Intent intent = new Intent(NewsWebActivity.this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}
}
