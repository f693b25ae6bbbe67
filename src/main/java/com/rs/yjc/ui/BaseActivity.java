/*
 * Base activity shared by the app's screens: on creation it hides the title bar and soft keyboard
 * and registers with ExitManager, and subclasses then call init() and either initLR() or just
 * initRight() to attach side drawers to views of their own layout. The left drawer shows a weather
 * summary cached both in shared preferences and in a private file of the same name, refetching it
 * when stale, and routes menu taps to other activities. Helpers cover login state read from the
 * "LoginActivity" preferences, screen size, toasts, private-file text storage and saving bitmaps
 * to external storage.
 */
package com.rs.yjc.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.yjc.R;
import com.rs.yjc.entity.Login;
import com.rs.yjc.entity.Member;
import com.rs.yjc.entity.Weather;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;
import com.rs.yjc.util.Constant;
import com.rs.yjc.util.ExitManager;
import com.rs.yjc.util.MyUtil;
import com.rs.yjc.widget.SimpleSideDrawer;
import com.sitech.oncon.barcode.core.CaptureActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public abstract class BaseActivity extends Activity implements Constant {

	protected SimpleSideDrawer sideDrawer;
	protected TextView mainTitle, newsTitle;

	protected SharedPreferences preferences;
	/**
	 * Name of the preferences file that holds the cached weather JSON under the key
	 * "cityWeatherData"; weatherAsyncData also writes an app-private file with that key as its
	 * name.
	 */
	protected static final String DATA_BASE="mydatabase";

	protected ProgressDialog progressDialog;
	protected Dialog myDialog;

	protected Handler mHandler;
	protected static List<String> flashes = new LinkedList<String>();

	/**
	 * Subclasses call this after setContentView; BaseActivity never calls it itself, so each
	 * subclass decides when its views exist.
	 */
	protected abstract void init();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate runs first, and subclasses call setContentView only after this method
		// returns, which keeps requestWindowFeature ahead of any content being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 隐藏软键盘
		ExitManager.getInstance().addActivity(this); // 把Activity加入到列表中，进行统一管理
	}

	/**
	 * 初始化左右抽屉
	 */
	protected void initLR(){
		// The subclass layout must contain titlei, titleii and titleiii, because initLeft and
		// initRight look them up and attach listeners without null checks.
		sideDrawer = new SimpleSideDrawer(this);
		mainTitle = (TextView) findViewById(R.id.titleii);
		newsTitle = (TextView) findViewById(R.id.titleiii);
		initLeft();
		initRight();
	}

	/**
	 * 侧面抽屉--左抽屉
	 */
	protected void initLeft(){

		sideDrawer.setLeftBehindContentView(R.layout.main_left);

		// The left button closes the right drawer before toggling the left one, so both drawers
		// are not open at once.
		findViewById(R.id.titlei).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sideDrawer.closeRightSide();
				sideDrawer.toggleLeftDrawer();
			}
		});

		// preferences is a shared field. isMember and getMember point it at the "LoginActivity"
		// file, so the weather callback opens DATA_BASE itself when the response arrives.
		preferences = getSharedPreferences(DATA_BASE, MODE_PRIVATE);

		// Preferences hold the JSON body; the private file of the same name, written alongside it,
		// is what the freshness check below is given.
		String response = preferences.getString("cityWeatherData", null);

		if(response!=null){
			// The body is a JSON object whose "weatherinfo" member is read as Weather; any other
			// top-level keys are ignored.
			Weather data = ((Map<Object, Weather>) MyGson.getInstance().fromJson(response, new TypeToken<Map<Object, Weather>>(){}.getType())).get("weatherinfo");
			
			// When the cache is not fresh within 8, the drawer labels keep their layout text until
			// the refetch for the cached city succeeds; otherwise they are filled from the cache
			// at once.
			if (!MyUtil.isFileFresh(getFileStreamPath("cityWeatherData"), 8)) {
				weatherAsyncData(data.getCity());
			}else {
				TextView tvCity = (TextView) findViewById(R.id.left_weather_city);
				tvCity.setText(data.getCity());
				TextView tvTemp = (TextView) findViewById(R.id.left_weather_temp);
				tvTemp.setText(data.getTemp1() + "~" + data.getTemp2());
				TextView tvInfo = (TextView) findViewById(R.id.left_weather_info);
				tvInfo.setText(data.getWeather());
			}
		}else {
			// No cached weather yet, so weatherAsyncData fetches for its default city.
			weatherAsyncData(null);
		}

		//进入app应用设置界面
		findViewById(R.id.left_app_set).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 100 is not checked on return; onActivityResult reacts only to
				// result code 30.
				startActivityForResult(new Intent(getApplicationContext(), OptionActivity.class), 100);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// 进入天气界面
		findViewById(R.id.left_weather).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), WeatherActivity.class), 100);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		//资讯
		findViewById(R.id.left_item_i).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// NewsivActivity receives a screen title, a menu endpoint and the string
				// "menuData" as extras.
				Intent intent = new Intent(getApplicationContext(), NewsivActivity.class);
				intent.putExtra("title", "烟草");
				intent.putExtra("menu", "http://www.api.example/app/index.php?s=/java/javaGetMenu");
				intent.putExtra("menuData", "menuData");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		//广场
		findViewById(R.id.left_item_ii).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), SquareActivity.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		//互动
		findViewById(R.id.left_item_iii).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), NewsiiActivity.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		//产品展示
		findViewById(R.id.left_item_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ProductActivity.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		//投票/问卷
		findViewById(R.id.left_item_v).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), VoteActivity.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		//会员
		findViewById(R.id.left_item_vi).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Membership means only that saved "memberData" exists; the check also repoints
				// the shared preferences field at the login file.
				if(isMember()){
					startActivity(new Intent(getApplicationContext(), MemberActivity.class));
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else {
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		//扫
		findViewById(R.id.left_sao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), CaptureActivity.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		//宝典
		findViewById(R.id.left_bao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), GuestActivity.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	/**
	 * 侧面抽屉--右抽屉
	 */
	protected void initRight(){
		// Lets screens without a left drawer, such as GongQiuDetailInfoActivity, call initRight
		// alone; it repeats the drawer and title setup from initLR.
		if (sideDrawer == null) {
			sideDrawer = new SimpleSideDrawer(this);
			mainTitle = (TextView) findViewById(R.id.titleii);
			newsTitle = (TextView) findViewById(R.id.titleiii);
		}
		sideDrawer.setRightBehindContentView(R.layout.main_right);

		newsTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sideDrawer.closeLeftSide();
				sideDrawer.toggleRightDrawer();
			}
		});
	}

	protected boolean isMember(){
		preferences = getSharedPreferences("LoginActivity", MODE_PRIVATE);
		String memberData = preferences.getString("memberData", null);
		return memberData!=null;
	}

	protected Member getMember(){
		Member member = null;
		preferences = getSharedPreferences("LoginActivity", MODE_PRIVATE);
		String memberData = preferences.getString("memberData", null);
		if(memberData!=null){
			// The saved memberData is a whole Login object from which the member is taken; null is
			// returned when nothing is saved.
			Login data = MyGson.getInstance().fromJson(memberData, Login.class );
			member = data.getMember();
		}
		return member;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//设置城市信息后，更新
		if (30== resultCode) {
			TextView tvCity = (TextView) findViewById(R.id.left_weather_city);
			tvCity.setText(data.getStringExtra("city"));
			TextView tvTemp = (TextView) findViewById(R.id.left_weather_temp);
			tvTemp.setText(data.getStringExtra("temp"));
			TextView tvInfo = (TextView) findViewById(R.id.left_weather_info);
			tvInfo.setText(data.getStringExtra("info"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取城市天气信息
	 * @param city 城市名，为null时使用默认城市
	 */
	private void weatherAsyncData(String city){

		RequestParams rp = new RequestParams();
		// A null city falls back to a fixed default city name.
		if(city==null){
			rp.put("city", "东莞");
		}else {
			rp.put("city", city);
		}

		MyAsyncHttp.get("http://www.api.example/app/index.php?s=/java/javaWeatherInfo", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				// On failure only a toast appears; the drawer keeps whatever text it already had.
				show("天气获取失败");
			}

			@Override
			public void onSuccess(String response) {

				Weather data = ((Map<Object, Weather>) MyGson.getInstance().fromJson(response, new TypeToken<Map<Object, Weather>>(){}.getType())).get("weatherinfo");

				TextView tvCity = (TextView) findViewById(R.id.left_weather_city);
				tvCity.setText(data.getCity());
				TextView tvTemp = (TextView) findViewById(R.id.left_weather_temp);
				// The two temperatures are joined with "~", e.g. temp1 "20℃" and temp2 "28℃" give
				// "20℃~28℃".
				tvTemp.setText(data.getTemp1() + "~" + data.getTemp2());
				TextView tvInfo = (TextView) findViewById(R.id.left_weather_info);
				tvInfo.setText(data.getWeather());

				// Both stores are refreshed: preferences for the content, and the private file so
				// the next freshness check in initLeft sees a new copy.
				SharedPreferences.Editor editor = getSharedPreferences(DATA_BASE, MODE_PRIVATE).edit();
				editor.remove("cityWeatherData");
				editor.putString("cityWeatherData", response);
				editor.commit();
				writeFile("cityWeatherData", response);
			}
		});
	}

	/**
	 * 获取屏幕宽度
	 * @return int
	 */
	protected int get_widthPixels(){

		// Metrics come from the default display as it is now, so width and height follow the
		// current orientation.
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 

		return dm.widthPixels;// 宽度
	}

	/**
	 * 获取屏幕高度
	 * @return int
	 */
	protected int get_heightPixels(){

		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 

		return dm.heightPixels;// 高度
	}


	/******************************************Toast参数为字符时**********************/

	protected void show(String msg) {
		// Uses the application context, so the toast holds no reference to this activity.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/******************************************Toast参数为字符ID时**********************/

	protected void show(int rid) {
		Toast.makeText(getApplicationContext(), rid, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 从私有目录写文件
	 * @param file 
	 * @param writestr
	 */
	public void writeFile(String file, String writestr) {
		try {
			// MODE_PRIVATE replaces any existing content; exceptions are printed and swallowed, so
			// callers get no sign of failure.
			FileOutputStream fout = openFileOutput(file, MODE_PRIVATE);  //打开输出流
			byte[] bytes = writestr.getBytes(); 
			fout.write(bytes);  //将byte数组写入文件
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从私有目录读文件
	 */
	public String readFile(String file) {
		// Returns an empty string when the file is missing or cannot be read, so callers that
		// parse the result receive empty input in that case.
		String res = "";
		try {
			FileInputStream fin = openFileInput(file); //打开文件输入流
			// The whole file is read in one call into a buffer sized by available().
			int length = fin.available();   //获取文件长度
			byte [] buffer = new byte[length];  //创建byte数组
			fin.read(buffer);   //将文件中的数据读取到byte数组中
			res = EncodingUtils.getString(buffer, "UTF-8"); //以UTF-8解码byte数组，构造一个新的String。 
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;	
	}

	/**
	 * 存储图片到逻辑存储卡公有目录
	 * @param bitmap
	 * @param picName 图片名
	 * @return 保存成功时返回图片路径，否则返回null
	 */
	@SuppressLint("SdCardPath")
	protected String saveBitmap(Bitmap bitmap, String picName){

		// Returns null when there is no storage card, the bitmap is null, the file cannot be
		// opened or compression fails; otherwise it returns the path built like the File, e.g.
		// picName "a.jpg" gives "mnt/sdcard/a.jpg".
		String savedPath = null;

		if(!MyUtil.hasSDCard()){
			show("无存储卡，缓存图片失败");
		}else if(bitmap!=null){
			File saveDir = new File("mnt/sdcard/");
			File f = new File(saveDir, picName);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return savedPath;
			}

			// JPEG at quality 90; the stream is closed whether or not compression succeeds.
			boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

			if(compressed){
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				savedPath = "mnt/sdcard/" + picName;
			}else{
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return savedPath;
	}

	/**
	 * 存储本地最新图片到逻辑存储卡公有目录
	 * @param bitmap
	 */
	@SuppressLint("SdCardPath")
	protected void saveBitmap(Bitmap bitmap){
		// Outcomes are reported only by toast; nothing is returned to the caller.
		if(!MyUtil.hasSDCard()){
			show("无存储卡，保存失败");
		}else if(bitmap!=null){

			String fileName = "";

			File saveDir = new File("/sdcard/");

			// The name is the current time in milliseconds, e.g. 1234567890123.png, so repeated
			// saves get distinct files unless two happen in the same millisecond.
			fileName = System.currentTimeMillis() + ".png";

			File f = new File(saveDir, fileName);	// 在saveDir这个父路径下创建, 生成文件名为fileName的文件
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				show("哦保存失败了");
				return;
			}

			// PNG at quality 100; as in the JPEG variant, the stream is closed on both outcomes.
			boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

			if(compressed){
				try {
					fos.flush();  //刷新缓冲区
					fos.close();  //关闭文件输出流
				} catch (IOException e) {
					e.printStackTrace();
				}
				show("保存成功");
			}else{
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				show("哦保存失败了");
			}
		}else {
			show("获取图片失败");
		}
	}
}
