/*
 * Logs through android.util.Log only while the static isDebug flag is true. It starts false, so
 * every call does nothing until some code sets it. One-argument methods use the fixed tag
 * "LogContent", and two-argument overloads take the caller's tag.
 */
package com.dorravik.wemap_20151103.utils;

import android.util.Log;

/**
 * 日志相关工具类
 */
public class LogUtils {

    public static boolean isDebug = false;
    private static final String TAG = "LogContent";

    /**
     * Protected yet throwing, so neither this class nor any subclass can be instantiated.
     */
    protected LogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static <T> void v(T content) {
        // Appending "" turns any content into its toString form and a null into "null", so null
        // content never reaches Log as null.
        if (LogUtils.isDebug) Log.v(TAG, content + "");
    }

    public static <T> void d(T content) {
        if (LogUtils.isDebug) Log.d(TAG, content + "");
    }

    public static <T> void w(T content) {
        if (LogUtils.isDebug) Log.w(TAG, content + "");
    }

    public static <T> void i(T content) {
        if (LogUtils.isDebug) Log.i(TAG, content + "");
    }

    public static <T> void e(T content) {
        if (LogUtils.isDebug) Log.e(TAG, content + "");
    }

    public static <T> void i(String TAG, T content) {
        if (LogUtils.isDebug) Log.i(TAG, content + "");
    }

    public static <T> void d(String TAG, T content) {
        if (LogUtils.isDebug) Log.d(TAG, content + "");
    }

    public static <T> void e(String TAG, T content) {
        if (LogUtils.isDebug) Log.e(TAG, content + "");
    }
    public static <T> void v(String TAG, T content) {
        if (LogUtils.isDebug) Log.v(TAG, content + "");
    }

    public static <T> void w(String TAG, T content) {
        if (LogUtils.isDebug) Log.w(TAG, content + "");
    }
}
