package com.quarilor.mkt.home.download.entities;

public enum DownloadStatus {
	
	/**
	 * Ordinal order matters if values are stored or compared by ordinal.
	 */
	NOTHING, // 什么都不做
	WAITING,
	DOWNLOADING, // 操作中/处理中
	PAUSED, // 暂停
	CANCELED, // 删除
	ADD, // 添加
	RESUME, //重新开始
	COMPLETED, //当前任务处理完成
	INTERRUPT,//中断
	CANCELALL, //取消所有
	STARTALL, // 开始所有
	FAILURE,//失败
	INSTALLED ,//安装
	UPDATE , //更新
	PREPARE //准备

}
