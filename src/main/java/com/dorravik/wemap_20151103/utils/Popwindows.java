/*
 * Activity with no UI of its own. It starts PhotoPickerActivity for a single photo, with the
 * camera allowed, turns the chosen file into JPEG bytes via read, and returns them base64-encoded.
 * finish runs on every result, so the caller gets RESULT_OK with "image" only when a photo was
 * both picked and decoded.
 */
package com.dorravik.wemap_20151103.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.dorravik.wemap_20151103.activity.BaseActivity;
import com.dorravik.wemap_20151103.activity.PhotoPickerActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 为激活网页拍或选一张照片（身份证），压缩后以 base64 JPEG 放在 "image" 中返回 RESULT_OK；
 * 取消则不带结果返回。
 */
public class Popwindows extends BaseActivity {
	private static final int PICK_PHOTO = 1;
	/** 压缩后长边不超过的像素 */
	private static final int MAX_SIDE = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The savedInstanceState check stops a recreated activity, for example after rotation,
		// from opening the picker a second time; the pending result still arrives.
		if (savedInstanceState == null) {
			Intent intent = new Intent(this, PhotoPickerActivity.class);
			intent.putExtra("is_show_camera", true);
			intent.putExtra("select_mode", 0);
			intent.putExtra("max_num", 1);
			startActivityForResult(intent, PICK_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
			ArrayList<String> paths = data.getStringArrayListExtra("picker_result");
			byte[] image = read(paths.get(0));
			if (image != null) {
				Intent intent = new Intent();
				// NO_WRAP keeps the base64 text on one line, with no line breaks inserted.
				intent.putExtra("image", Base64.encodeToString(image, Base64.NO_WRAP));
				setResult(RESULT_OK, intent);
			} else {
				showToast("图片读取失败");
			}
		}
		finish();
	}

	/**
	 * 读出图片，长边缩到 MAX_SIDE 以内后按 JPEG 质量 80 压缩；读不出时返回 null
	 */
	protected byte[] read(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// inSampleSize doubles until the long side fits. For 4000x3000 it goes 1, 2, 4, decoding
		// about 1000x750. When the bounds cannot be read, outWidth is -1 and the loop never runs.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// The bitmap is recycled once compressed, because only the bytes are returned.
		bitmap.recycle();
		return out.toByteArray();
	}
}
