/*
 * Collects a name, a contact and a message from the user and posts them as a tip to the site. The
 * same validation runs whenever a field loses focus, and again before sending when submit is
 * pressed. A progress dialog stays up until the request finishes. The JSON reply is read as a
 * status and a message: status 1 shows the message and opens NewsivActivity, while any other
 * status only shows the message.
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

/**
 * 爆料，留言验证
 */
public class BaoliaoActivity extends BaseActivity {
	private EditText guest_author;
	private EditText guest_contact;
	private EditText guest_content;
	private Button guest_submit;
	private JsonTip jsonTip;
	private final static String TAG = "BaoliaoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_guestbookii);
		// The first header view closes this screen and the second one receives the title.
		findViewById(R.id.less_titlei).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.less_titleii)).setText("报料");
		init();
	}

	protected void init() {
		guest_author = (EditText) findViewById(R.id.guest_author);
		// Leaving any field re-runs check over all three fields, so the message names the first
		// empty field in order, not necessarily the one just left.
		guest_author.setOnFocusChangeListener(new EditListener());
		guest_contact = (EditText) findViewById(R.id.guest_contact);
		guest_contact.setOnFocusChangeListener(new EditListener());
		guest_content = (EditText) findViewById(R.id.guest_content);
		guest_content.setOnFocusChangeListener(new EditListener());
		guest_submit = (Button) findViewById(R.id.guest_submit);
		guest_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (check()) {
					// The dialog goes into the inherited myDialog field so both callbacks can
					// dismiss it, whatever the outcome.
					myDialog = new AlertDialog.Builder(BaoliaoActivity.this)
							.setMessage("提交中……").create();
					myDialog.show();
					// The values are read at click time, after check has passed, and sent as the
					// form parameters author, contact and content.
					RequestParams params = new RequestParams();
					params.put("author", guest_author.getText().toString());
					params.put("contact", guest_contact.getText().toString());
					params.put("content", guest_content.getText().toString());
					String url = "http://www.portal-host.example/2137yjc/index.php"
							+ "?s=/java/javaGuest";
					MyAsyncHttp.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							myDialog.dismiss();
							show("获取失败，请查看网络是否连接？");
						}

						@Override
						public void onSuccess(String data) {
							Log.i(TAG, data);
							myDialog.dismiss();
							Gson gson = MyGson.getInstance();
							jsonTip = gson.fromJson(data, JsonTip.class);
							// Status 1 means success: the message gets a suffix and the flow goes
							// on to the news screen. Any other status shows the server's message
							// and leaves the user on this form.
							if (jsonTip.getStatus() == 1) {
								show(jsonTip.getMessage() + "=-=");
							} else {
								show(jsonTip.getMessage());
								return;
							}
							// The extras carry a title, the menu address and a fixed menuData
							// string for the next screen.
							Intent intent = new Intent(getApplicationContext(),
									NewsivActivity.class);
							intent.putExtra("title", "烟草");
							intent.putExtra("menu",
									"http://www.portal-host.example/2137yjc/index.php"
											+ "?s=/java/javaGetMenu");
							intent.putExtra("menuData", "menuData");
							startActivity(intent);
						}
					});
				}
			}
		});
	}

	/**
	 * Checks author, then contact, then content, and shows a message for the first field whose
	 * trimmed text is empty, returning false. It returns true only when all three fields hold
	 * non-whitespace text. For example, an author of three spaces trims to length 0 and fails.
	 */
	public boolean check() {
		boolean flag = false;
		if (guest_author.getText().toString().trim().length() <= 0) {
			show("人名不能为空-=！");
		} else if (guest_contact.getText().toString().trim().length() <= 0) {
			show("联系电话不能为空-=！");
		} else if (guest_content.getText().toString().trim().length() <= 0) {
			show("内容不能为空-=！");
		} else {
			flag = true;
		}
		return flag;
	}

	class EditListener implements View.OnFocusChangeListener {
		public void onFocusChange(View v, boolean hasFocus) {
			// Validation runs only when a field loses focus, never when it gains focus.
			if (!hasFocus) {
				check();
			}
		}
	}

}
