/*
 * Returns an app cache subdirectory path that ends in a separator, so callers can append a file
 * name. mkdirs leaves an existing directory as it is.
 */
package com.dorravik.wemap_20151103.tools;

import android.content.Context;

import java.io.File;

/**
 * 文件目录
 */
public class FileUtil {
	/**
	 * 应用缓存下的子目录 dirName (已创建), 以分隔符结尾
	 */
	public static String getAppCache(Context context, String dirName) {
		File dir = new File(context.getCacheDir(), dirName);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
