/*
 * Loads a local file through ImageUtil.loadImgThumbnail and sets it on an ImageView. Decoding
 * happens synchronously on the calling thread, and the single shared instance holds no state.
 */
package com.dorravik.wemap_20151103.utils;

import android.widget.ImageView;

import com.dorravik.wemap_20151103.tools.ImageUtil;

/**
 * 显示本地图片
 */
public class ImageLoader {
	private static ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * 按 width x height 缩小后显示本地文件 path
	 */
	public void display(String path, ImageView imageView, int width, int height) {
		imageView.setImageBitmap(ImageUtil.loadImgThumbnail(path, width, height));
	}
}
