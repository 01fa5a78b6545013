/*
 * Collects app keys and IDs for third-party sharing, crash reporting and event logging as public
 * static string constants for other code to read.
 */
package com.quarilor.mkt.common;

public class ShareConf {

	/** QQ好友第三方应用ID */
	public static final String QQFRIEND_APP_KEY = "YOUR_QQFRIEND_APP_KEY";
	/** QQZone第三方应用ID */
	public static final String QZONE_APP_KEY = "YOUR_QZONE_APP_KEY";
	/** 新浪微博开放平台上的第三方应用ID */
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

	/** 开心网开发者后台第三方应用ID */
	public static final String KAIXIN_APP_KEY = "YOUR_KAIXIN_APP_KEY";
	/** 百度用户管理平台的第三方应用ID */
	public static final String BD_APIKEY = "YOUR_BD_APIKEY";
	/** 人人第三方应用ID */
	public static final String RENREN_APP_KEY = "YOUR_RENREN_APP_KEY";

	/** 腾讯微博 第三方应用ID */
	public static final String QQWEIBO_APP_KEY = "YOUR_QQWEIBO_APP_KEY";

	/** 崩溃日志上的应用ID */
	public static final String reportId = "YOUR_REPORT_ID";
	
	/** 自定义事件日志ID */
	public static final String eventId = "1";
	
	

	/** 微信分享  */
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	/**
	 * Paired with WEIXIN_APP_ID as the credentials for WeChat sharing.
	 */
	public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
}
