package com.quarilor.mkt.widget.row;

/**
 * Identifies which setting a row represents.
 */
public enum RowActionEnum {

	NOMAL, // 默认
	APP_UPDATE_PROMPT, // app应用更新提示
	CONTENT_RECOMMEND_PROMPT, // 内容推荐提示
	ROOT_RIGHT, // root权限
	AUTO_DEL_APK, // 自动删除安装包
	DISPLAY_IMG,
	PROMPT_INSTALL, // 自动安装提示
	LOW_PROWER_WIFI, // wifi低电量降速
	DOWNLOAD_NUM // 同时下载数量
}
