/*
 * Adds a static lifeCycle switch to the logging helpers it inherits. The private constructor stops
 * instances, so the class is used only through static members.
 */
package com.dorravik.wemap_20151103.tools;

import com.dorravik.wemap_20151103.utils.LogUtils;

/**
 * 日志工具:d/e/v/w(tag, msg) 来自 LogUtils,另加生命周期日志开关
 */
public class LogUtil extends LogUtils {

    /**
     * 是否打印Activity/Fragment生命周期日志
     */
    public static boolean lifeCycle = false;

    private LogUtil() {
    }
}
