/*
 * Validates strings with precompiled regular expressions that must match the whole input.
 */
package com.dorravik.wemap_20151103.utils;

import java.util.regex.Pattern;

/**
 * 字符串格式校验
 */
public class StringUtil {
	/** 11 位手机号码, 1 开头 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isPhoneNumber(String text) {
		// "13800000000" matches; "12345678901" fails on its second digit.
		return PHONE.matcher(text).matches();
	}

	public static boolean isEmail(String text) {
		return EMAIL.matcher(text).matches();
	}
}
