/*
 * Lists the replies for the article whose aid arrives as an intent extra, appending one inflated
 * row per reply to a LinearLayout inside an ElasticScrollView. Every fetch goes through
 * AsyncReplyData; on success it stores the list, page total and reply count, renders them with
 * initReply, then advances currentPage. Tapping the count or pulling down clears the rows and
 * restarts at page 1, while the load row requests page currentPage through a p parameter.
 * isRefresh marks a pull-to-refresh so the scroll view's indicator is completed once.
 */
package com.rs.yjc.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.yjc.R;
import com.rs.yjc.entity.Reply;
import com.rs.yjc.entity.ReplyList;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;
import com.rs.yjc.util.MyUtil;
import com.rs.yjc.widget.ElasticScrollView;

import java.util.List;

/**
 * 新闻评论Activity
 * */
public class NewsReplayActivity extends BaseActivity {

	private static final String TAG = "NewsReplayActivity";
	private ElasticScrollView elasticScrollView;
	/**
	 * aid defaults to 0 when absent; totalPage is the last page number load-more may request;
	 * count is the total reply count, decremented as rows are numbered.
	 */
	private int aid,totalPage,count;
	private boolean isRefresh;
	private TextView replyNum,load,pauthor,ptime,pcontent;
	private List<Reply> replyList;
	private LinearLayout replys;
	private int currentPage = 1;
	private View itemView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_replay);
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.less_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		aid = getIntent().getIntExtra("aid", 0);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		initView();
		// Null params add no p parameter; the first load and both refresh paths fetch this way.
		AsyncReplyData(null);
	}

	private void initView() {
		elasticScrollView = (ElasticScrollView) findViewById(R.id.elastic_scroll);
		elasticScrollView.setVerticalFadingEdgeEnabled(true);
		elasticScrollView.setVerticalScrollBarEnabled(true);
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.news_replay_layout, null);
		replyNum = (TextView) view.findViewById(R.id.jishu_detail_reply_num);
		replys = (LinearLayout) view.findViewById(R.id.jishu_detail_replys);
		load = (TextView) view.findViewById(R.id.jishu_detail_reply_load);
		elasticScrollView.addChild(view);
		replyNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This refresh leaves isRefresh false, so onRefreshComplete is not called for it.
				replys.removeAllViews();
				currentPage = 1;
				replyNum.setText("刷新评论中...");
				load.setText(R.string.load);
				AsyncReplyData(null);
			}
		});
		load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled until a response re-enables it, blocking duplicate requests; past the
				// last page it stays disabled with the load-over text.
				load.setEnabled(false);
				load.setText(R.string.loading);
				if(currentPage <= totalPage) {
					RequestParams loadRP = new RequestParams();
					loadRP.put("p", currentPage+"");
					AsyncReplyData(loadRP);
				}else {
					load.setText(R.string.load_over);
				}
			}
		});
		elasticScrollView.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				replys.removeAllViews();
				currentPage=1;
				load.setText(R.string.load);
				AsyncReplyData(null);
			}
		});
	}

	private void AsyncReplyData(RequestParams loadRP) {
		MyAsyncHttp.get("http://www.news-app.example/2137yjc/index.php?s=/java/javaGetReplyByAid/aid/"+aid, loadRP, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				progressDialog.dismiss();
				// Failure still closes the pull indicator and re-enables the load row so the user
				// can retry.
				if (isRefresh) {
					elasticScrollView.onRefreshComplete();
					isRefresh = false;
				}
				load.setEnabled(true);
				show("获取失败，请查看网络是否连接好？");
			}
			@Override
			public void onSuccess(String content) {
				progressDialog.dismiss();
				Log.i(TAG, content);
				ReplyList rl = MyGson.getInstance().fromJson(content, ReplyList.class);
				replyList = rl.getReplyList();
				totalPage = rl.getPageSize();
				count = rl.getCount();
				initReply();
				load.setEnabled(true);
				load.setText(R.string.load);
				// Incremented after initReply, so during rendering currentPage is still the page
				// just received.
				currentPage++;
			}
		});
	}

	private void initReply() {
		// With no list there are no rows, so the loop's refresh handling never runs; the pull
		// refresh is ended here instead.
		if(replyList==null) {
			replyNum.setText("该文章暂时没有评论");
			load.setVisibility(View.GONE);
			if (isRefresh) {
				elasticScrollView.onRefreshComplete();
				isRefresh = false;
			}
		}else {
			replyNum.setText(count+"/评论");
			for (Reply r : replyList) {
				itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.technical_reply_item, null);
				pauthor = (TextView) itemView.findViewById(R.id.jishu_reply_author);
				ptime = (TextView) itemView.findViewById(R.id.jishu_reply_time);
				pcontent = (TextView) itemView.findViewById(R.id.jishu_reply_content);
				pauthor.setText(r.getAuthor());
				// Floor numbers count down from the total, offset by 10 per earlier page. With
				// count 25, page 1 labels 25, 24 and so on. Page 2 gets count reset to 25 by its
				// response and starts at 25 - 10 = 15.
				ptime.setText(MyUtil.getCustomTime(r.getPtime())+"    "+(count-- - (currentPage-1)*10)+"楼");
				pcontent.setText(r.getContent());
				replys.addView(itemView);
				// Clearing isRefresh on the first row limits onRefreshComplete to one call per
				// refresh.
				if (isRefresh) {
					elasticScrollView.onRefreshComplete();
					isRefresh = false;
				}
			}
		}
	}

}
