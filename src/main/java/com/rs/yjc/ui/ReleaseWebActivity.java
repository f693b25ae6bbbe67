/*
 * Opens a published article in the system browser and closes itself, building the page URL from
 * the "aid" extra.
 */
package com.rs.yjc.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.rs.yjc.R;

/**
*<p/> 在系统浏览器中打开发布的内容页面
*/
public class ReleaseWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_web);
		init();
	}

	@Override
	protected void init() {
		// A missing aid puts 0 into the path.
		int aid=getIntent().getIntExtra("aid", 0);
		 //打开系统浏览器
        String path="http://www.yjc-server.example/2137yjc/index.php?s=/java/javaNewsView/aid/"+aid+"/layout/c";
        Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(path));
        startActivity(intent);
        // Finishing at once keeps this screen off the back stack, so returning from the browser
        // skips it.
        finish(); 
	}
	
}
