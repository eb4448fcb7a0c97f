/*
 * Loads the account's auth_link page with a native bridge named "android" exposed to its scripts,
 * then reports each activity result back to the page by calling the JavaScript function whose name
 * is in app.success or app.fail.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.utils.JavaScriptinterface;

/**
 * 激活(实名认证)网页：网页通过 JavaScriptinterface 调用扫码(15)、拍身份证(112)、拍票据(11)，
 * 结果以 app.success / app.fail 回调给网页。
 */
public class ActivationWebViewActivity extends WebViewActivity {

	@Override
	protected String getUrl() {
		// Set up inside getUrl because the base onCreate calls it just before loadUrl, so the
		// bridge exists before the page runs.
		webview.addJavascriptInterface(new JavaScriptinterface(this, app), "android");
		app.webView = webview;
		return App.mAccountBean.auth_link;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String value = null;
		// Request 15 reads the "barcode" extra, and 11 or 112 read "image". A cancel, missing data
		// or any other code sends app.fail with an empty argument.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 15) {
				value = data.getStringExtra("barcode");
			} else if (requestCode == 112 || requestCode == 11) {
				value = data.getStringExtra("image");
			}
		}
		if (value != null) {
			app.webView.loadUrl("javascript:" + app.success + "('" + value + "');");
		} else {
			app.webView.loadUrl("javascript:" + app.fail + "('');");
		}
	}

}
