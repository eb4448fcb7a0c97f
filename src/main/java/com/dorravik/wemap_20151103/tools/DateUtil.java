/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the default time zone, creating a new
 * SimpleDateFormat on each call. The String overload parses the text first and throws
 * NumberFormatException on input that is not a number.
 */
package com.dorravik.wemap_20151103.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class DateUtil {
	/**
	 * 毫秒时间 -> yyyy-MM-dd HH:mm
	 */
	public static String timeToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * time 为毫秒时间的字符串
	 */
	public static String timeToString(String time) {
		return timeToString(Long.parseLong(time));
	}
}
