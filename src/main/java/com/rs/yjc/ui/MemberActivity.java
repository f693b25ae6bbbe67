/*
 * Shows the logged-in member's name, taken from the login response JSON stored under memberData in
 * the LoginActivity preferences file. A logout button in the title bar clears that file and closes
 * the screen.
 */
package com.rs.yjc.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.rs.yjc.R;
import com.rs.yjc.entity.Login;
import com.rs.yjc.entity.Member;
import com.rs.yjc.net.MyGson;

/**
 * 用户信息内页
 * */
public class MemberActivity extends BaseActivity {
	
	private static final String TAG = "MemberActivity";
	private TextView mname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_info);
		init();
	}

	@Override
	protected void init() {
		initLR();
		mainTitle.setText("我的");
		newsTitle.setText("注销 ");
		newsTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preferences = getSharedPreferences("LoginActivity", MODE_PRIVATE);
				// clear wipes every key in the file, not only memberData; the screen shows the
				// message and finishes only if commit reports success.
				boolean isLogout = preferences.edit().clear().commit();
				if(isLogout) {
					show("注销成功");
					finish();
				}
			}
		});
		 mname = (TextView) findViewById(R.id.member_info_name);
		preferences = getSharedPreferences("LoginActivity", MODE_PRIVATE);
		String memberData = preferences.getString("memberData", null);
		
		// With no stored login, the name view keeps its layout text.
		if(memberData!=null){
		Login login = MyGson.getInstance().fromJson(memberData, Login.class);
		Member member = login.getMember();
		mname.setText(member.getMname());
		}
	}

}
