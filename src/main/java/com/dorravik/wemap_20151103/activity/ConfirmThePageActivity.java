/*
 * Confirmation screen for one of three watch commands, picked by the "type" intent extra: "cqsb"
 * reboot, "sbgj" shutdown and "hfcc" factory reset, going by the texts each one shows. initData
 * fills the texts for that type, the confirm button opens an operation dialog with a numeric code,
 * and doOperationDialog maps that code to the matching request method. Each request sends a
 * DeviceCommand object_id with an empty related value and reports success with the same "8/s1"
 * code.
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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class ConfirmThePageActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Read once in onCreate and compared in both initData and onClick; any other value leaves the
	 * default texts, and the confirm button then does nothing.
	 */
	String type;

	TextView tvConfirmButtonS;
	TextView tvText1;
	TextView tvText2,actionbarTitle;
	ImageView actionbar_home;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmthepage_layout);
		// The "type" extra must be present, since initData calls equals on it straight away.
		type = getIntent().getStringExtra("type");
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initData() {
		if (type.equals("cqsb")) {
			actionbarTitle.setText("手表重启？");
			tvText1.setText("确定重启");
			tvText2.setText("重启后手表会断开网络并重新启动");
			tvConfirmButtonS.setText("启动");
		} else if (type.equals("sbgj")) {
			actionbarTitle.setText("手表关机");
			tvText1.setText("确认关机？");
			tvText2.setText("关机后只能通过长按手表开机键进行开机");
			tvConfirmButtonS.setText("关机");
		} else if (type.equals("hfcc")) {
			actionbarTitle.setText("手表恢复原厂设置");
			tvText1.setText("确认恢复原厂设置？");
			tvText2.setText("恢复原厂设置后手表中的所有记录将被清空，并解绑当前APP所有用户的关系");
			tvConfirmButtonS.setText("恢复原厂设置");
		}
	}

	private void initView() {
		tvConfirmButtonS = (TextView) findViewById(R.id.tv_confirm_button_s);
		tvConfirmButtonS.setOnClickListener(this);

		tvText1 = (TextView) findViewById(R.id.tv_text1);
		tvText2 = (TextView) findViewById(R.id.tv_text2);
		
		actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
		actionbar_home = (ImageView) findViewById(R.id.actionbar_home);
		actionbar_home.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm_button_s:
			if(type.equals("cqsb")){
				// The codes passed here are 0 for reboot, 2 for shutdown and 1 for factory reset,
				// and they must match the branches in doOperationDialog.
				showOperationDialog(R.string.warm_prompt, "是否发送重启设备指令", 0);
			}else if(type.equals("sbgj")){
				showOperationDialog(R.string.warm_prompt, "是否发送手表关机指令", 2);
			}else if(type.equals("hfcc")){
				showOperationDialog(R.string.warm_prompt, "是否发送恢复出厂设置指令", 1);
			}
			break;
		case R.id.actionbar_home:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the shutdown command and shows a wait dialog until the callback reports back.
	 */
	public void closeDevice() {
		if (syncDevice()) {
			showTipsDialogs("提示", "请稍等。。。");
			AjaxParams params = new AjaxParams();
			addParams(params);
			params.put("account_id", userId);
			params.put("device_id", App.curDeviceId);
			params.put("object_id", DeviceCommand.CLOSE_DEVICE);
			// The command needs no extra data, so related is sent empty, as in the other two
			// commands.
			params.put("related", "");
			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					mHandler.sendEmptyMessage(ResultCode.FAILED);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v(ConfirmThePageActivity.this.tag, "onSuccess : " + t);
					if (isSuccess) {
						// All three commands report "8/s1", so onSuccess cannot tell which command
						// was sent.
						sendSuccess("8/s1");
					} else {
						sendAbnormal(message);
					}
				}
			};
			FinalHttp http = new FinalHttp();
			http.get("http://203.0.113.1:8899/ios/8/s1", params, callback);
		}
	}

	@Override
	public void onSuccess(String serverCode) {
		super.onSuccess(serverCode);
		// Any other code shows the dialog with the latest-version text instead of the toast.
		if (serverCode.equals("8/s1")) {
			showToast("指令已下达");
		} else {
			showUnchoiceDialog(-1, getString(R.string.verion_is_latest));
		}
	}

	@Override
	public void doOperationDialog(int type) {
		super.doOperationDialog(type);
		if (type == 0) {// 1:恢复出厂设置；0:重启
			// 重启
			setReboot();
		} else if(type == 1){
			// 恢复出厂设置
			setRestoreFactory();
		}else if (type == 2){
			closeDevice();
		}
	}

	/**
	 * 恢复出厂设置
	 */
	private void setRestoreFactory() {
		// Same request as closeDevice, except that object_id asks for a factory reset.
		if (syncDevice()) {
			showTipsDialogs("提示", "请稍等。。。");
			AjaxParams params = new AjaxParams();
			addParams(params);
			params.put("account_id", userId);
			params.put("device_id", App.curDeviceId);
			params.put("object_id", DeviceCommand.RESTOREFACTORY);
			params.put("related", "");
			Callback callback = new Callback(tag) {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					mHandler.sendEmptyMessage(ResultCode.FAILED);
				}

				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v(ConfirmThePageActivity.this.tag, "onSuccess : " + t);
					if (isSuccess) {
						sendSuccess("8/s1");
					} else {
						sendAbnormal(message);
					}
				}
			};
			FinalHttp http = new FinalHttp();
			http.get("http://203.0.113.1:8899/ios/8/s1", params, callback);
		}
	}

	/**
	 * 重启
	 */
	private void setReboot() {
		// Same request as closeDevice, except that object_id asks for a reboot.
		if (syncDevice()) {
			showTipsDialogs("提示", "请稍等。。。");
			AjaxParams params = new AjaxParams();
			addParams(params);
			params.put("account_id", userId);
			params.put("device_id", App.curDeviceId);
			params.put("object_id", DeviceCommand.REBOOT);
			params.put("related", "");
			Callback callback = new Callback(tag) {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					mHandler.sendEmptyMessage(ResultCode.FAILED);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v(ConfirmThePageActivity.this.tag, "onSuccess : " + t);
					if (isSuccess) {
						sendSuccess("8/s1");
					} else {
						sendAbnormal(message);
					}
				}
			};
			FinalHttp http = new FinalHttp();
			http.get("http://203.0.113.1:8899/ios/8/s1", params, callback);
		}
	}
}
