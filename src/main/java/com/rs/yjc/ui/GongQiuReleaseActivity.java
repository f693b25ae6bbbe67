/*
 * Lets the user compose a post from a category, four text fields and an optional picture, and
 * sends it to the server as one form post. The category list is read from shared preferences as
 * JSON before anything else; if it is absent the screen closes at once. A picture chosen from the
 * gallery or the camera through a popup is shown in the form and uploaded first, by itself. The
 * server's reply message for that upload is kept as the image address, which the later post sends
 * as imgurl. The fields are checked each time one loses focus, and again on submit.
 */
package com.rs.yjc.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.yjc.R;
import com.rs.yjc.entity.JsonTip;
import com.rs.yjc.entity.Menu;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class GongQiuReleaseActivity extends BaseActivity{
	private static final String TAG = "GongQiuReleaseActivity";
	/**
	 * Request codes that let onActivityResult tell a gallery result (CE_OK) from a camera result
	 * (JI_OK); the two must differ.
	 */
	private static final int CE_OK = 1;
	private static final int JI_OK = 2;

	private PopupWindow popupWindow;
	private Button buttoni;
	private Button buttonii;
	private Button buttoniii;
	
	private EditText jishu_title;// 标题
	private EditText jishu_content;// 内容
	private EditText jishu_author;// 作者
	private EditText jishu_lx;// 作者联系方式
	private Spinner jishu_type;
	/**
	 * Set only by the spinner's selection listener and sent as the post's typeid; it stays 0 until
	 * that listener runs.
	 */
	private int typeid;
	/**
	 * Parsed in init; the ArrayAdapter shows each entry's toString, so that is the text the user
	 * picks from.
	 */
	private List<Menu> types;
	private ImageView jishu_image;//图片
	private TextView images_tip;//关于图片上传遮罩的显示状态
	/**
	 * Taken from the message of an upload reply with status 1; stays null if no upload has
	 * succeeded.
	 */
	private String jishu_imageUrl;//图片网络地址

	private Button jishu_submit;
	/**
	 * Last parsed server reply; the upload handler and the submit handler each overwrite it.
	 */
	private JsonTip jsonTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_gongqiu_fatie);

		// The popup is built before init so popupWindow exists by the time the image click handler
		// set up in init can show it.
		initPopup();
		init();
	}

	/** 为popoWindow设置布局样式 */
	private void initPopup() {
		View layout = LayoutInflater.from(this).inflate(R.layout.popup, null);
		// A 400 by 400 pixel window; being focusable and outside-touchable with a background
		// drawable lets a tap outside or the back key close it.
		popupWindow = new PopupWindow(layout, 400, 400);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		

		buttoni = (Button) layout.findViewById(R.id.popup_camerai);
		buttoni.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any app that can return an image may answer; the result reaches onActivityResult
				// with CE_OK and a content Uri in data.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, CE_OK);
			}

		});

		buttonii = (Button) layout.findViewById(R.id.popup_cameraii);
		buttonii.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No output Uri is given, so the camera returns only a small thumbnail Bitmap in
				// the "data" extra, which onActivityResult reads.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, JI_OK);
			}

		});

		buttoniii = (Button) layout.findViewById(R.id.popup_cameraiii);
		buttoniii.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				popupWindow.dismiss();
			}

		});

	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("发帖");

		jishu_title = (EditText) findViewById(R.id.jishu_title);
		// Each field gets its own listener. Leaving any field runs the full check, so the message
		// may name a different, earlier field that is empty.
		jishu_title.setOnFocusChangeListener(new EditListener());
		jishu_content = (EditText) findViewById(R.id.jishu_content);
		jishu_content.setOnFocusChangeListener(new EditListener());
		jishu_author = (EditText) findViewById(R.id.jishu_author);
		jishu_author.setOnFocusChangeListener(new EditListener());
		jishu_lx = (EditText) findViewById(R.id.jishu_lx);
		jishu_lx.setOnFocusChangeListener(new EditListener());
		
		jishu_type = (Spinner) findViewById(R.id.jishu_type);
		// The "gongqiuData" value must already be stored as a JSON array of Menu. Without it the
		// return below stops init, so no adapter is built from a null list on a screen that is
		// closing.
		preferences=getSharedPreferences("mydatabase", MODE_PRIVATE);
		String json=preferences.getString("gongqiuData", null);
		if(json!=null){
			Gson gson=MyGson.getInstance();
			types=gson.fromJson(json, new TypeToken<List<Menu>>(){}.getType());
		} else {
			show("类别获取失败");
			finish();
			return;
		}
		ArrayAdapter<Menu> adapter = new ArrayAdapter<Menu>(this, android.R.layout.simple_spinner_item, types);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		jishu_type.setAdapter(adapter);
		jishu_type.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// Reads the selected item rather than using position; both give the same entry.
				typeid=((Menu)jishu_type.getSelectedItem()).getTypeid();
				System.out.println(typeid);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		
		images_tip=(TextView) findViewById(R.id.images_tip);
		jishu_image=(ImageView) findViewById(R.id.jishu_image);
		jishu_submit = (Button) findViewById(R.id.jishu_submit);

		// The tip is only an overlay over the image, so it must not take the clicks meant for the
		// image.
		images_tip.setEnabled(false);//遮罩无法点击
		jishu_image.setOnClickListener(new OnClickListener() {//点击图片显示弹出菜单

					@Override
					public void onClick(View v) {
						// Closes the soft keyboard first. The popup then appears at the bottom of
						// the window, 10 pixels up; the view passed in only supplies the window.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(jishu_image.getWindowToken(), 0);
						popupWindow.showAtLocation(
								(View) findViewById(R.id.jishu_image),
								Gravity.BOTTOM, 0, 10);
					}
				});

		jishu_submit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The modal dialog stays up until one of the handler's two callbacks
						// dismisses it.
						if (check()) {
							myDialog=new AlertDialog.Builder(GongQiuReleaseActivity.this).setMessage("提交中……").create();
							myDialog.show();
							
							RequestParams params = new RequestParams();
							// Field names are the server's: the contact field goes as copyfrom and
							// the body text as description.
							params.put("title", jishu_title.getText().toString());
							params.put("author", jishu_author.getText().toString());
							params.put("copyfrom", jishu_lx.getText().toString());
							params.put("typeid", typeid+"");
							params.put("description", jishu_content.getText().toString());
							params.put("imgurl", jishu_imageUrl);
							// Its callbacks come back on the thread that created it, here the UI
							// thread, so they may touch views and dialogs.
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
									// Status 1 shows the message and closes the form. Any other
									// status shows the message and leaves the form open for
									// editing.
									if(jsonTip.getStatus()==1){
										show(jsonTip.getMessage()+"=-=");
										finish();
									}else
										show(jsonTip.getMessage());
										
								}
								
							}
							MyAsyncHttp.post("http://www.appserver.example/2137yjc/index.php?s=/java/javaReleaseNews",
									params, new MAsyncHttpResponseHandler());
						}
					}
				});

	}

	/** 输入检测 */
	public boolean check() {
		// Fields are checked in order, and only the first that is empty or all whitespace gets a
		// message. With title and content both blank, only the title message appears.
		boolean flag = false;
		if (jishu_title.getText().toString().trim().length() <= 0)
			show("标题不能为空-=！");
		else if (jishu_content.getText().toString().trim().length() <= 0)
			show("内容不能为空-=！");
		else if (jishu_author.getText().toString().trim().length() <= 0)
			show("联系人不能为空-=！");
		else if (jishu_lx.getText().toString().trim().length() <= 0)
			show("联系方式不能为空-=！");
		else
			flag = true;
		return flag;
	}

	// 拍照或从相册选取后上传图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (JI_OK == requestCode) {
			if (resultCode == RESULT_OK) {
				Log.i(TAG, "相机");
				// The thumbnail is shown, then written to a file named after the current time in
				// milliseconds; saveBitmap's null result means no path, and nothing is uploaded.
				Bundle extras = data.getExtras();
				Bitmap selectBm = (Bitmap) extras.get("data");
				System.out.println(selectBm.getRowBytes());
				jishu_image.setImageBitmap(selectBm);
				jishu_image.setScaleType(ScaleType.CENTER_CROP);//修改图片显示样式
				// 图片的存储路径
				String imagePath = saveBitmap(selectBm,
						System.currentTimeMillis() + ".jpg");
				// 上传图片
				if (imagePath != null) {
					uploadImage(imagePath);
				} else
					show("获取图片路径失败！");
			}
		} else if (CE_OK == requestCode) {
			if (resultCode == RESULT_OK) {
				Log.i(TAG, "相册");
				Uri uri = data.getData();
				// Only the "_data" column is read. A Uri whose provider has no such column leaves
				// path null and ends in the failure message.
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				String path = null;
				if (cursor.moveToFirst() && cursor.getColumnIndex("_data") != -1) {

					// Reads the file path from the "_data" column. It stays null if the cursor is
					// empty, has no such column or no value in it.
					path = cursor.getString(cursor.getColumnIndex("_data"));
					Log.i(TAG, path + "");
				}
				cursor.close();
				if (path != null) {
					// The scaled and compressed bitmap is only for display; the upload sends the
					// original file at path.
					jishu_image.setImageBitmap(getimage(path));
					jishu_image.setScaleType(ScaleType.CENTER_CROP);
					// 上传图片
					uploadImage(path);
				} else
					show("获取图片路径失败！");
			}
		}
		// Runs for every result, cancelled ones included, so the popup never stays open after the
		// picker returns.
		popupWindow.dismiss();

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 上传图片文件
	private void uploadImage(String path) {
		// The tip overlay shows upload progress over the image and is hidden only after a
		// successful reply.
		images_tip.setVisibility(View.VISIBLE);
		// Submit stays disabled until the upload ends, so a post cannot go out before the image
		// address is known. A failed or refused upload enables it again, so the form can still go.
		jishu_submit.setEnabled(false);
		RequestParams params = new RequestParams();
		// Both callers pass a non-null path, so the file is attached each time.
		if (path != null) {
			File file = new File(path);
			try {
				// put throws FileNotFoundException when the file does not exist, before any
				// request is sent.
				params.put("file", file);
			} catch (FileNotFoundException e) {
				show("没找到您上传的文件");
				jishu_submit.setEnabled(true);
				return;
			}
		}
		class MAsyncHttpResponseHandler extends AsyncHttpResponseHandler{
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				show("上传图片失败");
				jishu_submit.setEnabled(true);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// Shows bytes sent over the total, for example 2048/10240, and then lets the base
				// class do its own progress handling.
				images_tip.setText("上传图片中。。。"+bytesWritten+"/"+totalSize);
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, response);
				Gson gson=new Gson();
				jsonTip=gson.fromJson(response, JsonTip.class);
				if(jsonTip.getStatus()==1){
					show(jsonTip.getMessage());
					// On success the server returns the image address as the message. On a refusal
					// the overlay stays visible, but submit is enabled again.
					jishu_imageUrl=jsonTip.getMessage();
					images_tip.setVisibility(View.GONE);
					jishu_submit.setEnabled(true);
				}
					else {
					show(jsonTip.getMessage());
					jishu_submit.setEnabled(true);
				}
			}
			
		}
		MyAsyncHttp.post("http://www.appserver.example/2137yjc/index.php?s=/java/javaAddImage",
				params, new MAsyncHttpResponseHandler());
	}

	/** 对bitmap进行质量压缩 */
	private Bitmap compressImage(Bitmap image) {
		// Keeps re-encoding at lower JPEG quality until the data is at most 100 KB, then decodes
		// it back at the same pixel size. Sizes are whole KB, so 103423 bytes (100 KB) passes and
		// 103424 (101 KB) does not. The first loop pass encodes at 100 again, then 95, 90 and so
		// on.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 5;// 每次都减少5
		}
		InputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		System.out.println(bitmap.getWidth() + " : " + bitmap.getHeight());
		return bitmap;
	}

	/** 通过设置可选大小和压缩比例，来对Bitmap进行采样 */
	private Bitmap getimage(String srcPath) {
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
		// sample size can be picked before the real decode.
		BitmapFactory.Options newOpts = new BitmapFactory.Options(); // 先只读入图片尺寸
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bitmap为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Only one side drives the ratio. A 3000x2000 image gives be = (int)(3000/480) = 6, and a
		// square one is scaled by its width.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// If the file cannot be decoded, both sizes are -1, no branch changes be, and the second
		// decode returns null, which is passed on to the caller.
		if (be <= 0)
			be = 1;
		// The decoder rounds inSampleSize down to a power of two, so be = 6 decodes at 1/4;
		// 3000x2000 becomes 750x500.
		newOpts.inSampleSize = be;// 设置缩放比例
		Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);// 重新读入图片，注意此时已经把options.inJustDecodeBounds
																	// 设回false了
		if (bitmap1 == null)
			return null;
		// Decoded bitmaps go through quality compression before display.
		return compressImage(bitmap1);
	}

	// Edittext监听
	class EditListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus)
				check();
		}

	}
}
