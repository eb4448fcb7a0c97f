/*
 * Display-size helpers, plus a shortcut to the app version code.
 */
package com.dorravik.wemap_20151103.utils;

import android.content.Context;

import com.dorravik.wemap_20151103.tools.AppUtils;

/**
 * 屏幕尺寸和版本号
 */
public class OtherUtils {
	public static int getWidthInPx(Context context) {
		// The width in the current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
		// + 0.5, so 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 同 AppUtils.getAppVersionCode()
	 */
	public static String getAppVersion(Context context) {
		return AppUtils.getInstanceUtils(context).getAppVersionCode();
	}
}
