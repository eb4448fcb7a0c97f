/*
 * Shows a find-phone screen whose button, after a confirmation dialog, sends a lookup command for
 * the current device as an HTTP GET. The dialog's confirm path runs sendCommand, and the request's
 * callback reports failure through mHandler, or the result through the base class's sendSuccess
 * and sendAbnormal.
 */
package com.dorravik.wemap_20151103.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.DeviceCommand;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.tools.LogUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class LookupWatchActivity extends BaseActivity {

	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;
	@ViewInject(id = R.id.actionbar_action, click = "onClickAction")
	TextView mBarAction;
	@ViewInject(id = R.id.actionbar_home, click = "onClickHome")
	ImageView mBarHome;
	@ViewInject(id = R.id.lookup_watch, click = "onClickLookUpWatch")
	TextView mLookupWatch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookup_watch);
		// Injection finds the annotated ids in the layout set just above, so it must follow
		// setContentView; each click attribute binds its view to the method of that name.
		FinalActivity.initInjectedView(this);
		mBarTitle.setText("找手机");
	}

	public void onClickHome(View v) {
		finish();
	}

	public void onClickLookUpWatch(View v) {
		// Request code 0 is passed here, but doOperationDialog does not check it, so any
		// confirmation sends the command.
		showOperationDialog(R.string.warm_prompt, "是否发送找手机指令", 0);
	}

	@Override
	public void doOperationDialog(int requestCode) {
		super.doOperationDialog(requestCode);
		sendCommand();
	}

	/**
	 * 遥控指令
	 */
	public void sendCommand() // 点击找手机发送消息
	{
		// When syncDevice() returns false nothing is sent and no waiting tip is shown.
		if (syncDevice()) {
			showTipsDialogs("提示", "请稍等。。。");
			String url = "http://203.0.113.10:8899/ios/8/s1";
			AjaxParams params = new AjaxParams();
			// The shared parameters from addParams go first, then the account, the current device,
			// the lookup command id and an empty related value.
			addParams(params);
			params.put("account_id", userId);
			params.put("device_id", App.curDeviceId);
			params.put("object_id", DeviceCommand.LOOKUP_WATCH);
			params.put("related", "");
			Callback cb = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					mHandler.sendEmptyMessage(ResultCode.FAILED);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v(tag, "json : " + t);
					// isSuccess and message are read only after super.onSuccess(t) has handled the
					// response; on success the endpoint suffix is passed on as the function code.
					if (isSuccess) {
						sendSuccess("8/s1");
					} else {
						sendAbnormal(message);
					}
				}

			};
			FinalHttp http = new FinalHttp();
			http.get(url, params, cb);
		}
	}

	public void onSuccess(String funCode) {
		super.onSuccess(funCode);
		showToast("指令已发送");
	}

	public void onAbnormal()
	{
		super.onAbnormal();
	}

}
