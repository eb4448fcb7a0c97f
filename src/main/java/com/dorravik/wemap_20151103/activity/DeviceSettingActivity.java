/*
 * Settings screen for the current watch, covering the SOS number, work mode, refresh interval and
 * power-off. Row taps open SosActivity, a choice list (type 0 for work mode, type 1 for refresh),
 * or a power-off confirmation, whose results arrive in doArrayDialog and doOperationDialog. The
 * refresh interval is only saved locally under SPUtil.REFRESH_TIME. Work-mode changes and
 * power-off are sent for App.curDeviceId, and only when syncDevice() returns true. curIndex
 * carries the chosen mode from the dialog to onSuccess, which updates App.curDevice and the label
 * only after the server confirms.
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
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.bean.DeviceCommand;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.tools.SPUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class DeviceSettingActivity extends BaseActivity {

    /**
     * Taken from the "device" intent extra and used here only to pass on to SosActivity.
     */
    private DeviceBean deviceBean = null;
    @ViewInject(click = "onClickHome", id = R.id.actionbar_home)
    ImageView mHome;
    @ViewInject(id = R.id.actionbar_title)
    TextView mTitle;
    @ViewInject(id = R.id.tv_sos_value)
    TextView mSosValue;
    @ViewInject(click = "onClickSos", id = R.id.tv_sos_lyt)
    RelativeLayout mSosLyt;
    @ViewInject(id = R.id.tv_work_value)
    TextView mWorkValue;
    @ViewInject(click = "onClickWork", id = R.id.tv_work_lyt)
    RelativeLayout mWorkLyt;
    @ViewInject(click = "onClickClosePower", id = R.id.tv_close_power_lyt)
    RelativeLayout mClosePowerLyt;
    @ViewInject(id = R.id.tv_refresh_value)
    TextView mRefreshValue;
    @ViewInject(click = "onClickRefresh", id = R.id.tv_refresh_lyt)
    RelativeLayout mRefreshLyt;
    /**
     * The index doubles as the onoff value sent by changeWorkMode: 0 is the first label, 1 the
     * second, matching initData treating work_mode "1" as the second.
     */
    private String arrays[] = {"正常模式:10分钟/次", "省电模式:1小时/次"};
    /**
     * Kept in step with refreshArrays: picking index 2 shows "30秒" in the list, stores "30" and
     * displays "30" plus the R.string.ss suffix.
     */
    private String refreshTitleArrays[] = {"10秒", "20秒", "30秒", "40秒", "50秒", "60秒"};
    private String refreshArrays[] = {"10", "20", "30", "40", "50", "60"};

    /**
     * Index of the last choice from either list; onSuccess uses it to apply the confirmed work
     * mode.
     */
    int curIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_setting);
        FinalActivity.initInjectedView(this);
        mTitle.setText("终端设置");
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("device");
        // Falls back to "60" when nothing has been stored or the stored value is empty.
        String time = "60";
        if (spUtil.getValue(SPUtil.REFRESH_TIME) != null && !"".equals(spUtil.getValue(SPUtil.REFRESH_TIME)))
            time = spUtil.getValue(SPUtil.REFRESH_TIME);
        mRefreshValue.setText(time + getString(R.string.ss));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Run on every resume rather than once, so the labels reflect changes made while
        // SosActivity was open.
        initData();
    }

    public void initData() {

        // With no current device the labels keep their layout defaults.
        if (App.curDevice != null) {
            // Any value other than "1", including null, shows the first mode.
            String workMode = App.curDevice.status.work_mode;
            if ("1".equals(workMode)) {
                mWorkValue.setText("省电模式:1小时/次");
            } else {
                mWorkValue.setText("正常模式:10分钟/次");
            }

            String sosValue = spUtil.getValue(SPUtil.SOS_VALUE);
            if (!"".equals(sosValue)) {
                mSosValue.setText(sosValue);
            }

        }

    }

    public void onClickHome(View v) {
        finish();
    }

    public void onClickSos(View v) {
        Intent intent = new Intent(this, SosActivity.class);
        intent.putExtra("device", deviceBean);
        startActivity(intent);

    }

    public void onClickWork(View v) {
        showArrayChooseDialog(0, "工作模式", arrays, 0);

    }

    public void onClickClosePower(View v) {
        // doOperationDialog ignores the type and always powers off, so this is the only
        // confirmation this screen can raise.
        showOperationDialog(R.string.warm_prompt, getString(R.string.close_device_hint), 0);
    }

    public void onClickRefresh(View v) {
        showArrayChooseDialog(1, "刷新频率", refreshTitleArrays, 0);
    }

    @Override
    public void doArrayDialog(int type, int index) {
        super.doArrayDialog(type, index);
        // Set before any request starts, because onSuccess reads it when the reply arrives.
        curIndex = index;
        if (type == 0) {
            changeWorkMode(curIndex);
        } else if (type == 1) {
            // A refresh choice never contacts the server; it takes effect by updating the stored
            // value and the label immediately.
            String time = refreshArrays[curIndex];
            spUtil.setValue(SPUtil.REFRESH_TIME, time);
            mRefreshValue.setText(time + getString(R.string.ss));
        }
    }

    @Override
    public void doOperationDialog(int type) {
        super.doOperationDialog(type);
        closeDevice();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 关机
     */
    public void closeDevice() {
        // When syncDevice() returns false, nothing is sent and no progress dialog appears.
        if (syncDevice()) {
            showTipsDialogs("提示", "请稍等。。。");

            AjaxParams params = new AjaxParams();
            addParams(params);
            params.put("account_id", userId);
            params.put("device_id", App.curDeviceId);
            // The command comes from DeviceCommand.CLOSE_DEVICE, and the related field is sent
            // empty.
            params.put("object_id", DeviceCommand.CLOSE_DEVICE);
            params.put("related", "");

            Callback callback = new Callback(tag) {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    DeviceSettingActivity.this.mHandler.sendEmptyMessage(ResultCode.FAILED);
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtil.v(DeviceSettingActivity.this.tag, "onSuccess : " + t);
                    if (isSuccess) {
                        sendSuccess("8/s1");
                    } else {
                        sendAbnormal(message);
                    }
                }
            };
            FinalHttp fh = new FinalHttp();
            fh.get("http://203.0.113.10:8899/ios/8/s1", params, callback);
        }
    }

    /**
     * 切换工作模式
     */
    public void changeWorkMode(int index) {
        if (syncDevice()) {
            showTipsDialogs("提示", "请稍等。。。");
            AjaxParams params = new AjaxParams();
            addParams(params);
            params.put("account_id", userId);
            params.put("device_id", App.curDeviceId);
            params.put("object_id", "2");
            // For example, picking the second mode sends onoff "1".
            params.put("onoff", index + "");

            Callback callback = new Callback(tag) {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);

                    DeviceSettingActivity.this.mHandler.sendEmptyMessage(ResultCode.FAILED);
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtil.v(DeviceSettingActivity.this.tag, "onSuccess : " + t);
                    if (isSuccess) {
                        // Uses the same code "7/s1" as device switching in DeviceActivity; in this
                        // activity onSuccess reads it as a work-mode change.
                        sendSuccess("7/s1");
                    } else {
                        sendAbnormal(message);
                    }
                }
            };
            FinalHttp fh = new FinalHttp();
            fh.get("http://203.0.113.10:8899/ios/7/s1", params, callback);
        }
    }

    @Override
    public void onSuccess(String serverCode) {
        super.onSuccess(serverCode);
        if (serverCode.equals("8/s1")) {
            showToast("关机指令已下达");
        } else if (serverCode.equals("7/s1")) {
            // Saved as the index string, so a later initData shows the confirmed mode. For
            // example, index 1 stores "1" and shows the second label.
            App.curDevice.status.work_mode = curIndex + "";
            String name = arrays[curIndex];
            mWorkValue.setText(name);
        }
    }

    @Override
    public void onAbnormal() {
        super.onAbnormal();
    }
}
