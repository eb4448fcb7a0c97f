/*
 * Decodes a local image at reduced size. A bounds-only pass reads the dimensions, then the sample
 * size doubles as long as the next halving would still cover width x height.
 */
package com.dorravik.wemap_20151103.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtil {
	/**
	 * 按不小于 width x height 的尺寸缩小读取本地图片
	 */
	public static Bitmap loadImgThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Example: a 4000x3000 file with a 500x500 target gives sampleSize 4 and a 1000x750
		// bitmap. A sample size of 8 would make the height 375.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
