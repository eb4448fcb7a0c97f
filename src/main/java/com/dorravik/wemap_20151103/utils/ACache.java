/*
 * Stores strings persistently as a thin layer over SPUtil. Each get creates a new wrapper, and all
 * reads and writes go to SPUtil.getDefault(context).
 */
package com.dorravik.wemap_20151103.utils;

import android.content.Context;

import com.dorravik.wemap_20151103.tools.SPUtil;

/**
 * 持久保存的字符串缓存, 存在 SPUtil 的 SharedPreferences 里
 */
public class ACache {
	private SPUtil spUtil;

	private ACache(SPUtil spUtil) {
		this.spUtil = spUtil;
	}

	public static ACache get(Context context) {
		return new ACache(SPUtil.getDefault(context));
	}

	public void put(String key, String value) {
		spUtil.setValue(key, value);
	}

	/**
	 * 没有保存过时返回 ""
	 */
	public String getAsString(String key) {
		return spUtil.getValue(key);
	}
}
