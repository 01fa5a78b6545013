/*
 * Holds shared constants: a development-mode switch and two string keys; the private constructor
 * stops the class from being instantiated.
 */
package com.quarilor.mkt.common;

/**
 * 字符串常量
 * 
 * 
 */
public class Constants {

	private Constants() {
	}

	public static class Config {

		/**
		 * 是否处于开发模式
		 */
		public static final boolean DEVELOPER_MODE = false;
	}

	public static final String KEY_FORCE_QUIT = "key_force_quit";
	public static final String KEY_PROTECT_APP = "key_protect_app";
}
