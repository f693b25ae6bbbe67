/*
 * Builds a post with a title, content, a category and an optional image, and sends it to the
 * server. The category list comes from JSON cached in shared preferences under "technicalData";
 * without it the screen closes. Choosing a picture from the gallery or camera through the popup
 * uploads it at once. The server's reply message carries the image URL, which is kept and later
 * sent as imgurl with the post. Submit stays disabled while an upload runs, so a post cannot go
 * out mid-upload.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class TechnicalReleaseActivity extends BaseActivity {

	private static final String TAG = "TechnicalReleaseActivity";

	private EditText jishu_content;
	private ImageView jishu_image;
	private EditText jishu_title;

	private Button jishu_submit;

	/**
	 * Offers gallery, camera and cancel buttons; it is shown when the image view is tapped.
	 */
	private PopupWindow popupWindow;
	private Button buttoni, buttonii, buttoniii;

	private TextView images_tip;

	private List<Menu> types;
	private Spinner jishu_type;
	/**
	 * Set by the spinner's selection callback; stays 0 until the first selection is delivered.
	 */
	private int typeid;

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick (CE_OK) from a camera shot
	 * (JI_OK).
	 */
	private static final int CE_OK = 1;
	private static final int JI_OK = 2;

	/**
	 * Stays null until an image upload succeeds, and is then replaced by each later successful
	 * upload.
	 */
	private String jishu_imageUrl;

	private JsonTip jsonTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.member_jishu_fatie);

		initPopup();
		init();
	}

	private void initPopup() {
		View layout = LayoutInflater.from(this).inflate(R.layout.popup, null);

		// Fixed size of 400 by 400 pixels, whatever the screen.
		popupWindow = new PopupWindow(layout, 400, 400);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// A background drawable is set so that a tap outside the popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		buttoni = (Button) layout.findViewById(R.id.popup_camerai);
		buttoni.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, CE_OK);
			}
		});

		buttonii = (Button) layout.findViewById(R.id.popup_cameraii);
		buttonii.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No output file is supplied, so the camera returns only a small bitmap in the
				// result extras under "data".
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent,
						JI_OK);
			}
		});

		buttoniii = (Button) layout.findViewById(R.id.popup_cameraiii);
		buttoniii.setOnClickListener(new View.OnClickListener() {
			@Override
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
		jishu_title
				.setOnFocusChangeListener(new EditListener());

		jishu_content = (EditText) findViewById(R.id.jishu_content);
		jishu_content
				.setOnFocusChangeListener(new EditListener());

		jishu_type = (Spinner) findViewById(R.id.jishu_type);
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);

		// Another screen must have stored the category list first; on a miss the user sees a toast
		// and the activity finishes.
		String json = preferences.getString("technicalData", null);
		if (json != null) {
			Gson gson = MyGson.getInstance();
			types = gson.fromJson(json, new TypeToken<List<Menu>>() {
			}.getType());
		} else {
			show("类别获取失败");
			finish();
			// Without this return the adapter would be built with a null list.
			return;
		}
		ArrayAdapter<Menu> adapter = new ArrayAdapter<Menu>(this,
				android.R.layout.simple_spinner_item, types);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		jishu_type.setAdapter(adapter);
		jishu_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The Menu is read from the spinner itself, and its typeid is what gets posted,
				// not the list position.
				Menu menu = (Menu) jishu_type.getSelectedItem();
				typeid = menu.getTypeid();
				System.out.println(typeid);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		images_tip = (TextView) findViewById(R.id.images_tip);
		jishu_image = (ImageView) findViewById(R.id.jishu_image);
		jishu_submit = (Button) findViewById(R.id.jishu_submit);

		images_tip.setEnabled(false);
		jishu_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard first so it does not cover the popup anchored at the bottom
				// of the window.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(jishu_image.getWindowToken(), 0);
				popupWindow.showAtLocation((View) findViewById(R.id.jishu_image),
						Gravity.BOTTOM, 0, 10);
			}
		});

		jishu_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					myDialog = new AlertDialog.Builder(
							TechnicalReleaseActivity.this).setMessage("提交中……")
							.create();
					myDialog.show();
					RequestParams params = new RequestParams();
					params.put("title", jishu_title.getText().toString());
					params.put("typeid", typeid + "");
					params.put("content", jishu_content.getText().toString());
					// Null when no image was uploaded.
					params.put("imgurl", jishu_imageUrl);
					MyAsyncHttp.post("http://www.yjc-host.example/2137yjc/index.php?s=/java/javaReleaseNews", params,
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
									// Status 1 means the post was accepted; this screen is left on
									// the back stack under the category screen.
									if (jsonTip.getStatus() == 1) {
										show(jsonTip.getMessage() + "=-=");
										Intent intent = new Intent(
												getApplicationContext(),
												TechnicalTypeActivity.class);
										startActivity(intent);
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
	 * Returns true only when both title and content hold non-whitespace text; otherwise shows the
	 * message for the first empty field.
	 */
	public boolean check() {
		boolean result = false;
		if (jishu_title.getText().toString().trim().length() <= 0) {
			show("标题不能为空-=！");
		} else if (jishu_content.getText().toString().trim().length() <= 0) {
			show("内容不能为空-=！");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Runs the same validation whenever a field loses focus, so empty fields are flagged before
	 * submit.
	 */
	class EditListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				check();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (JI_OK == requestCode) {
			if (resultCode == RESULT_OK) {
				Log.i(TAG, "相机");
				// Thumbnail only, saved to a file named after the current time in milliseconds so
				// it can be uploaded by path.
				Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
				System.out.println(imageBitmap.getRowBytes());
				jishu_image.setImageBitmap(imageBitmap);
				jishu_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String path = saveBitmap(imageBitmap, System.currentTimeMillis()
						+ ".jpg");
				if (path != null) {
					uploadImage(path);
				} else {
					show("获取图片路径失败！");
				}
			}
		} else if (CE_OK == requestCode) {
			if (resultCode == RESULT_OK) {
				Log.i(TAG, "相册");
				Uri originalUri = data.getData(); // 获得图片的uri
				// The path is read from the DATA column; if the provider has no such column, path
				// stays null and an error toast is shown.
				Cursor cursor = getContentResolver().query(originalUri, null,
						null, null, null);
				String path = null;
				if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
					path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					Log.i(TAG, path + "");
				}
				cursor.close();
				if (path != null) {
					// The preview uses a downsampled, recompressed copy, while the upload sends
					// the original file at that path.
					jishu_image.setImageBitmap(getimage(path));
					jishu_image.setScaleType(ImageView.ScaleType.CENTER_CROP);

					uploadImage(path);
				} else {
					show("获取图片路径失败！");
				}
			}
		}
		// Runs for every result, including cancel, so the popup never stays open after returning.
		popupWindow.dismiss();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Every exit path re-enables submit: a missing file, a network failure, and both server
	 * statuses.
	 */
	private void uploadImage(String path) {
		images_tip.setVisibility(View.VISIBLE);
		jishu_submit.setEnabled(false);
		RequestParams params = new RequestParams();
		if (path != null) {

			File file = new File(path);
			try {
				params.put("file", file);
			} catch (FileNotFoundException e) {
				show("没找到您上传的文件");
				jishu_submit.setEnabled(true);
				return;
			}
		}

		MyAsyncHttp.post("http://www.yjc-host.example/2137yjc/index.php?s=/java/javaAddImage", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						show("上传图片失败");
						jishu_submit.setEnabled(true);
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// Shows the bytes sent so far against the total, e.g. 2048/10240.
						images_tip.setText("上传图片中。。。" + bytesWritten + "/"
								+ totalSize);
						super.onProgress(bytesWritten, totalSize);
					}

					@Override
					public void onSuccess(String response) {
						Log.i(TAG, response);
						Gson gson = new Gson();
						jsonTip = gson.fromJson(response, JsonTip.class);
						if (jsonTip.getStatus() == 1) {
							show("上传图片成功");
							// On success the message field holds the uploaded image's URL.
							jishu_imageUrl = jsonTip.getMessage();
							images_tip.setVisibility(View.GONE);
							jishu_submit.setEnabled(true);
						} else {
							show(jsonTip.getMessage());
							jishu_submit.setEnabled(true);
						}
					}
				});
	}

	/**
	 * Re-encodes the bitmap as JPEG at falling quality until the result is no larger than 100 KB
	 * by integer division, i.e. under 103424 bytes. The first loop pass encodes at 100 again, then
	 * 95, 90 and so on. The bytes are decoded back, so the returned bitmap has the same size in
	 * pixels.
	 */
	private Bitmap compressImage(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 5;// 每次都减少5
		}
		InputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		bitmap = BitmapFactory.decodeStream(isBm, null, null);
		System.out.println(bitmap.getWidth() + " : " + bitmap.getHeight());
		return bitmap;
	}

	/**
	 * Reads only the image bounds first, then decodes with a sample size so the preview is not
	 * decoded at full size. For 3264x2448, width leads and exceeds 480, so be = (int)(3264/480) =
	 * 6. For 2448x3264, be = (int)(3264/800) = 4. Smaller images keep be = 1.
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		if (w >= h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// Null when the file cannot be decoded, and the image view is then cleared.
		if (bitmap == null)
			return null;
		return compressImage(bitmap);
	}

}
