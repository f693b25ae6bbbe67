/*
 * Static helpers with no shared state: relative and fixed-pattern date formatting, reading a text
 * file under /sdcard, network and storage checks, fetching URL content as a Reader or a UTF-8
 * string, density-based unit conversion, and a file age check. Several of them turn failures into
 * null, false or an empty string instead of throwing.
 */
package com.rs.yjc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.format.DateUtils;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @描述:工具类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class MyUtil {

	// 时间格式化
	public static String getCustomTime(String oldTime) {
		// Null or empty input skips to the final empty string.
		if (oldTime != null && !oldTime.isEmpty()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
			SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
			// 获取当前时间
			Date nowTime = new Date();
			Date beforetime = null;
			try {
				// 解析oldTime为date类型
				beforetime = sdf.parse(oldTime);
			} catch (ParseException e) {

				// A string that does not fit the pattern, such as one without seconds, is returned
				// unchanged.
				e.printStackTrace();
				// 无法解析时原样显示
				return oldTime;
			}
			// 获取时间戳
			long beforetimestamp = beforetime.getTime();
			long nowTimestamp = nowTime.getTime();
			// Elapsed milliseconds choose the label: 5 minutes gives 刚刚, 20 minutes 半小时前, 45
			// minutes 一小时前, 3 hours the HH:mm time, 2 days MM-dd. A time in the future gives a
			// negative value and so 刚刚.
			long caltime = nowTimestamp - beforetimestamp;

			// 一天前的显示类型：x月x日
			if (DateUtils.DAY_IN_MILLIS <= caltime) {
				return sdf2.format(beforetime);
			} else if (DateUtils.HOUR_IN_MILLIS <= caltime
					&& caltime < DateUtils.DAY_IN_MILLIS) {
				// 一小时前~一天前的显示类型：hh:mm
				return sdf3.format(beforetime);
			} else if (30 * DateUtils.MINUTE_IN_MILLIS <= caltime
					&& caltime < DateUtils.HOUR_IN_MILLIS) {
				// 半小时前~一小时前的显示类型:一小时前
				return "一小时前";
			} else if (10 * DateUtils.MINUTE_IN_MILLIS <= caltime
					&& caltime < 30 * DateUtils.MINUTE_IN_MILLIS) {
				// 十分钟前~半小时前的显示类型:半小时前
				return "半小时前";
			} else if (10 * DateUtils.MINUTE_IN_MILLIS > caltime) {
				// 十分钟前的显示类型:刚刚
				return "刚刚";
			}
		}
		// The branches above cover every value of caltime, so only null or empty input reaches
		// here.
		return "";
	}

	/**
	 * 获取精准到小时分钟的时间
	 * 
	 * @return String
	 */
	public static String get_Hm_Time(Date time) {
		// A fresh formatter on each call means no SimpleDateFormat instance is shared, since that
		// class is not thread-safe.
		SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
		return sdf3.format(time);
	}
	
	/**
	 * 获取精准到日的时间
	 * 
	 * @return String
	 */
	public static String get_Md_Time(Date time) {
		SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd");
		return sdf3.format(time);
	}

	/**
	 * 获取精准到日的时间
	 * 
	 * @return String
	 */
	public static String get_Ymd_Time(Date time) {
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
		return sdf3.format(time);
	}

	/**
	 * 从SD卡中读取文本文件
	 */
	@SuppressLint("SdCardPath")
	public static String loadFromSDFile(Context context,String filename) {
		String result=null;
		try {
			// 将存放文件的soFile定义好。
			File soFile = new File("/sdcard/"+filename);
			// 先得到文件的大小
			int length = (int) soFile.length();
			byte[] buff = new byte[length];
			// 创建一个输入流
			FileInputStream fin = new FileInputStream(soFile);
			// 将文件内容写到buff数组
			// 中。
			fin.read(buff);
			// 关闭输入流
			fin.close();
			// 把byte数组转换为string，编码为utf-8
			result = new String(buff, "UTF-8");
			// Windows line endings become single newlines.
			result = result.replaceAll("\\r\\n", "\n");
		} catch (Exception e) {
			// Any failure, a missing file included, shows the toast and returns null.
			Toast.makeText(context, "没找到指定的文件！", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * <b>功能：</b>检测网络是否可用
	 */
	@SuppressWarnings("static-access")
	public static boolean isNetworkConnected(Context context) {
		// A null context, or no active network, gives false.
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * <b>功能：</b>检测Sdcard是否存在
	 */
	public static boolean hasSDCard() {
		// A card mounted read-only reports a different state, so it counts as absent.
		return Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
	}

	/**
	 * 根据URL获取Reader
	 * 
	 * @param strURL
	 * @return
	 */
	public static Reader getUrlReader(String strURL) {
		URL url = null;
		InputStream inStream = null;
		Reader reader = null;
		try {
			url = new URL(strURL);
			inStream = new BufferedInputStream(url.openStream());
			// No charset is given, so the platform default decodes the stream; the caller must
			// close the reader, which is null when the URL is malformed or cannot be opened.
			reader = new InputStreamReader(inStream);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return reader;
	}

	/**
	 * 根据URL获取文档文本内容
	 * 
	 * @param urlString
	 * @return
	 */
	public static String getStringByURL(String urlString) {
		String res = null;
		try {
			URL url = new URL(urlString);
			byte[] buf = new byte[256];
			InputStream is = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				is = url.openStream();
				int len = 0;
				// Copies the body in 256-byte chunks until end of stream, then decodes it all as
				// UTF-8.
				while ((len = is.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
				res = new String(baos.toByteArray(), "UTF-8");
				baos.reset();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			} finally {
				if (is != null) {
					is.close();
				}
			}
			// Still null when the read failed, because the inner catch only prints the message.
			return res;
		} catch (Exception e) {
			// Reached for a malformed URL or a failure while closing the stream.
			System.out.println(e.getMessage());
		}
		return res;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to nearest: 75 px at density 2.0 is
		// 37.5, giving 38.
		return (int) (pxValue / scale + 0.5f);
	}

	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static int px2sp(Context context, float pxValue) {
		// scaledDensity includes the user's font size setting, unlike density.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/** 
	 * 根据手机的分辨率从 sp 的单位 转成为 px 
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 传入文件，判断文件的最后一次修改时间和当前时间间隔大小，时间单位：小时
	 * 
	 * @param file
	 * @param hour
	 * @return
	 */
	public static boolean isFileFresh(File file, float hour) {
		boolean result = false;
		if (file.exists()) {
			long t = System.currentTimeMillis() - file.lastModified();
			// hour is scaled to milliseconds, so 0.5 allows 1,800,000 ms; a missing file is never
			// fresh.
			if (t < hour * 60 * 60 * 1000) {
				result = true;
			}
		}
		return result;
	}
}
