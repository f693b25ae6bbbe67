/*
 * Posts a comment on the item whose id arrives in the "aid" intent extra. The content field is
 * checked when it loses focus and again on submit. Submitting sends aid, content and author, using
 * the member's name or "游客" when no member is present. A progress dialog stays up until the server
 * answers, and status 1 closes the screen.
 */
package com.rs.yjc.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.yjc.R;
import com.rs.yjc.entity.JsonTip;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;

public class TechnicalReplyActivity extends BaseActivity {

	private static final String TAG = "TechnicalReplyActivity";

	private EditText reply_content;
	private Button reply_submit;

	private int aid;

	private JsonTip jsonTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.member_jishu_reply);
		// The title bar's first element closes the screen.
		findViewById(R.id.less_titlei).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.less_titleii)).setText("评论");

		init();
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing, and 0 is then posted as the aid.
		aid = intent.getIntExtra("aid", 0);

		reply_content = (EditText) findViewById(R.id.reply_content);
		reply_content
				.setOnFocusChangeListener(new EditListener());

		reply_submit = (Button) findViewById(R.id.reply_submit);
		reply_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					myDialog = new AlertDialog.Builder(
							TechnicalReplyActivity.this).setMessage("提交中……")
							.create();
					myDialog.show();
					RequestParams params = new RequestParams();
					params.put("aid", aid + "");
					params.put("content", reply_content.getText().toString());
					params.put("author", getMember() == null ? "游客" : getMember()
							.getMname());
					MyAsyncHttp.post("http://www.yjc-host.example/2137yjc/index.php?s=/java/javaReply", params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error,
										String content) {
									Log.i(TAG, "onFailure");
									myDialog.dismiss();
									show("获取失败，请查看网络是否连接？");
								}

								@Override
								public void onSuccess(String response) {
									Log.i(TAG, response);
									myDialog.dismiss();
									Gson gson = MyGson.getInstance();
									jsonTip = gson.fromJson(response,
											JsonTip.class);
									if (jsonTip.getStatus() == 1) {
										show(jsonTip.getMessage() + "=-=");
										// Returns to the previous screen after a successful reply;
										// on a non-1 status the text stays so the user can retry.
										finish();
									} else {
										show(jsonTip.getMessage());
									}
								}
							});
				}
			}
		});
	}

	/**
	 * Returns true only when the content holds non-whitespace text; otherwise it shows a toast.
	 */
	public boolean check() {
		boolean result = false;
		if (reply_content.getText().toString().trim().length() <= 0) {
			show("内容不能为空-=！");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Runs the validation whenever the content field loses focus.
	 */
	class EditListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				check();
			}
		}
	}

}
