/*
 * Hosts one WebView with JavaScript on and file access off. It loads the address from getUrl,
 * keeps link clicks inside the view, shows the page title in the action bar, and turns the back
 * key into history navigation. Subclasses change the address, or add setup before loading, by
 * overriding getUrl, which onCreate calls once after the view is configured.
 */
package com.dorravik.wemap_20151103.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;

/**
 * 网页：打开 "url"（实名认证链接）或 "URL"（课程视频）指向的网页，标题取网页标题。
 * 视图用 findViewById 取得，因为 afinal 的注入只看子类自己声明的字段。
 */
public class WebViewActivity extends BaseActivity {

	TextView mBarTitle;
	/**
	 * Not private, so subclasses such as ActivationWebViewActivity can attach bridges to it.
	 */
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mBarTitle = (TextView) findViewById(R.id.actionbar_title);
		findViewById(R.id.actionbar_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		//如果不设置WebViewClient，请求会跳转系统浏览器
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link in this same view and returning true keeps navigation here.
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				mBarTitle.setText(title);
			}
		});
		webview.loadUrl(getUrl());
	}

	/**
	 * 要打开的地址，在网页加载前调用一次
	 */
	protected String getUrl() {
		String url = getIntent().getStringExtra("url");
		// The lowercase "url" extra wins; without it "URL" is used, and with neither the address
		// is null.
		return url != null ? url : getIntent().getStringExtra("URL");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first; only when there is no history does normal back
		// handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
