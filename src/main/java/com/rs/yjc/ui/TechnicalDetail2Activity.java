/*
 * Shows one article, chosen by the "aid" intent extra, with a paged list of its replies inside an
 * elastic pull-to-refresh scroll view. init builds the views first, then starts two independent
 * GET requests: one for the article and one for the first reply page. Only the article request
 * closes the progress dialog. Reply pages are appended to the replys container, and currentPage,
 * totalPage and count are shared by the load-more handler, the response handler and initReply.
 * Tapping the reply count or pulling the view clears the list and restarts from page 1.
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
import com.rs.yjc.widget.ElasticScrollView;

import java.util.List;

public class TechnicalDetail2Activity extends BaseActivity {
	private static final String TAG = "TechnicalDetail2Activity";
	private TextView title,author,time,content,pauthor,ptime,pcontent,replyNum,load;
	/**
	 * totalPage and count are overwritten by every reply response; count is then decremented once
	 * per rendered reply to number the floors.
	 */
	private int aid,totalPage,count;
	private Articleii article;
	private List<Reply> replyList; 
	/**
	 * Next page to request: it still holds the page being rendered while initReply runs and
	 * advances only after a successful response.
	 */
	private int currentPage=1;
	private View itemView;
	private ElasticScrollView elasticScrollView;
	private ImageView image;
	private LinearLayout replys;
	/**
	 * Set only by the pull gesture, so onRefreshComplete is called for pull-started loads and not
	 * for loads started by tapping the reply count.
	 */
	private boolean isRefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technical_detail2);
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
				Intent intent = new Intent(TechnicalDetail2Activity.this,TechnicalReplyActivity.class);
				intent.putExtra("aid", aid);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// The comment button's listener reads aid when clicked, so setting it after the listener
		// is attached still sends the loaded value; a missing extra gives 0.
		aid=getIntent().getIntExtra("aid", 0);
		progressDialog	= new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		// initView must run before both requests because their callbacks write into the views it
		// looks up.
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
		// A null or whitespace-only image name hides the image view instead of leaving an empty
		// placeholder.
		if(article.getImgurl()!=null && !article.getImgurl().trim().isEmpty()){
			ImageLoader.getInstance().displayImage("http://www.app-host.example/2137yjc/public/images/"+article.getImgurl(), image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TechnicalDetail2Activity.this,ImageDetailActivity.class);
					// Only the bare image name is passed on, not the full URL built above.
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
		elasticScrollView = (ElasticScrollView) findViewById(R.id.elastic_scroll);
		elasticScrollView.setVerticalFadingEdgeEnabled(true);
		elasticScrollView.setVerticalScrollBarEnabled(true);
		// The article and reply widgets live in a separately inflated layout handed to the scroll
		// view, so they are looked up on view rather than on the activity.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.technical_detail2_layout, null);
		title = (TextView) view.findViewById(R.id.jishu_detail_title);
		author = (TextView) view.findViewById(R.id.jishu_detail_author);
		time = (TextView) view.findViewById(R.id.jishu_detail_time);
		content = (TextView) view.findViewById(R.id.jishu_detail_content);
		image = (ImageView) view.findViewById(R.id.jishu_detail_image);
		replyNum = (TextView) view.findViewById(R.id.jishu_detail_reply_num);
		replys = (LinearLayout) view.findViewById(R.id.jishu_detail_replys);
		load = (TextView) view.findViewById(R.id.jishu_detail_reply_load);
		elasticScrollView.addChild(view);
		
		replyNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing rows and resetting currentPage before the request keeps floor numbers
				// and the next "p" value starting from page 1; isRefresh stays false on this path.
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
				// Disabled until the response arrives so repeated taps do not request the same
				// page twice; both callbacks re-enable it, but the load_over branch leaves it
				// disabled.
				load.setEnabled(false);
				load.setText(R.string.loading);
				// After page 1 loads, currentPage is 2; with totalPage 3, taps fetch pages 2 and
				// 3, and the next tap shows load_over.
				if(currentPage<=totalPage){
					RequestParams loadRP = new RequestParams();
					loadRP.put("p", currentPage+"");
					AsyncReplyData(loadRP);
				}else{
					load.setText(R.string.load_over);
				}
				
			}
		});
		
		elasticScrollView.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh=true;
				replys.removeAllViews();
				currentPage=1;
				load.setText(R.string.load);
				AsyncReplyData(null);
			}
		});
	}
	
	/**
	 * A null loadRP sends no "p" parameter; every caller that passes null has just reset
	 * currentPage to 1.
	 */
	private void AsyncReplyData(RequestParams loadRP) {
		String url = "http://www.app-host.example/2137yjc/index.php?s=/java/javaGetReplyByAid/aid/"+aid;
		MyAsyncHttp.get(url, loadRP, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				load.setEnabled(true);
				show("获取失败，请查看网络是否连接好？");
				if (isRefresh) {
					elasticScrollView.onRefreshComplete();
					isRefresh=false;
				}
			}
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, content);
				ReplyList rl = MyGson.getInstance().fromJson(content, ReplyList.class);
				replyList = rl.getReplyList();
				// getPageSize is used as the number of pages and compared with currentPage in the
				// load-more handler.
				totalPage = rl.getPageSize();
				count = rl.getCount();
				initReply();
				load.setEnabled(true);
				load.setText(R.string.load);
				// Incremented after initReply so the floor formula there still sees the page just
				// received.
				currentPage++;
			}
		});
	}
	
	
	private void initReply() {
		// A null reply list is shown as "no replies yet" and hides the load-more button.
		if(replyList==null){
			replyNum.setText("该文章暂时没有评论");
			load.setVisibility(View.GONE);
			if (isRefresh) {
				elasticScrollView.onRefreshComplete();
				isRefresh=false;
			}
		}else{
			replyNum.setText(count+"/评论");
			load.setVisibility(View.VISIBLE);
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
				// The refresh indicator is closed after the first appended row, and the flag is
				// cleared so later rows skip this.
				if (isRefresh) {
					elasticScrollView.onRefreshComplete();
					isRefresh=false;
				}
			}
		}
	}
	
}
