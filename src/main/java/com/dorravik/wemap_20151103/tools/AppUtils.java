/*
 * Helpers shared by the app's HTTP layer and UI. A singleton holds the application context for the
 * locale, version code and request signing. Static helpers hash strings, render views to bitmaps
 * and start APK installs. putDefaultParams adds app_build and lang to a request, and getSignature
 * supplies the value sent beside that request's t parameter.
 */
package com.dorravik.wemap_20151103.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.tsz.afinal.http.AjaxParams;

/**
 * 应用相关工具类: 语言, 请求签名和公共参数, 版本号, 安装包
 */
public class AppUtils {
	/** 请求签名的密钥: signature = md5(t + SIGN_KEY) */
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	private static AppUtils appUtils = null;
	private Context context;

	public static AppUtils getInstanceUtils(Context context) {
		if (appUtils == null) {
			appUtils = new AppUtils();
		}
		// The application context is stored on each call, so the singleton never holds an
		// Activity.
		appUtils.context = context.getApplicationContext();
		return appUtils;
	}

	/**
	 * 当前界面语言, 如 "zh" (选百度地图界面), "en"
	 */
	public String getLang() {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * 请求参数 "signature" 的值, 与参数 "t" 一起发送
	 */
	public String getSignature(long t) {
		// t becomes decimal text before concatenation, so t = 1000 hashes the string "1000"
		// followed by the key.
		return md5(t + SIGN_KEY);
	}

	/**
	 * 每个请求都带的公共参数
	 */
	public void putDefaultParams(AjaxParams params) {
		params.put("app_build", getAppVersionCode());
		params.put("lang", getLang());
	}

	/**
	 * 小写十六进制的 MD5
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes the byte unsigned and %02x pads it to two digits, so -1 becomes
				// "ff" and 10 becomes "0a". A 16-byte digest gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide both MD5 and UTF-8, so these checked exceptions cannot
			// occur and are rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getAppVersionCode() {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, an empty string is sent as app_build.
			return "";
		}
	}

	/**
	 * 把 View 画成 Bitmap; 未加到界面上的 View 先测量和布局
	 */
	public static Bitmap getBitmapFromView(View view) {
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			// UNSPECIFIED specs let the view take the size it wants, and layout then applies that
			// size so draw has bounds.
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		// Math.max keeps both sides at least 1, because createBitmap rejects a zero size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 下载文件的根目录
	 */
	public static String getFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 打开系统安装界面安装 apk
	 */
	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
