/*
 * Renders the intent's "url" extra as a 480-pixel QR code image, with the "name" extra shown below
 * it. Views are injected from their annotations once the layout is set. An empty url or an
 * encoding failure shows a toast and leaves the image blank.
 */
package com.dorravik.wemap_20151103.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 以二维码显示 "url"，下方显示 "name"（设备 IMEI 二维码、邀请二维码）。
 */
public class QRCode extends BaseActivity {

	@ViewInject(id=R.id.actionbar_title)
	TextView mBarTitle;

	@ViewInject(id=R.id.actionbar_home,click="onClickHome")
	ImageView mBarHome;

	@ViewInject(id=R.id.iv_qr_code)
	ImageView mCode;

	@ViewInject(id=R.id.tv_qr_name)
	TextView mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		// Injection must come after setContentView, because the annotated ids are looked up in
		// that layout.
		FinalActivity.initInjectedView(this);

		mBarTitle.setText("二维码");
		mName.setText(getIntent().getStringExtra("name"));
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			showToast("没有二维码内容");
			return;
		}
		try {
			mCode.setImageBitmap(encode(url, 480));
		} catch (WriterException e) {
			showToast("二维码生成失败");
		}
	}

	private Bitmap encode(String text, int size) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		// Width and height are read back from the matrix rather than assumed to equal the
		// requested size.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are packed row by row: in a 480-wide matrix, module (3, 2) lands at index
				// 2 * 480 + 3 = 963. Set bits become black and the rest white.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	//返回
	public void onClickHome(View v){
		finish();
	}

}
