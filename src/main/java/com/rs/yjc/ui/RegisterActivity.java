/*
 * Registration form that validates when a field loses focus and again on submit, then posts the
 * entries and reads a status reply. EditListener runs check whenever one of the four watched
 * fields loses focus. The submit handler sends the request only when check passes. On status 1 the
 * server message is shown and the login screen opened; any other status just shows the message.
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.yjc.R;
import com.rs.yjc.entity.JsonTip;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;

/**
 * 注册页面，输入框失去焦点时进行校验
 */
public class RegisterActivity extends BaseActivity {
	private static final String TAG = "RegisterActivity";
	private JsonTip registerData;
	private EditText userName;
	private EditText password;
	private EditText passwordConfirm;
	private EditText tel;
	private EditText email;
	private EditText siteName;
	private Button regSubmit, clear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_register);
		// The title bar's back element closes the form.
		findViewById(R.id.less_titlei).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.less_titleii)).setText("用户注册");
		init();
	}

	@Override
	protected void init() {
		userName = (EditText) findViewById(R.id.registerUserName);
		// Only username, password, confirmation and phone get this listener. Email and site name
		// are neither watched nor validated.
		userName.setOnFocusChangeListener(new EditListener());
		password = (EditText) findViewById(R.id.registerPassword);
		password.setOnFocusChangeListener(new EditListener());
		passwordConfirm = (EditText) findViewById(R.id.registerPasswordConfirm);
		passwordConfirm.setOnFocusChangeListener(new EditListener());
		tel = (EditText) findViewById(R.id.registerTel);
		tel.setOnFocusChangeListener(new EditListener());
		 email = (EditText) findViewById(R.id.registerEmail);
		 siteName = (EditText) findViewById(R.id.registerSiteName);
		clear = (Button)findViewById(R.id.registerClear);
		clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		regSubmit = (Button) findViewById(R.id.registerSubmit);	
		regSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (check()) {
					// The dialog is kept in myDialog so that either callback can close it.
					myDialog = new AlertDialog.Builder(RegisterActivity.this)
							.setMessage("注册中……").create();
					myDialog.show();
					// 向服务器请求数据
					RequestParams params=new RequestParams();
					params.put("mname", userName.getText().toString());
					params.put("mpass", password.getText().toString());
					params.put("mtel", tel.getText().toString());
					params.put("memail", email.getText().toString());
					// Email and site name are sent as typed and may be empty.
					params.put("minfo", siteName.getText().toString());
					MyAsyncHttp.post("http://www.yjc-server.example/2137yjc/index.php?s=/java/javaReg", params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							myDialog.dismiss();
							show("获取失败，请查看网络是否连接？");
						}

						@Override
						public void onSuccess(String content) {
							Log.i(TAG, content);
							myDialog.dismiss();
							registerData = MyGson.getInstance().fromJson(
									content, JsonTip.class);
							if (registerData.getStatus() == 1) {
								show(registerData.getMessage() + "=-=");
								// The login screen opens on top of this one, and this form is not
								// finished.
								startActivity(new Intent(getApplicationContext(),LoginActivity.class));
							} else {
								show(registerData.getMessage());
							}
						}
					});
				}
			}
		});
	}
	class EditListener implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
	    		// Focus loss runs the whole check, so leaving the password field while the
	    		// username is blank shows the username message.
	    		check();
			}
		}
		
	}
	public boolean check() {
		boolean result=false;
		// Rules run in order and only the first failure is shown; result stays false unless every
		// rule passes. Username, password and phone are trimmed before the emptiness test, so "
		// " counts as empty. The confirmation is compared untrimmed, so "abc " against "abc"
		// fails.
		if (userName.getText().toString().trim().length() <= 0) {
			show("账号不能为空-=！");
		} else if (password.getText().toString().trim().length() <= 0) {
			show("密码不能为空-=！");
		} else if (!passwordConfirm.getText().toString()
				.equals(password.getText().toString())) {
			show("两次密码不一致-=！");
		} else if (tel.getText().toString().trim().length() <= 0) {
			show("电话不能为空-=！");
		}else {
			result=true;
		}
		return result;
	}
}
