/*
 * Reports the system's currently available memory as a readable size string, by filling an
 * ActivityManager.MemoryInfo and formatting its availMem byte count with Formatter.
 */
package com.quarilor.mkt.utilities;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

public class MemoryManager {
	/****** 获取内存 *******/
	public static String getAvailMemory(Context context) {
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// Fills mi in place; availMem is read from it afterwards.
		am.getMemoryInfo(mi);
		// mi.availMem; 当前系统的可用内存
		// -------------------------格式化-------------------------
		return Formatter.formatFileSize(context, mi.availMem);
	}
}
