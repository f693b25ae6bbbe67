/*
 * Runs the login screen: onCreate sets the layout and title, then init wires the register link,
 * validation when a field loses focus, and the submit button. A submit that passes check posts
 * mname and mpass asynchronously behind a message dialog. A response with status 1 is stored
 * verbatim under memberData in the preferences file named by TAG. MemberActivity reads and clears
 * that same file by the literal name "LoginActivity". The screen is then replaced by
 * MemberActivity; any other status only shows the server message.
 */
package com.rs.yjc.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.yjc.R;
import com.rs.yjc.entity.Login;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;

/**
 * 登录内页
 * */
public class LoginActivity extends BaseActivity {

	/**
	 * Doubles as the preferences file name on login, so renaming it would hide stored login data
	 * from MemberActivity, which reads that name literally.
	 */
	private static final String TAG = "LoginActivity";
	private Button loginSubmit;
	private EditText userNameEdit,passwordEdit;
	private CheckBox rememberMe;
	private Login login;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_login);
		findViewById(R.id.less_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.less_titleii)).setText("用户登录");
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.loginRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		userNameEdit = (EditText) findViewById(R.id.loginUserNameEdit);
		userNameEdit.setOnFocusChangeListener(new EditListener());
		passwordEdit = (EditText) findViewById(R.id.loginPasswordEdit);
		passwordEdit.setOnFocusChangeListener(new EditListener());
		rememberMe = (CheckBox) findViewById(R.id.loginRememberMe);
		loginSubmit = (Button) findViewById(R.id.loginSubmit);
		loginSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(check()) {
					// Both the success and failure callbacks dismiss this dialog, so it stays up
					// only while the request runs.
					myDialog = new AlertDialog.Builder(LoginActivity.this).setMessage("登录中……").create();
					myDialog.show();
					RequestParams params = new RequestParams();
					params.put("mname", userNameEdit.getText().toString());
					params.put("mpass", passwordEdit.getText().toString());
					MyAsyncHttp.post("http://www.news-app.example/2137yjc/index.php?s=/java/javaLogin", params, new AsyncHttpResponseHandler(){

						@Override
						public void onSuccess(String content) {
							myDialog.dismiss();
							// The response is parsed into Login only to read status and message;
							// the unparsed string is what gets persisted.
							login = MyGson.getInstance().fromJson(content, Login.class);
							if(login.getStatus()==1) {
								show(login.getMessage()+"=-=");
								preferences = getSharedPreferences(TAG, MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.remove("memberData");
								editor.putString("memberData", content);
								editor.commit();
								// finish removes the login screen, so Back from MemberActivity
								// does not return to it.
								startActivity(new Intent(getApplicationContext(),MemberActivity.class));
								finish();
							}else {
								show(login.getMessage());
							}
						}
						
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							myDialog.dismiss();
							show("获取失败，请查看网络是否连接？");
						}
					});
				}
			}
		});
	}

	public boolean isRememberMe() {
		return rememberMe.isChecked();
	}

	/**
	 * Reports only the first problem: the username is tested before the password, and
	 * whitespace-only text counts as empty after trim. For example, a blank username with a blank
	 * password shows only the username message and returns false.
	 */
	public boolean check() {
		boolean valid = false;
		if(userNameEdit.getText().toString().trim().length() <= 0) {
			show("账号不能为空-=！");
		}else if(passwordEdit.getText().toString().trim().length() <= 0) {
			show("密码不能为空-=！");
		}else {
			valid = true;
		}
		return valid;
	}
	class EditListener implements View.OnFocusChangeListener
	{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Validation runs when a field loses focus; since check always starts with the
			// username, leaving the password field while the username is blank reports the
			// username.
			if(!hasFocus) {
				check();
			}
		}
	}
}
