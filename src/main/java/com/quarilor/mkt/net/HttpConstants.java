/*
 * Holds string constants for the network layer: the keys for status and message, status codes
 * stored as strings, and relative queries that DdzsHttpClient appends to its base URL.
 */
package com.quarilor.mkt.net;

public class HttpConstants {
	public static final String HTTP_STATUS = "status";
	public static final String HTTP_MSG = "msg";
	
	/**
	 * The codes are Strings, so they must be compared with equals, not ==.
	 */
	public static final String JSON_STATUS_200 = "200";//获取数据成功
	public static final String JSON_STATUS_201 = "201";
	public static final String JSON_STATUS_202 = "202";
	public static final String JSON_STATUS_203 = "203";
	
	public static final String JSON_STATUS_300 = "300";
	
	public static final String JSON_STATUS_400 = "400";
	public static final String JSON_STATUS_401 = "401";
	public static final String JSON_STATUS_403 = "403";
	public static final String JSON_STATUS_404 = "404";

	public static final String JSON_STATUS_500 = "500";
	
	
	/**
	 * Interface constants starting
	 */
	
	public static final String ADD_APP_COMMENT = "s=Down/addAppComment";

    public static final String UPDATE_APP = "s=Down/updateApp";

	/**
	 * Always asks for page 1 with up to 100 search keys.
	 */
	public static final String SEARCH_KEY_LIST = "s=Down/getSearchKeyList&page=1&pageSize=100";

	public static final String FEED_BACK = "s=Down/addComment";

	/** 登陆 */
	public static final String LOGIN = "login.php";
	/** 三方登陆 */
	public static final String THIRD_LOGIN = "thirdLogin.php";
	/** 注册 */
	public static final String REGISTER = "register.php";
	/** 修改用户资料 */
	public static final String EDIT_USER = "editUser.php";
	/** 上传头像 */
	public static final String EDIT_USER_ICON = "editUserIcon.php";

	/**
	 * GET_VERSION and VERSION hold the same query; checkVersionUpdate uses GET_VERSION.
	 */
	public static final String GET_VERSION = "s=Down/getVersion/type/1";

	public static final String VERSION = "s=Down/getVersion/type/1";


	/**
	 * HTTP method names kept as plain strings.
	 */
	public static final String HTTP_METHOD_POST = "POST";
	public static final String HTTP_METHOD_GET = "GET";


}
