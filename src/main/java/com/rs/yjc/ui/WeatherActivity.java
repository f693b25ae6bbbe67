/*
 * Shows a list of city names fetched from the weather list address, which the text box narrows as
 * the user types. A tap fetches that city's weather, stores the raw reply in preferences and in a
 * file, and returns city, temperature range and description to the calling screen with result code
 * 30. The adapter starts empty and fills only when the city list request succeeds.
 */
package com.rs.yjc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.yjc.R;
import com.rs.yjc.entity.Weather;
import com.rs.yjc.net.MyAsyncHttp;
import com.rs.yjc.net.MyGson;

import java.util.ArrayList;
import java.util.Map;

/** 选择城市，返回该城市天气 */
public class WeatherActivity extends BaseActivity {

	/**
	 * Shared by the list, the text filter and the request callback, which all act on the same
	 * items.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_list);
		init();
	}

	@Override
	protected void init() {
		adapter = new ArrayAdapter<String>(this, R.layout.weather_item, R.id.title, new ArrayList<String>());
		ListView listView = (ListView) findViewById(R.id.country_lvcountry);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the tapped row within the filtered list, and ArrayAdapter's getItem
				// reads the filtered items, so the city sent is the one shown.
				cityWeather(adapter.getItem(position));
			}
		});

		((EditText) findViewById(R.id.filter_edit)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke reruns the filter on the whole text; ArrayAdapter keeps items
				// whose text, or one of its words, starts with it, ignoring case.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Sends no parameters; the reply must be a JSON array of city names, read straight into
		// String[].
		MyAsyncHttp.get(WEATHER_BODY, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				show("获取失败，请查看网络是否连接？");
			}

			@Override
			public void onSuccess(String response) {
				for (String city : MyGson.getInstance().fromJson(response, String[].class)) {
					// With the default notify setting, each add refreshes the list, so names
					// appear one by one.
					adapter.add(city);
				}
			}
		});
	}

	/**
	 * 获取城市天气，像左抽屉一样缓存，并返回给上一界面
	 */
	private void cityWeather(String city) {
		RequestParams rp = new RequestParams();
		rp.put("city", city);
		MyAsyncHttp.get(WEATHER_INFO, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				show("天气获取失败");
			}

			@Override
			public void onSuccess(String response) {
				// The reply is read as an object whose "weatherinfo" key holds the weather; for
				// example {"weatherinfo":{"city":"A","temp1":"20","temp2":"28","weather":"晴"}}
				// gives city A and temp "20~28".
				Weather data = ((Map<Object, Weather>) MyGson.getInstance().fromJson(response, new TypeToken<Map<Object, Weather>>(){}.getType())).get("weatherinfo");
				// The same raw text is saved twice under "cityWeatherData": in the DATA_BASE
				// preferences, written synchronously by commit, and through writeFile.
				getSharedPreferences(DATA_BASE, 0).edit().putString("cityWeatherData", response).commit();
				writeFile("cityWeatherData", response);

				Intent intent = new Intent();
				intent.putExtra("city", data.getCity());
				intent.putExtra("temp", data.getTemp1() + "~" + data.getTemp2());
				intent.putExtra("info", data.getWeather());
				// The caller must check result code 30 to read the city, temp and info extras;
				// finish then returns to it.
				setResult(30, intent);
				finish();
			}
		});
	}

}
