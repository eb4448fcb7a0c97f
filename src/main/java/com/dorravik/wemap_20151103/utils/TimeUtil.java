/*
 * Turns epoch milliseconds into a short date label for display.
 */
package com.dorravik.wemap_20151103.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间显示
 */
public class TimeUtil {
	/**
	 * 当天返回 "今天", 其他日期返回 yyyy-MM-dd
	 */
	public static String getDateFromMillisecond(long millisecond) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = format.format(new Date(millisecond));
		// Comparing formatted day strings in the default time zone returns "今天" for any time in
		// today's calendar day, not just the last 24 hours.
		if (date.equals(format.format(new Date()))) {
			return "今天";
		}
		return date;
	}
}
