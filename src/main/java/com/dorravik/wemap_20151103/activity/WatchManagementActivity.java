/*
 * Lists the watch control actions and opens a screen for each one: phone finder, the restart,
 * power-off and factory-reset confirmation pages told apart by a "type" extra, the
 * voice-monitoring dialog, and the device list. All clicks pass through one onClick switch on the
 * view id. Power-off also has a direct network path: when the base class calls doOperationDialog
 * with type 2, closeDevice sends the s1 command over HTTP, and the callback reports through
 * sendSuccess with the key "8/s1", which onSuccess(String) matches to show a toast.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.DeviceCommand;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.tools.LogUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 手表管理页面
 */
public class WatchManagementActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlLookingForMobilePhones;// 找手机
    private RelativeLayout rlWatchToRestart;// 手表重启
    private RelativeLayout rlWatchOff;// 关机
    private RelativeLayout rlVoiceMonitoring;// 语音监听
    private RelativeLayout rlReset;// 恢复出厂默认
    private ImageView actionbarHomeIcon;// title home키
    private TextView actionbarActionIcon;// 더보기키

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_management_layout);

        initView();
        // setListener dereferences the fields that initView fills, so swapping these two calls
        // causes a NullPointerException.
        setListener();
    }

    private void setListener() {
        actionbarHomeIcon.setOnClickListener(this);
        actionbarActionIcon.setOnClickListener(this);
        rlLookingForMobilePhones.setOnClickListener(this);
        rlWatchToRestart.setOnClickListener(this);
        rlWatchOff.setOnClickListener(this);
        rlVoiceMonitoring.setOnClickListener(this);
        rlReset.setOnClickListener(this);
    }

    private void initView() {
        rlLookingForMobilePhones = (RelativeLayout) findViewById(R.id.rl_looking_for_mobile_phones);
        rlWatchToRestart = (RelativeLayout) findViewById(R.id.rl_watch_to_restart);
        rlWatchOff = (RelativeLayout) findViewById(R.id.rl_watch_off);
        rlVoiceMonitoring = (RelativeLayout) findViewById(R.id.rl_voice_monitoring);
        rlReset = (RelativeLayout) findViewById(R.id.rl_reset);
        actionbarHomeIcon = (ImageView) findViewById(R.id.actionbar_home_icon);
        actionbarActionIcon = (TextView) findViewById(R.id.actionbar_action_icon);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_home_icon:// 返回
                finish();
                break;
            case R.id.actionbar_action_icon:// 디바이스 목록으로
                Intent intent = new Intent(this, DeviceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_looking_for_mobile_phones:// 找手机
                Intent intent1 = new Intent(this, LookupWatchActivity.class);
                startActivity(intent1);

                break;
            case R.id.rl_watch_to_restart:// 手表重启
                // Restart, power-off and reset all reuse ConfirmThePageActivity, and only the
                // "type" string tells them apart, so these values must match what that page
                // checks.
                Intent intentRestart = new Intent(this, ConfirmThePageActivity.class);
                intentRestart.putExtra("type","cqsb");// cqsb 是重启
                startActivity(intentRestart);
                break;
            case R.id.rl_watch_off:
                Intent intent2 = new Intent(this, ConfirmThePageActivity.class);// 跳转到关机界面
                intent2.putExtra("type","sbgj");// sbgj 是关机
                startActivity(intent2);
                break;
            case R.id.rl_voice_monitoring:// 语音监听——监护
                Intent intentMonitoring = new Intent(this, DialogActivtiy.class);// 跳转到语音监听界面
                intentMonitoring.putExtra("listen", "1");// 监听号码须是手机号
                startActivity(intentMonitoring);
                break;
            case R.id.rl_reset:
                Intent intentV1 = new Intent(this, ConfirmThePageActivity.class);
                intentV1.putExtra("type","hfcc");// hfcc 是恢复出厂
                startActivity(intentV1);
                break;
            default:
                break;
        }
    }

    /**
     * 重写父类方法
     * 弹出框操作
     */
    @Override
    public void doOperationDialog(int type) {
        super.doOperationDialog(type);
        // Only type 2 triggers the power-off request; any other type gets just the base class
        // handling.
        if (type == 2){
            closeDevice();
        }
    }


    /**
     * 关机 s1接口
     */
    public void closeDevice() {
        // When syncDevice returns false, no dialog is shown and no request is sent.
        if (!syncDevice()) {
            return;
        }
        // The wait dialog is shown before the request is built and sent.
        showTipsDialogs("提示", "请稍等。。。");
        AjaxParams params = new AjaxParams();
        // The base class's common parameters go in first, then the account, device and command
        // fields.
        addParams(params);
        params.put("account_id", userId);
        params.put("device_id", App.curDeviceId);
        // object_id carries the command constant, and related is sent as an empty string.
        params.put("object_id", DeviceCommand.CLOSE_DEVICE);
        params.put("related", "");
        String url = "http://203.0.113.10:8899/ios/8/s1";
        Callback callback = new Callback(tag) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failure posts ResultCode.FAILED to the activity's handler instead of touching
                // the UI from the callback.
                WatchManagementActivity.this.mHandler.sendEmptyMessage(ResultCode.FAILED);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.v(WatchManagementActivity.this.tag, "onSuccess : " + t);
                // isSuccess and message are read from the Callback after super.onSuccess has
                // handled the response text.
                if (isSuccess) {
                    // This key is the exact string onSuccess(String) below compares against.
                    WatchManagementActivity.this.sendSuccess("8/s1");
                } else {
                    WatchManagementActivity.this.sendAbnormal(message);
                }
            }
        };
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.get(url, params, callback);
    }


    /**
     * 重写父类成功方法
     * @param serverCode 服务器返回参数
     */
    @Override
    public void onSuccess(String serverCode) {
        super.onSuccess(serverCode);
        // serverCode must be non-null; any key other than "8/s1" shows a dialog with the
        // verion_is_latest text.
        if (serverCode.equals("8/s1")) {
            showToast("关机指令已下达");

        } else {
            showUnchoiceDialog(-1, getString(R.string.verion_is_latest));
        }
    }

}
