/*
 * Shows one product type's products as a two-column grid, fetching one page of JSON per request
 * and placing each item in whichever column is currently shorter. init wires the title bar and the
 * load-more text, then requests page 1. asyncData fetches a page and, on success, advances
 * currentPage and passes the list to initData. initData loads each cover image; once an image
 * arrives, it scales it to the column width and asks findColumnToAdd for a column. The two column
 * height sums and currentPage are shared state, and the title-bar reload resets them together.
 */
package com.rs.yjc.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.rs.yjc.R;
import com.rs.yjc.entity.ProTypeList;
import com.rs.yjc.entity.Product;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;

import java.util.List;

/**
 * 产品列表
 * 通过http获取json数据，按图片高度分两列展示
 */
public class ProductActivity extends BaseActivity {
	private static final String TAG="ProductActivity";
	private TextView title;
	private TextView loadMore;
	private ImageView imageView ;
	private View  productView;
	private LinearLayout first_column;
	private LinearLayout second_column;
	private int total;
	/**
	 * Page count reported by the server. It stays 0 until the first response, so a load-more tap
	 * before then shows the end text instead of requesting.
	 */
	private int pageSize;
	/**
	 * Next page to request. It only advances after a successful response that carries a list.
	 */
	private int currentPage=1;
	private int columnWidth;
	/**
	 * Running sums of the scaled image heights placed in each column, used to pick the shorter
	 * one.
	 */
	private int firstColumnHeight;
	private int secondColumnHeight;
	
	//存放从网络获取到的产品
	private List<Product> productList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product);
		init();
		
	}

	@Override
	protected void init() {
		initLR();
		// Falls back to the fixed heading when the extra is missing or empty.
		if (getIntent().getStringExtra("protypename") != null&& !getIntent().getStringExtra("protypename").equals("")) {
			mainTitle.setText(getIntent().getStringExtra("protypename"));
		}else {
			mainTitle.setText("品牌");
		}
		newsTitle.setText("筛选 ");
		mainTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新从第一页加载
				currentPage=1;
				// Page, both columns and both height sums must be reset together, or the balancing
				// would count items no longer on screen.
				first_column.removeAllViews();
				second_column.removeAllViews();
				firstColumnHeight=0;
				secondColumnHeight=0;
				loadMore.setText("加载更多");
				asyncData(currentPage);
			}
		});
		newsTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductActivity.this,
						ProTypeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		loadMore = (TextView)findViewById(R.id.pro_load);
		loadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With 5 pages, pages 1 to 5 are requested. After the fifth success currentPage is
				// 6, so the next tap only shows the end text.
				if(currentPage<=pageSize){
					asyncData(currentPage);
				}else{
					loadMore.setText("精彩待续");
				}
			}
		});
		// 第一次异步
		// 向服务器请求数据
		asyncData(currentPage);
	}
	private void asyncData(int page) {
		// A missing type id is sent to the server as "-1".
		int protypeid = getIntent().getIntExtra("protypeid", -1);
		RequestParams params=new RequestParams();
		params.put("protypeid", protypeid+"");
		params.put("p", page+"");
		progressDialog = new ProgressDialog(this);

		progressDialog.setMessage("加载中……");

		progressDialog.show();
		//加载参数
		MyAsyncHttp.get("http://www.yjc-server.example/2137yjc/index.php?s=/java/javaPro",params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						progressDialog.dismiss();
						show("获取失败，请查看网络是否连接？");
					}

					@Override
					public void onSuccess(String content) {
						Log.i(TAG, content);
						progressDialog.dismiss();
						ProTypeList data = MyGson.getInstance().fromJson(
								content, ProTypeList.class);
						total = data.getCount();
						pageSize=data.getPageSize();
						// A null list shows the message and closes the screen. A non-null list,
						// even an empty one, advances the page.
						if (data.getProductList() != null) {
							productList = data.getProductList();
							currentPage++;
							initData();
						} else {
							show("该项没有数据！");
							finish();
						}
					}
				});
	}
	
	private void initData() {
		first_column=(LinearLayout) findViewById(R.id.first_column);
		second_column=(LinearLayout) findViewById(R.id.second_column);
		// The width is read each time a page arrives and becomes the target width for every image
		// of that page.
		columnWidth=first_column.getWidth();
				
		for (final Product p : productList) {
			String path = "http://www.yjc-server.example/2137yjc/"  + p.getCover();
		
			// UIL 1.8.6 holds the stand-in view of loadImage only weakly (a GC cancels the load), so load into the item's own view
			final View item = LayoutInflater.from(getApplicationContext()).inflate(R.layout.product_item, null);
			 // Items are appended in the order their images finish loading, not in list order. An
			 // item whose image never loads is never added.
			 ImageLoader.getInstance().displayImage(path, (ImageView) item.findViewById(R.id.pro_pic), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					//加载完图片
					productView = item;
					// 按列宽等比缩放图片高度
					double ratio=loadedImage.getWidth()/(columnWidth * 1.0);
					// Height scales by the same factor as width: a 400×600 image in a 200-pixel
					// column gives a ratio of 2.0 and a height of 300.
					int ratioHeight = (int)(loadedImage.getHeight()/ratio);

					RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(columnWidth, ratioHeight);
					imageView=(ImageView) productView.findViewById(R.id.pro_pic);
					title = (TextView) productView.findViewById(R.id.pro_title);
					title.setText(p.getTitle());
					imageView.setLayoutParams(imageLayoutParams);
					imageView.setImageBitmap(loadedImage);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ProductActivity.this, ProductDetailActivity.class);
							intent.putExtra("id", p.getId());
							startActivity(intent);
						}
					});
					// Only the image height is added to the column sum, not the title below it.
					findColumnToAdd(imageView, ratioHeight).addView(productView);
					
				}
			});
		}
	}

	// 选出当前较矮的一列，并累加其高度
	private LinearLayout findColumnToAdd(ImageView imageView,int imageHeight) {
		// Ties go to the first column. With sums of 300 and 300 the item goes left; with 300 and
		// 250 it goes right and the right sum grows.
		if (firstColumnHeight <= secondColumnHeight) {
			firstColumnHeight+=imageHeight;			
			return first_column;
		}else {
			secondColumnHeight+=imageHeight;
			return second_column;
		}
		
		
	}
}
