/*
 * Collects feedback from three required fields, checked when any field loses focus and again on
 * submit, and posts them to the server behind a modal "submitting" dialog. A reply with status 1
 * starts NewsivActivity with fixed extras for one news category. Any other reply only shows the
 * server's message and keeps the form as typed. The network failure path shows a connection
 * message.
 */
package com.rs.yjc.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.AnimationUtils;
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

public class GuestActivity extends BaseActivity{
	private static final String TAG = "GuestActivity";
	
	private EditText guest_author;// 作者
	private EditText guest_contact;//联系方式
	private EditText guest_content;// 内容
	private Button guest_submit;
	private JsonTip jsonTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_guestbook);
		
		// The top-left title control simply closes this screen.
		findViewById(R.id.less_titlei).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView titleii=(TextView) findViewById(R.id.less_titleii);
		titleii.setText("意见反馈");
		
		// Runs after setContentView, because init looks the form views up by id.
		init();
	}
	
	protected void init(){
		guest_author = (EditText) findViewById(R.id.guest_author);
		guest_author.setOnFocusChangeListener(new EditListener());
		guest_contact = (EditText) findViewById(R.id.guest_contact);
		guest_contact.setOnFocusChangeListener(new EditListener());
		guest_content = (EditText) findViewById(R.id.guest_content);
		guest_content.setOnFocusChangeListener(new EditListener());
		
		guest_submit = (Button) findViewById(R.id.guest_submit);
		guest_submit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(check()){
					// The dialog is dismissed in both handler callbacks, so it never outlives the
					// request.
					myDialog=new AlertDialog.Builder(GuestActivity.this).setMessage("提交中……").create();
					myDialog.show();
					RequestParams params = new RequestParams();
					// The server reads the three values under the names author, contact and
					// content.
					params.put("author", guest_author.getText().toString());
					params.put("contact", guest_contact.getText().toString());
					params.put("content", guest_content.getText().toString());
					class MAsyncHttpResponseHandler extends AsyncHttpResponseHandler{
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							myDialog.dismiss();
							show("获取失败，请查看网络是否连接？");
						}

						@Override
						public void onSuccess(String response) {
							Log.i(TAG, response);
							myDialog.dismiss();
							Gson gson=MyGson.getInstance();
							jsonTip=gson.fromJson(response, JsonTip.class);
							// This activity is not finished here, so going back from the started
							// screen returns to the filled-in form.
							if(jsonTip.getStatus()==1){
								show(jsonTip.getMessage()+"=-=");
								//现在默认返回烟草新闻
								Intent intent=new Intent(getApplicationContext(), NewsivActivity.class);
								//传入菜单栏类型
								intent.putExtra("title", "烟草");
								//传入获取菜单的地址
								intent.putExtra("menu", "http://www.appserver.example/2137yjc/index.php?s=/java/javaGetMenu");
								// The started activity gets three extras: a title, the menu
								// address, and menuData holding the literal string menuData.
								intent.putExtra("menuData", "menuData");
								//启动Activity
								startActivity(intent);
							} else {
								show(jsonTip.getMessage());
							}
						}
					}
					MyAsyncHttp.post("http://www.appserver.example/2137yjc/index.php?s=/java/javaGuest",params,new MAsyncHttpResponseHandler());
				}
			}
		});
	}
	
	public boolean check() {
		// Fields are checked in order and only the first empty one is reported. Only an empty
		// content field also plays the shake animation.
		boolean flag = false;
		if (guest_author.getText().toString().trim().length() <= 0)
			show("联系人不能为空-=！");
		else if (guest_contact.getText().toString().trim().length() <= 0)
			show("联系方式不能为空-=！");
		else if (guest_content.getText().toString().trim().length() <= 0) {
			show("内容不能为空-=！");
			guest_content.startAnimation(AnimationUtils.loadAnimation(
					GuestActivity.this, R.anim.shake_anim));// 抖动
		} else
			flag = true;
		return flag;
	}
	
	/**
	 * Validates whenever a field loses focus and discards the result; only the message is shown.
	 */
	class EditListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus)
				check();
		}

	}
}
