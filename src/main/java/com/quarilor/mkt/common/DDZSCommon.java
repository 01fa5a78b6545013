/*
 * Turns server JSON responses into app, update, hot-search and comment entities, and builds the
 * fixed tag lists for the recommend and game headers. The app and hot-search parsers also write
 * what they parse to the database through the entity controllers, so parsing has a storage side
 * effect. getAppsJson and getAppsJsonForName pass each array element to getJsonAppEntity, which
 * reads the fields, carries over a stored file length and saves the entity. Most parsers swallow
 * JSON errors and return the entries read so far. getAppDetailJson and getCommentsJson instead
 * throw to their caller.
 */
package com.quarilor.mkt.common;

import android.content.Context;
import android.content.res.Resources;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.db.controller.AppEntityController;
import com.quarilor.mkt.db.controller.KeyStrEntityController;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.CommentEntity;
import com.quarilor.mkt.entities.KeyStrEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.entities.UpdateApp;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.home.download.entities.DownloadStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工具类
 * 
 */
public class DDZSCommon {
	public static String TAG = "DDZSCommon";
	/**
	 * Interface type codes. getRecTags and getGameTags assign some of them to the tag items they
	 * build.
	 */
	static public int TYPE_RECOM = 49, TYPE_OFTEN = 50, TYPE_BEST = 51,
			TYPE_ALL_LATEST = 52, TYPE_GAME_LATEST = 52, TYPE_NET_GAME = 53,
			TYPE_ALONE_GAME = 54, TYPE_CORRELATION_APP=55,TYPE_GAME=2, TYPE_SOFT=1,TYPE_SEARCH=3;
	/**
	 * getAppDetailJson stops only once the index exceeds this value, so at most 11 image URLs
	 * (indices 0 to 10) are kept.
	 */
	private static int maxImgSize = 10;

	/**
	 * 解析appsJson数据
	 * 
	 * @param obj
	 * @return
	 */
	public static List<BaseEntity> getAppsJson(JSONObject obj) {
		List<BaseEntity> lists = new ArrayList<BaseEntity>();
		try {
			// getJSONArray throws when "apps" is missing or is not an array, which leads to an
			// empty list. An error on a later element still returns the entities added before it.
			JSONArray objs = obj.getJSONArray("apps");
			for (int i = 0; i < objs.length(); i++) {
				JSONObject object = objs.getJSONObject(i);
				AppEntity appEntity = getJsonAppEntity(object);
				lists.add(appEntity);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lists;
	}

	/**
	 * 根据名字解析appsJson数据
	 * 
	 * @param obj
	 * @return
	 */
	public static List<BaseEntity> getAppsJsonForName(JSONObject obj,
			String jsonArrayName) {
		List<BaseEntity> lists = new ArrayList<BaseEntity>();
		try {
			// isNull is true for both a missing key and a JSON null, so either case returns an
			// empty list without an exception.
			if (!obj.isNull(jsonArrayName)) {
				JSONArray objs = obj.getJSONArray(jsonArrayName);
				for (int i = 0; i < objs.length(); i++) {
					JSONObject object = objs.getJSONObject(i);
					AppEntity appEntity = getJsonAppEntity(object);
					lists.add(appEntity);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lists;
	}

	/**
	 * 解析AppJson数据方法封装
	 * 
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static AppEntity getJsonAppEntity(JSONObject object)
			throws JSONException {
		AppEntity appEntity = new AppEntity();
		// Each field falls back to its own default when it is absent or null. Note the defaults
		// differ: "0" for id, "" for most text, "无" for author.
		appEntity.setId(object.isNull("appId") ? "0" : object
				.getString("appId"));
		appEntity.setName(object.isNull("name") ? "" : object.getString("name"));
		appEntity.setIconUrl(object.isNull("icon") ? "" : object
				.getString("icon"));
		appEntity.setBigIcon(object.isNull("bigIcon") ? "" : object
				.getString("bigIcon"));
		// Category is read as a string and passed to Integer.valueOf. A non-numeric value throws
		// NumberFormatException, which is not a JSONException, so the catch blocks in getAppsJson
		// do not handle it.
		appEntity.setCategory(object.isNull("category") ? 0 : Integer.valueOf(object.getString("category")));
		appEntity.setCategoryName(object.isNull("categoryName") ? "" : object
				.getString("categoryName"));
		appEntity.setDownloadNum(object.isNull("downloadNum") ? "0" : object
				.getString("downloadNum"));
		appEntity.setDownloadUrl(object.isNull("downloadUrl") ? "" : object
				.getString("downloadUrl"));
		String size;
		size = object.isNull("size") ? "0" : object.getString("size");
		// The size value is multiplied by 1000 and truncated to long before KBtoMB. For example,
		// "2.5" becomes 2500. Any parse failure logs the raw value and stores "0" instead.
		try {
			float fileSize = (Float.valueOf(size) * 1000);
			appEntity.setFileLengthStr(Common.KBtoMB((long) fileSize));
		} catch (Exception e) {
			e.printStackTrace();
			Trace.d(TAG + "---size=" + size);
			appEntity.setFileLengthStr("0");
		}
		appEntity.setPackageName(object.isNull("pkgName") ? "" : object
				.getString("pkgName"));
		appEntity.setVersionName(object.isNull("versionName") ? "0" : object
				.getString("versionName"));
		appEntity.setAuthor(object.isNull("author") ? "无" : object
				.getString("author"));
		appEntity.setIntro(object.isNull("intro") ? "0" : object
				.getString("intro"));
		appEntity
				.setVirusState(object.isNull("virusState") ? 0 : object
						.getInt("virusState"));
		appEntity.setAdState(object.isNull("adState") ? 0 : object
				.getInt("adState"));
		appEntity.setProtectState(object.isNull("protectState") ? 0 : object
				.getInt("protectState"));
		appEntity.setCreateTime(object.isNull("createTime") ? 0 : Long
				.valueOf(object.getString("createTime")));
		// File length does not come from the JSON. It is copied from the stored record with the
		// same id, or set to 0 when none exists, so re-parsing does not overwrite a known length.
		AppEntity fileLengthAppEntity = AppEntityController
				.queryById(appEntity.getId());
		if (fileLengthAppEntity != null) {
			appEntity.setFileLength(fileLengthAppEntity.getFileLength());
		} else {
			appEntity.setFileLength(0);
		}
		// Every parsed app is saved before it is returned, so both list parsers above also persist
		// each entry.
		AppEntityController.addOrUpdate(appEntity);
		return appEntity;
	}

	/**
	 * 解析更新应用数据接口返回的json数据
	 * 
	 * @param obj
	 * @return
	 */
	public static ArrayList<UpdateApp> getUpdateAppJson(JSONObject obj) {
		ArrayList<UpdateApp> lists = new ArrayList<UpdateApp>();
		try {
			JSONArray objs = obj.getJSONArray("apps");
			for (int i = 0; i < objs.length(); i++) {
				JSONObject object = objs.getJSONObject(i);
				UpdateApp updateApp = new UpdateApp();
				updateApp.setAppId(object.isNull("appId") ? 0 : Integer
						.valueOf(object.getString("appId")));
				updateApp.setPkg(object.isNull("pkgName") ? "" : object
						.getString("pkgName"));
				// The creation time is the moment of parsing, not a value from the server.
				updateApp.setCreateTime(System.currentTimeMillis());
				lists.add(updateApp);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lists;
	}

	/**
	 * 解析应用详情数据
	 * 
	 * @param appEntity
	 * @param response
	 * @throws JSONException
	 */
	public static void getAppDetailJson(AppEntity appEntity,
			JSONObject response) throws JSONException {
		// detailInfo and imgs are required. A missing one throws JSONException to the caller
		// before anything is saved.
		appEntity.setDetailInfo(response.getString("detailInfo"));
		JSONArray imgArray = response.getJSONArray("imgs");
		StringBuffer imgs = new StringBuffer();
		for (int i = 0; i < imgArray.length(); i++) {
			// Worked case: with 15 URLs, indices 0 to 10 are appended and the loop breaks at 11.
			if (i > maxImgSize) {
				break;
			}
			// URLs are joined with ";" and no separator follows the array's final element.
			if (i != (imgArray.length() - 1)) {
				imgs.append(imgArray.getString(i) + ";");
			} else {
				imgs.append(imgArray.getString(i));
			}
		}
		appEntity.setImgs(imgs.toString());
		// Saves the entity again so the detail text and image list are stored with it.
		AppEntityController.addOrUpdate(appEntity);

	}

	/**
	 * 解析热搜数据
	 * 
	 * @param object
	 * @return
	 */
	public static List<KeyStrEntity> getKeyStrEntity(JSONObject object) {
		List<KeyStrEntity> keys = new ArrayList<KeyStrEntity>();
		try {

			// A missing "keys" array or a bad element lands in the catch below.
			JSONArray objs = object.getJSONArray("keys");
			for (int i = 0; i < objs.length(); i++) {
				KeyStrEntity keyStrEntity = new KeyStrEntity();
				keyStrEntity.setStr(objs.getString(i));
				keyStrEntity.setCreateTime(System.currentTimeMillis());
				keys.add(keyStrEntity);
			}
			// All keys are saved in one batch only after the whole array is read. A failure
			// mid-loop saves nothing but still returns the partial list.
			KeyStrEntityController.addOrUpdate(keys);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keys;
	}

	/**
	 * 解析评论数据
	 * 
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<BaseEntity> getCommentsJson(JSONObject object)
			throws JSONException {
		ArrayList<BaseEntity> lists = new ArrayList<BaseEntity>();
		// A missing or null commentList gives an empty list. Other JSON errors propagate to the
		// caller.
		if (!object.isNull("commentList")) {
			JSONArray commentArray = object.getJSONArray("commentList");
			for (int i = 0; i < commentArray.length(); i++) {
				JSONObject commentObj = commentArray.getJSONObject(i);
				CommentEntity commentEntity = new CommentEntity();
				// userId and commentId go through Integer.valueOf, so a non-numeric value throws
				// NumberFormatException.
				commentEntity
						.setUserId(Integer.valueOf(commentObj.isNull("userId") ? "0"
								: commentObj.getString("userId")));
				commentEntity
						.setIcon(commentObj.isNull("userIcon") ? ""
								: commentObj.getString("userIcon"));
				// The key is read as spelled. The default display name is "游客".
				commentEntity.setName(commentObj.isNull("userNname") ? "游客"
						: commentObj.getString("userNname"));
				commentEntity
						.setCommentId(Integer.valueOf(commentObj
								.isNull("commentId") ? "0" : commentObj
								.getString("commentId")));
				commentEntity
						.setContent(commentObj.isNull("commentContent") ? ""
								: commentObj.getString("commentContent"));
				commentEntity
						.setCommentTime(commentObj.isNull("commentTime") ? ""
								: commentObj.getString("commentTime"));
				// Stores the adapter's comment item type as an ordinal so the list can choose the
				// comment row layout.
				commentEntity.setType(BaseRecyclerAdapter.ITEM_TYPE.COMMENT_ITEM
						.ordinal());
				lists.add(commentEntity);
			}
		}
		return lists;
	}

	/**
	 * 推荐顶部标签类别数据
	 * 
	 * @param size
	 *            数量
	 * @param context
	 * @return
	 */
	public static ArrayList<BaseEntity> getRecTags(int size, Context context) {
		ArrayList<BaseEntity> lists = new ArrayList<BaseEntity>();

		// A null context returns an empty list.
		if (context != null) {
			Resources res = context.getResources();
			// i is 1-based and picks the tag by position. Values above 4 fall to the default
			// branch and add tags with no fields set. For example, size 5 gives five entries, the
			// last one blank.
			for (int i = 1; i <= size; i++) {
				TagItemInfo tagEntity = new TagItemInfo();
				switch (i) {
				case 1:
					tagEntity.setInterfaceType(TYPE_RECOM);
					tagEntity.setTitle(res.getString(R.string.mIndexRecom));
					tagEntity.setIcon(R.drawable.m_index_recom);
					tagEntity.setInterfaceStr("s=Down/getIndexPosition");
					break;
				case 2:
					tagEntity.setInterfaceType(TYPE_OFTEN);
					tagEntity.setTitle(res.getString(R.string.mIndexOften));
					tagEntity.setIcon(R.drawable.m_index_often);
					tagEntity.setInterfaceStr("s=Down/getOftenList");
					break;
				case 3:
					tagEntity.setInterfaceType(TYPE_BEST);
					tagEntity.setTitle(res.getString(R.string.mIndexBeast));
					tagEntity.setIcon(R.drawable.m_index_beast);
					tagEntity.setInterfaceStr("s=Down/getHomeDownNumList");
					break;
				case 4:
					tagEntity.setInterfaceType(TYPE_ALL_LATEST);
					tagEntity.setTitle(res.getString(R.string.mIndexLatest));
					tagEntity.setIcon(R.drawable.m_index_latest);
					tagEntity.setInterfaceStr("s=Down/getNewList");
					break;
				default:
					break;
				}
				lists.add(tagEntity);
			}

		}
		return lists;
	}

	/**
	 * 游戏顶部标签类别数据
	 * 
	 * @param size
	 *            数量
	 * @param context
	 * @return
	 */
	public static ArrayList<BaseEntity> getGameTags(int size, Context context) {
		ArrayList<BaseEntity> lists = new ArrayList<BaseEntity>();
		// There is no null check, so a null context throws NullPointerException here.
		Resources res = context.getResources();
		// Only positions 1 to 3 are defined. Larger sizes add blank tags through the default
		// branch.
		for (int i = 1; i <= size; i++) {
			TagItemInfo tagEntity = new TagItemInfo();
			switch (i) {
			case 1:
				tagEntity.setInterfaceStr("s=Down/getNewGameList");
				tagEntity.setInterfaceType(TYPE_GAME_LATEST);
				tagEntity.setTitle(res.getString(R.string.mIndexLatest));
				tagEntity.setIcon(R.drawable.m_index_latest);
				break;
			case 2:
				tagEntity.setInterfaceStr("s=Down/getNewOnlineGameList");
				tagEntity.setInterfaceType(TYPE_NET_GAME);
				tagEntity.setTitle(res.getString(R.string.mIndexNetGame));
				tagEntity.setIcon(R.drawable.m_index_online);
				break;
			case 3:
				tagEntity.setInterfaceStr("s=Down/getNewConsoleGameList");
				tagEntity.setInterfaceType(TYPE_ALONE_GAME);
				tagEntity.setTitle(res.getString(R.string.mIndexAlonGame));
				tagEntity.setIcon(R.drawable.m_index_alon);
				break;
			default:
				break;
			}
			lists.add(tagEntity);
		}
		return lists;
	}

	/**
	 * 获取下载状态名称
	 * 
	 * @param status
	 * @return
	 */
	public static String getDownloadStateName(DownloadStatus status) {
		String stateName = "";
		// Switching on a null enum throws NullPointerException. Any status not listed below keeps
		// the empty string.
		switch (status) {
		case NOTHING:
			stateName = "下载";
			break;
		case WAITING:
			stateName = "等待";
			break;
		case DOWNLOADING:
			stateName = "正在下载";
			break;
		case PAUSED:
			stateName = "暂停";
			break;
		case COMPLETED:
			stateName = "安装";
			break;
		case FAILURE:
			stateName = "重试";
			break;
		case INSTALLED:
			stateName = "打开";
			break;
		}
		return stateName;
	}

}
