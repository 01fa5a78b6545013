/*
 * Checked exception that carries only a message string, with no cause attached.
 */
package com.quarilor.mkt.db;

/**
 * 数据库未初始化异常类
 */
public class DBNotInitializeException extends Exception {

	private static final long serialVersionUID = 5502128780973894350L;

	public DBNotInitializeException(String msg) {
		super(msg);
	}
}
