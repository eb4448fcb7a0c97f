/*
 * Binds a new watch to the account using an id and password typed by the user. The action-bar
 * button calls save, which checks both fields and posts them. When the server returns exactly one
 * device in "dt", the callback keeps it in deviceBean and reports "5/s1". The overridden onSuccess
 * then broadcasts an ADD DeviceEvent with that bean on EventBus and closes the screen. Any other
 * number of returned devices is reported through mHandler as ResultCode.FAILED.
 */
package com.dorravik.wemap_20151103.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.adapter.DeviceAdapter;
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.event.DeviceEvent;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class DeviceAddActivity extends BaseActivity {

    @ViewInject(id = R.id.actionbar_title)
    TextView mBarTitle;
    @ViewInject(click = "onClickHome", id = R.id.actionbar_home)
    ImageView mBarHome;
    /**
     * The click binding is resolved by the name "onClickAction", so that method must keep its name
     * and its View parameter.
     */
    @ViewInject(click = "onClickAction", id = R.id.actionbar_action)
    TextView mBarAction;

    @ViewInject(id = R.id.device_id)
    EditText mDeviceId;
    @ViewInject(id = R.id.device_pwd)
    EditText mDevicePwd;

    DeviceAdapter mAdapter = null;
    /**
     * Written by the request callback and read by onSuccess, so it must be set before sendSuccess
     * is called.
     */
    DeviceBean deviceBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add);
        FinalActivity.initInjectedView(this);
        mBarTitle.setText("添加设备");
        mBarAction.setText("保存");
    }

    public void onClickHome(View view) {
        finish();
    }

    public void onClickAction(View view) {
        save();
    }

    /**
     * 保存
     */
    public void save() {
        String deviceId = mDeviceId.getText().toString();
        String devicePwd = mDevicePwd.getText().toString();

        // The id is checked first, so with both fields empty only the device-id toast appears and
        // no request is sent.
        if (TextUtils.isEmpty(deviceId)) {
            showToast(R.string.toast_empty_device_id);
        } else if (TextUtils.isEmpty(devicePwd)) {
            showToast(R.string.toast_empty_pwd);
        } else {
            showTipsDialogs("提示", "请稍等。。。");

            AjaxParams params = new AjaxParams();
            addParams(params);
            params.put("account_id", userId);
            params.put("device_id", deviceId);
            params.put("password", devicePwd);

            Callback callback = new Callback(tag) {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);

                    DeviceAddActivity.this.mHandler.sendEmptyMessage(ResultCode.FAILED);
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtil.v(DeviceAddActivity.this.tag, "login info : " + t);
                    if (isSuccess) {
                        JsonArray jsonArrayStr = root.get("dt").getAsJsonArray();
                        Gson gson = new Gson();
                        List<DeviceBean> deviceList = gson
                                .fromJson(jsonArrayStr,
                                        new TypeToken<List<DeviceBean>>() {
                                        }.getType());
                        // Zero devices or more than one both count as failure, reported with the
                        // same FAILED message a network error produces.
                        if (deviceList != null && deviceList.size() == 1) {
                            deviceBean = deviceList.get(0);

                            sendSuccess("5/s1");
                        } else {
                            DeviceAddActivity.this.mHandler.sendEmptyMessage(ResultCode.FAILED);
                        }
                    } else {
                        sendAbnormal(message);
                    }
                }
            };
            FinalHttp fh = new FinalHttp();
            // Unlike the other device requests, which use get, this one is sent with post.
            fh.post("http://203.0.113.10:8899/ios/5/s1", params, callback);
        }
    }

    @Override
    public void onSuccess(String serverCode) {
        super.onSuccess(serverCode);

        DeviceEvent event = new DeviceEvent();
        event.state = DeviceEvent.STATE.ADD;
        event.deviceBean = deviceBean;
        EventBus.getDefault().post(event);

        finish();
    }

    @Override
    public void onAbnormal() {
        super.onAbnormal();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
