package com.quarilor.mkt.utilities;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Debug logging and toasts. Log output is written only while DEBUG is on; toasts always show.
 */
public class Trace {
	private static final String TAG = "Trace";
	/**
	 * Off until setDEBUG(true) is called, so by default d and e write nothing.
	 */
	private static boolean DEBUG = false;

	public static void setDEBUG(boolean debug) {
		DEBUG = debug;
	}

	/**
	 * Messages logged without a tag appear under "Trace".
	 */
	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Toasts are not gated by DEBUG.
	 */
	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
