/*
 * Holds the request addresses and status codes as interface constants. Each endpoint joins BASE,
 * the PHP prefix and a route, so changing BASE or PHP moves every endpoint at once.
 */
package com.rs.yjc.util;

/**
 * @描述:程序常量。
 */
public interface Constant {

	/**
	 * Root shared by every endpoint and by the folder prefixes below; it ends in a slash, so the
	 * suffixes join without adding one.
	 */
	String BASE = "http://www.appserver.example/2137yjc/";
	// 主要公用前缀
	String PHP = "index.php?s=";
	// 主要请求链接
	String MENU = BASE + PHP + "/java/javaGetMenu";
	// 供求信息
	String MENU_GONGQIU = BASE + PHP + "/java/javaGongqiuMenu";
	// 人才信息
	String MENU_RENCAI = BASE + PHP + "/java/javaRencaiMenu";
	// 企业信息
	String MENU_QIYE = BASE + PHP + "/java/javaQiyeMenu";
	// 技术信息
	String MENU_JISHU = BASE + PHP + "/java/javaJishuMenu";
	// 新闻信息
	String NEWS = BASE + PHP + "/java/javaNews";
	String NEWSII = BASE + PHP + "/java/javaNewsAndReply";
	String NEWS_ALL_PID = BASE + PHP + "/java/javaNewsAll";
	String PING = BASE + PHP + "/java/javaReply";
	// 留言详情
	String GET_PING = BASE + PHP + "/java/javaGetReplyByAid/aid/";

	String PRO = BASE + PHP + "/java/javaPro";
	// 登录
	String M_LOGIN = BASE + PHP + "/java/javaLogin";
	// 注册
	String M_REG = BASE + PHP + "/java/javaReg";
	// 游客
	String M_GUEST = BASE + PHP + "/java/javaGuest";
	// 个人中心
	String CENTER = BASE + PHP + "/java/center";
	// 发布信息
	String RELEASE = BASE + PHP + "/java/javaRelease";
	// 发布头条
	String RELEASE_NEWS = BASE + PHP + "/java/javaReleaseNews";
	String MENU_I = BASE + PHP + "/java/javaGetMenui";
	// 关于我们
	String INFO = BASE + PHP + "/java/javaAbout";
	// 关于我们
	String INFOII = BASE + PHP + "/java/javaAboutList";
	// 头条详情
	String A_DETAIL = BASE + PHP + "/java/javaNewsView/aid/";
	// 头条详情
	String A_DETAILII = BASE + PHP + "/java/javaNewsViewForActivity/aid/";
	String MENU_II = BASE + PHP + "/java/javaGetMenuii";
	String P_MENU = BASE + PHP + "/java/javaProType";
	String P_MENU_PID = BASE + PHP + "/java/javaProTypeByPid";
	/**
	 * Ends in /id/, so a caller appends the item id directly, as in P_DETAIL + 12; the constants
	 * ending in /aid/ work the same way.
	 */
	String P_DETAIL = BASE + PHP + "/java/javaProView/id/";
	// 欢迎的图片
	String FLASH = BASE + PHP + "/java/javaFlash";

	String P_DETAIL_INFO = BASE + PHP + "/java/javaProViewInfo/id/";

	String WEATHER_BODY = BASE + PHP + "/java/javaWeatherBody";

	String WEATHER_INFO = BASE + PHP + "/java/javaWeatherInfo";
	// 上传头像
	String UPLOAD_IMAGE = BASE + PHP + "/java/javaAddImage";
	// 图片
	String URL_PIC = BASE + "public/pictrues/";

	/**
	 * Folder prefixes built from BASE without the PHP part, so a file name is appended to form the
	 * address of a static resource.
	 */
	String URL_AD = BASE + "public/upload/ad/";
	String URL_IMAGE = BASE + "public/images/";

	/** 网络请求返回的json解析错误 */
	public static final int NETWORK_REQUEST_RESULT_PARSE_ERROR = 500;
	/** 网络请求返回的无数据 */
	public static final int NETWORK_REQUEST_RETURN_NULL = 400;
	/** 服务器错误 */
	public static final int NETWORK_REQUEST_IOEXCEPTION_CODE = 503;

}
