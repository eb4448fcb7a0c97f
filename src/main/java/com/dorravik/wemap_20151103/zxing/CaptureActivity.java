/*
 * Opens the camera once the preview surface exists and tries to decode one preview frame at a time
 * with ZXing. Frames come through a one-shot callback that is set again only after a failed
 * decode, so no new frame is requested while one is being decoded. The camera is released when the
 * surface is destroyed. If opening fails, a toast is shown and the screen closes.
 */
package com.dorravik.wemap_20151103.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.activity.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 扫一扫：逐帧解码相机预览中的二维码/条码，读到后以 "barcode" 返回 RESULT_OK。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Filled by FinalActivity.initInjectedView, which also binds the home icon to onClickHome.
	 */
	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;
	@ViewInject(id = R.id.actionbar_home, click = "onClickHome")
	ImageView mBarHome;
	@ViewInject(id = R.id.sv_capture)
	SurfaceView mSurface;

	private Camera camera;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// Must follow setContentView so the injected ids can be found.
		FinalActivity.initInjectedView(this);

		mBarTitle.setText("扫一扫");
		// The camera is opened only in surfaceCreated, once the surface is ready.
		mSurface.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() takes the first back-facing camera.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Delivers exactly one frame; onPreviewFrame sets the callback again for the next one.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// 相机被占用、没有后置相机(open 返回 null)或预览界面已失效
			closeCamera();
			showToast("无法打开相机");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping, and the field is nulled so a second
			// closeCamera call does nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Reads the size from the camera passed in, which shadows the field.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame is used with no crop; the default NV21 preview format starts with the
		// width * height luminance bytes this source reads.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			// decode throws NotFoundException when no code is found in the frame.
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("barcode", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (NotFoundException e) {
			// 这一帧没有读到，取下一帧
			camera.setOneShotPreviewCallback(this);
		} finally {
			// Runs after both a hit and a miss, clearing the reader's state before the next frame.
			reader.reset();
		}
	}

	public void onClickHome(View v) {
		finish();
	}
}
