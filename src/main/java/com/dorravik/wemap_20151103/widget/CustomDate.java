/*
 * A calendar day whose public fields are computed once by java.util.Calendar in the constructor.
 * Month runs 1 to 12 and week 0 to 6 with Sunday as 0. addMonths and getMonthDays build fresh
 * Calendar instances from year and month. The fields are public and mutable, and editing one by
 * hand does not recompute week.
 */
package com.dorravik.wemap_20151103.widget;

import java.util.Calendar;

/**
 * 日历上的一天：month 从 1 开始，week 为星期几(0 = 星期日)。
 */
public class CustomDate {
	public int year;
	public int month;
	public int day;
	public int week;

	public CustomDate(int year, int month, int day) {
		// 超出范围的月、日按 Calendar 的规则折算，例如 13 月即次年 1 月
		Calendar c = Calendar.getInstance();
		// clear drops the current time of day and every other field, so only the year, month and
		// day set next count.
		c.clear();
		c.set(year, month - 1, day);
		this.year = c.get(Calendar.YEAR);
		this.month = c.get(Calendar.MONTH) + 1;
		this.day = c.get(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so subtracting 1 gives 0 to 6.
		this.week = c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** 今天 */
	public static CustomDate today() {
		Calendar c = Calendar.getInstance();
		return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
	}

	/** 本月天数 */
	public int getMonthDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// getActualMaximum follows leap years, giving 29 for February 2016 and 28 for February
		// 2015.
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 相隔 offset 个月的同一天，日数超出该月天数时取该月最后一天 */
	public CustomDate addMonths(int offset) {
		// Going through day 1 stops a long day spilling into the next month, e.g. Jan 31 plus one
		// month gives Feb 1, then day min(31, 28) = 28 in a common year.
		CustomDate first = new CustomDate(year, month + offset, 1);
		return new CustomDate(first.year, first.month, Math.min(day, first.getMonthDays()));
	}

	public boolean isSameDay(CustomDate other) {
		// week is not compared, and null is never the same day.
		return other != null && year == other.year && month == other.month && day == other.day;
	}
}
