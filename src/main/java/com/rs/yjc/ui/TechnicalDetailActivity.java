/*
 * Shows one article, chosen by the "aid" intent extra, with its replies paged by a load-more
 * button, using widgets from the activity's own layout. init looks up the views, then starts two
 * independent GET requests: one for the article, which alone closes the progress dialog, and one
 * for the first reply page. Reply pages are appended to the replys container, and currentPage,
 * totalPage and count are shared by the load-more handler, the response handler and initReply.
 * Tapping the reply count clears the list and reloads from page 1.
 */
package com.rs.yjc.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.yjc.R;
import com.rs.yjc.entity.Articleii;
import com.rs.yjc.entity.Reply;
import com.rs.yjc.entity.ReplyList;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;
import com.rs.yjc.util.MyUtil;

import java.util.List;

public class TechnicalDetailActivity extends BaseActivity {
	private static final String TAG = "TechnicalDetailActivity";
	/**
	 * pauthor, ptime and pcontent are reassigned for every reply row, so they only hold the last
	 * rendered row's views.
	 */
	private TextView title,author,time,content,pauthor,ptime,pcontent,replyNum,load;
	private int aid,totalPage,count;
	private ScrollView scrollView;
	private Articleii article;
	private List<Reply> replyList; //评论
	/**
	 * Next page to request; it advances only after a successful reply response.
	 */
	private int currentPage=1;
	private ImageView image;
	private LinearLayout replys;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technical_detail);
		init();
	}
	@Override
	protected void init() {
		initRight();
		mainTitle.setText("");
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		TextView right = (TextView) findViewById(R.id.titleiv);
		right.setVisibility(View.VISIBLE);
		right.setText("评论");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TechnicalDetailActivity.this,TechnicalReplyActivity.class);
				intent.putExtra("aid", aid);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// The comment button's listener reads aid when clicked, so it sees this value; a missing
		// extra gives 0.
		aid=getIntent().getIntExtra("aid", 0);
		progressDialog	= new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		// Must run before the requests, whose callbacks fill the views found here.
		initView();
		AsyncArticleData();
		AsyncReplyData(null);
	}
	private void AsyncArticleData() {
		String url = "http://www.app-host.example/2137yjc/index.php?s=/java/javaNewsViewForActivity/aid/"+aid;
		MyAsyncHttp.get(url, null, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				progressDialog.dismiss();
				show("获取失败，请查看网络是否连接好？");
			}
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, content);
				progressDialog.dismiss();
				article = MyGson.getInstance().fromJson(content, Articleii.class);
				initArticle();
			}
		});
	}
	
	private void initArticle() {
		title.setText(article.getTitle());
		author.setText("作者："+article.getAuthor());
		time.setText("时间："+article.getAddtime());
		content.setText(article.getContent());
		// A null or whitespace-only image name hides the image view; otherwise tapping it opens
		// the full-screen viewer with the bare name.
		if(article.getImgurl()!=null && !article.getImgurl().trim().isEmpty()){
			ImageLoader.getInstance().displayImage("http://www.app-host.example/2137yjc/public/images/"+article.getImgurl(), image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TechnicalDetailActivity.this,ImageDetailActivity.class);
					intent.putExtra("imageUrl",article.getImgurl());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}else{
			image.setVisibility(View.GONE);
		}
		
	}
	
	private void initView(){
		// Widgets are found directly in the content view set in onCreate.
		title = (TextView) findViewById(R.id.jishu_detail_title);
		author = (TextView) findViewById(R.id.jishu_detail_author);
		time = (TextView) findViewById(R.id.jishu_detail_time);
		content = (TextView) findViewById(R.id.jishu_detail_content);
		image = (ImageView) findViewById(R.id.jishu_detail_image);
		
		replyNum = (TextView) findViewById(R.id.jishu_detail_reply_num);
		replys = (LinearLayout) findViewById(R.id.jishu_detail_replys);
		scrollView = (ScrollView) findViewById(R.id.jishu_detail_scroll);
		load = (TextView) findViewById(R.id.jishu_detail_reply_load);
		
		replyNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing rows and resetting currentPage first makes the floor numbers and later
				// "p" values restart from page 1.
				replys.removeAllViews();
				currentPage=1;
				replyNum.setText("刷新评论中...");
				load.setText(R.string.load);
				AsyncReplyData(null);
			}
		});
		
		load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled until a response re-enables it; on the load_over branch nothing
				// re-enables it, so the button stays inert.
				load.setEnabled(false);
				// After page 1 loads, currentPage is 2; with totalPage 2, one more tap fetches
				// page 2 and the following tap shows load_over.
				if(currentPage<=totalPage){
					RequestParams loadRP = new RequestParams();
					loadRP.put("p", currentPage+"");
					AsyncReplyData(loadRP);
				}else{
					load.setText(R.string.load_over);
				}
				
			}
		});
		
	}
	
	/**
	 * A null loadRP sends no "p" parameter and is used only after currentPage has been reset to 1.
	 */
	private void AsyncReplyData(RequestParams loadRP) {
		String url = "http://www.app-host.example/2137yjc/index.php?s=/java/javaGetReplyByAid/aid/"+aid;
		MyAsyncHttp.get(url, loadRP, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				load.setEnabled(true);
				show("获取失败，请查看网络是否连接好？");
			}
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, content);
				ReplyList rl = MyGson.getInstance().fromJson(content, ReplyList.class);
				replyList = rl.getReplyList();
				// getPageSize is treated as the page count for the load-more check.
				totalPage = rl.getPageSize();
				count = rl.getCount();
				initReply();
				load.setEnabled(true);
				// Incremented after initReply so its floor formula uses the page just received.
				currentPage++;
			}
		});
	}
	
	
	private void initReply() {
		// A null list is shown as "no replies yet" and hides the load-more button; a non-null list
		// leaves the button's visibility unchanged.
		if(replyList==null){
			replyNum.setText("该文章暂时没有评论");
			load.setVisibility(View.GONE);
		}else{
			replyNum.setText(count+"/评论");
			for (Reply r : replyList) {
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.technical_reply_item, null);
				pauthor = (TextView) view.findViewById(R.id.jishu_reply_author);
				ptime = (TextView) view.findViewById(R.id.jishu_reply_time);
				pcontent = (TextView) view.findViewById(R.id.jishu_reply_content);
				pauthor.setText(r.getAuthor());
				
				// Floor = count before its decrement minus 10 per earlier page; with count 25,
				// page 1 shows 25, 24, …, and page 2 (count reset to 25, currentPage 2) starts at
				// 15.
				ptime.setText(MyUtil.getCustomTime(r.getPtime())+"    "+(count-- - (currentPage-1)*10)+"楼");
				pcontent.setText(r.getContent());
				replys.addView(view);
			}
		}
	}
	
}
