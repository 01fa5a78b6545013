package com.quarilor.mkt.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats an epoch time in milliseconds, given as a string of digits, for display.
 */
public class MyTimeUtil {

	/** For example "1420070400000" gives "2015-01-01" in UTC+8. */
	public static String getFormatTimeYMD(String time) {
		return format(time, "yyyy-MM-dd");
	}

	public static String getFormatTimeYMDHMS(String time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	private static String format(String time, String pattern) {
		// Long.valueOf throws on null or non-numeric text. The date is formatted in the device's
		// default time zone and locale.
		return new SimpleDateFormat(pattern).format(new Date(Long.valueOf(time)));
	}
}
