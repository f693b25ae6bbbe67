/*
 * A two-page posting form with tabs. A ViewPager holds two inflated layouts, each with four text
 * fields and a submit button. Tapping a tab label switches pages, and a cursor image slides under
 * the tabs as each page is selected. Each submit checks that its four fields are non-blank and
 * shows a progress dialog. It then posts the values, with a type id taken from the launching
 * intent, to one shared endpoint: a reply with status 1 closes the screen, and any other reply
 * shows the server's message. initImageView must run before initViewPager, because the page
 * listener reads offset and bmpW when it is constructed.
 */
package com.rs.yjc.ui;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.yjc.R;
import com.rs.yjc.entity.JsonTip;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;

import java.util.ArrayList;
import java.util.List;

public class JobReleaseActivity extends BaseActivity {
	private static final String TAG = "JobReleaseActivity";
	private TextView jobi, jobii;
	private ImageView imageView;
	private int offset = 0;// 动画图片偏移量
	/**
	 * The page the cursor currently sits under; each animation starts from it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度

	private ViewPager viewPager;
	private List<View> views;
	private View view1, view2;

	/**
	 * Read from intent extras and 0 when an extra is absent; page one sends zhao_typeid and page
	 * two sends qiu_typeid.
	 */
	private int zhao_typeid, qiu_typeid;

	/**
	 * Holds the last parsed reply; both submit handlers write to it.
	 */
	private JsonTip jsonTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_viewpager);
		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("");
		zhao_typeid = getIntent().getIntExtra("zhao_typeid", 0);
		qiu_typeid = getIntent().getIntExtra("qiu_typeid", 0);
		// initView runs last because it looks up fields inside view1 and view2, which
		// initViewPager inflates.
		initImageView();
		initViewPager();
		initView();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.job_view_pager);
		views = new ArrayList<View>();
		// 获得布局文件，加载到页卡中
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with no parent; the adapter adds each view to the pager's container itself.
		view1 = inflater.inflate(R.layout.member_job_i, null);
		view2 = inflater.inflate(R.layout.member_job_ii, null);
		// 保存页卡
		views.add(view1);
		views.add(view2);

		viewPager.setAdapter(new myViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new myOnPageChangeListener());
	}

	public class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between the cursor positions of adjacent tabs, fixed when the listener is
		 * built: with half-width 360 and bmpW 120, offset is 120, so one = 240 + 120 = 360.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageSelected(int position) {

			// Moves the cursor from the old page's x to the new one's, relative to the matrix
			// start: going from page 0 to page 1 with one = 360 translates it from 0 to 360.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			// Updated only after the animation is built, so the start position uses the previous
			// page.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			imageView.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Serves the prebuilt page views directly. Each view is its own key, which is why
	 * isViewFromObject compares identity and destroyItem removes the same list entry.
	 */
	private class myViewPagerAdapter extends PagerAdapter {
		private List<View> listViews;

		public myViewPagerAdapter(List<View> mListViews) {
			listViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(listViews.get(position));// 添加页卡
			return listViews.get(position);
		}

		@Override
		public int getCount() {
			return listViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private void initImageView() {
		imageView = (ImageView) findViewById(R.id.job_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tabxyz)
				.getWidth();// 获取图片宽度
		// Centres the cursor under the first of two tabs, each half of get_widthPixels() wide: 720
		// gives (360 - 120) / 2 = 120 for a 120-pixel bitmap. A bitmap wider than half makes
		// offset negative.
		offset = (get_widthPixels() / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// Places the cursor at its resting start; later TranslateAnimations move the view relative
		// to this position.
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void initView() {
		jobi = (TextView) findViewById(R.id.job_i);
		jobii = (TextView) findViewById(R.id.job_ii);

		// The indices are page positions, so label job_i opens page 0 and job_ii opens page 1.
		jobi.setOnClickListener(new MyOnClickListener(0));
		jobii.setOnClickListener(new MyOnClickListener(1));

		final EditText i_qiye = (EditText) view1.findViewById(R.id.job_i_qiye);
		final EditText i_zhiwei = (EditText) view1
				.findViewById(R.id.job_i_zhiwei);
		final EditText i_address = (EditText) view1
				.findViewById(R.id.job_i_address);
		final EditText i_info = (EditText) view1.findViewById(R.id.job_i_info);
		final Button i_submit = (Button) view1.findViewById(R.id.job_i_submit);
		i_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getEditLength trims, so a field holding only spaces counts as empty and blocks
				// the post.
				if (getEditLength(i_qiye) != 0 && getEditLength(i_zhiwei) != 0
						&& getEditLength(i_address) != 0
						&& getEditLength(i_info) != 0) {
					// Disabled until the request ends so repeated taps do not post twice;
					// re-enabled on failure and on a refusal, since success finishes the activity.
					i_submit.setEnabled(false);
					int typeid = zhao_typeid;

					// myDialog is inherited; both callbacks dismiss it before doing anything else.
					myDialog = new AlertDialog.Builder(JobReleaseActivity.this)
							.setMessage("提交中……").create();
					myDialog.show();

					RequestParams params = new RequestParams();
					// On this page the position goes to title, the company to author and the
					// address to copyfrom; typeid is sent as a decimal string.
					params.put("title", i_zhiwei.getText().toString());
					params.put("author", i_qiye.getText().toString());
					params.put("copyfrom", i_address.getText().toString());
					params.put("typeid", typeid + "");
					params.put("description", i_info.getText().toString());
					MyAsyncHttp.post(
							"http://www.app-server.example/2137yjc/index.php?s=/java/javaReleaseNews",
							params, new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(Throwable error,
										String content) {
									Log.i(TAG, "onFailure");
									myDialog.dismiss();
									show("获取失败，请查看网络是否连接？");
									i_submit.setEnabled(true);
								}

								@Override
								public void onSuccess(String response) {
									Log.i(TAG, response);
									myDialog.dismiss();
									jsonTip = MyGson.getInstance().fromJson(
											response, JsonTip.class);
									// Only status 1 counts as accepted; the message is shown and
									// the screen closes, so the button is not re-enabled.
									if (jsonTip.getStatus() == 1) {
										show(jsonTip.getMessage() + "=-=");
										finish();
									} else {
										show(jsonTip.getMessage());
										i_submit.setEnabled(true);
									}
								}
							});
				} else {
					show("必填项不能为空！");
				}
			}
		});

		final EditText ii_address = (EditText) view2
				.findViewById(R.id.job_ii_address);
		final EditText ii_lx = (EditText) view2.findViewById(R.id.job_ii_lx);
		final EditText ii_zhiwei = (EditText) view2
				.findViewById(R.id.job_ii_zhiwei);
		final EditText ii_info = (EditText) view2.findViewById(R.id.job_ii_info);
		final Button ii_submit = (Button) view2
				.findViewById(R.id.job_ii_submit);
		// Same flow as the first page, but it uses qiu_typeid and a different mapping: the contact
		// field goes to author and the address to copyfrom.
		ii_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getEditLength(ii_address) != 0 && getEditLength(ii_lx) != 0
						&& getEditLength(ii_zhiwei) != 0
						&& getEditLength(ii_info) != 0) {
					ii_submit.setEnabled(false);
					int typeid = qiu_typeid;

					myDialog = new AlertDialog.Builder(JobReleaseActivity.this)
							.setMessage("提交中……").create();
					myDialog.show();

					RequestParams params = new RequestParams();
					params.put("title", ii_zhiwei.getText().toString());
					params.put("copyfrom", ii_address.getText().toString());
					params.put("author", ii_lx.getText().toString());
					params.put("typeid", typeid + "");
					params.put("description", ii_info.getText().toString());
					MyAsyncHttp.post(
							"http://www.app-server.example/2137yjc/index.php?s=/java/javaReleaseNews",
							params, new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(Throwable error,
										String content) {
									Log.i(TAG, "onFailure");
									myDialog.dismiss();
									show("获取失败，请查看网络是否连接？");
									ii_submit.setEnabled(true);
								}

								@Override
								public void onSuccess(String response) {
									Log.i(TAG, response);
									myDialog.dismiss();
									jsonTip = MyGson.getInstance().fromJson(
											response, JsonTip.class);
									if (jsonTip.getStatus() == 1) {
										show(jsonTip.getMessage() + "=-=");
										finish();
									} else {
										show(jsonTip.getMessage());
										ii_submit.setEnabled(true);
									}
								}
							});
				} else {
					show("必填项不能为空！");
				}
			}
		});
	}

	/**
	 * Trimmed text length, so "  ab " gives 2 and "   " gives 0.
	 */
	private int getEditLength(EditText editText) {
		return editText.getText().toString().trim().length();
	}

	// 点击事件
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * The page index that this tab label selects.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

}
