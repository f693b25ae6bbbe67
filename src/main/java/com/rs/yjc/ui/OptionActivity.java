/*
 * Builds the settings screen, where the title's back view finishes the activity and three option
 * rows act on tap. The first clears the "mydatabase" preferences and starts LauncherActivity, the
 * second opens GuestActivity with a slide animation, and the third only shows a thank-you message.
 */
package com.rs.yjc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rs.yjc.R;

/**
 * 设置
 */
public class OptionActivity extends BaseActivity {
	private static final String TAG = "OptionActivity";
	
	private TextView op_i;
	private TextView op_ii;
	private TextView op_iii;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option);
		findViewById(R.id.less_titlei).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.less_titleii)).setText("设置");
		init();
	}
	@Override
	protected void init() {
		op_i = (TextView) findViewById(R.id.option_i);
		op_ii = (TextView) findViewById(R.id.option_ii);
		op_iii = (TextView) findViewById(R.id.option_iii);
		op_i.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
				// commit writes synchronously and returns whether it succeeded, so nothing is
				// shown or started when it fails. Clearing also drops the cached "pro_menuData"
				// list, so the category screen fetches it again.
				boolean isCleared = preferences.edit().clear().commit();
				if(isCleared){
					show("缓存清除成功=-,即将重新启动程序");
					startActivity(new Intent(getApplicationContext(), LauncherActivity.class));
				}
				
			}
		});
	op_ii.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), GuestActivity.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	op_iii.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				show("谢谢用本软件");
			}
		});
	}
}
