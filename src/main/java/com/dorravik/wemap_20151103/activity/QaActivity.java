/*
 * Shows the help page in an in-app WebView with JavaScript on and file access off. The inner
 * client opens links in the same view, and the back key steps back through the page history before
 * it closes the screen.
 */
package com.dorravik.wemap_20151103.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class QaActivity extends BaseActivity{

	@ViewInject(id=R.id.actionbar_title)
	TextView mBarTitle;
	
	@ViewInject(id=R.id.actionbar_home,click="onClickHome")
	ImageView mBarHome;
	
	@ViewInject(id=R.id.actionbar_action,click="onClickAction")
	TextView mBarAction;

	private WebView webview;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qa);
		FinalActivity.initInjectedView(this);
		
		mBarTitle.setText("帮助");
		
		webview = (WebView) findViewById(R.id.webview_item);

		WebSettings webSettings = webview.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webview.loadUrl("http://help.example/watch/qaq.jsp");
		
		//如果不设置WebViewClient，请求会跳转系统浏览器
		webview.setWebViewClient(new webViewClient());
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with history goes back one page and reports the key as handled. Back with no
		// history finishes the activity. Every other key returns false without reaching the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) { // 表示按返回键时的操作
			webview.goBack();
			return true; // 已处理
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;

	}
	
	//Web视图

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Loading the link here and returning true keeps navigation inside this WebView.
			view.loadUrl(url);

			return true;

		}

	}
	
	   
	
	//返回
	public void onClickHome(View v){
		finish();
	}
	
	

}
