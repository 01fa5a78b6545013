package com.quarilor.mkt.common;

import java.text.DecimalFormat;

/**
 * Display formats and a click throttle.
 */
public class Common {
	/** Clicks closer together than this, in milliseconds, are dropped. */
	private static final long CLICK_INTERVAL = 500;
	/**
	 * Starting one interval back makes the first click pass, since delta is then at least 500.
	 */
	private static long lastClickTime = -CLICK_INTERVAL;

	/** Size in KB as text in MB with two decimals, e.g. 1500 gives "1.46MB". */
	public static String KBtoMB(long size) {
		// DecimalFormat uses the default locale, so the decimal mark may be a comma.
		return new DecimalFormat("0.00").format(size / 1024f) + "MB";
	}

	/** A count as text, in 万 from ten thousand on: 9999 gives "9999", 12345 gives "1.2万". */
	public static String intFormat(long num) {
		if (num < 10000) {
			return String.valueOf(num);
		}
		// The decimal is dropped when it is zero: 20000 gives "2万".
		return new DecimalFormat("0.#").format(num / 10000f) + "万";
	}

	/**
	 * Answers false for a click that follows the last accepted one too quickly. A clock set back
	 * since then does not block clicks.
	 */
	public static boolean checkIfIsExecutable() {
		long time = System.currentTimeMillis();
		long delta = time - lastClickTime;
		// The state is static, so one accepted click blocks every other throttled click in the app
		// for 500 ms.
		if (delta >= 0 && delta < CLICK_INTERVAL) {
			return false;
		}
		lastClickTime = time;
		return true;
	}
}
