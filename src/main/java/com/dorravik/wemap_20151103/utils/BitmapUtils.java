/*
 * Forwards to AppUtils.getBitmapFromView, so both methods measure views that are not yet laid out
 * and return the same bitmap.
 */
package com.dorravik.wemap_20151103.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.dorravik.wemap_20151103.tools.AppUtils;

/**
 * 位图工具
 */
public class BitmapUtils {
	/**
	 * 同 AppUtils.getBitmapFromView(View)
	 */
	public static Bitmap getBitmapFromView(View view) {
		return AppUtils.getBitmapFromView(view);
	}
}
