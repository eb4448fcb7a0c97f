/*
 * Logs four Android storage directory paths through LogUtil.d whenever a Logger is requested.
 */
package com.dorravik.wemap_20151103.tools;

import android.os.Environment;

public class Logger {
    private static final String TAG = Logger.class.getSimpleName();

    public static Logger getDefaultLogger() {
        // Each call logs again and returns a new instance, since nothing is cached.
        LogUtil.d(TAG, "" + Environment.getDataDirectory());
        LogUtil.d(TAG, "" + Environment.getDownloadCacheDirectory());
        LogUtil.d(TAG, "" + Environment.getRootDirectory());
        LogUtil.d(TAG, "" + Environment.getExternalStorageDirectory());
        return new Logger();
    }

}
