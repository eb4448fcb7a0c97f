/*
 * Shows the account's bound watches in a list and lets the user remove one or make it the current
 * device. onCreate attaches a WatchManagementAdapter to the list and calls loadData when the
 * network is up; loadData replaces App.deviceList with the server's list and reports a code
 * through sendSuccess. Tapping a row stores its index in position and opens a two-choice dialog;
 * each choice asks for confirmation with showOperationDialog type 0 or 1. doOperationDialog then
 * routes that type to delDevice or changeDevice on App.deviceList.get(position). Each request
 * reports its code through sendSuccess, and this activity's onSuccess checks the same codes to
 * show a toast and, after a delete, reload the list.
 */
package com.dorravik.wemap_20151103.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.adapter.WatchManagementAdapter;
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.event.DeviceEvent;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.tools.SPUtil;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class DeviceActivity extends BaseActivity {

    @ViewInject(id = R.id.actionbar_title)
    TextView mBarTitle;
    @ViewInject(click = "onClickHome", id = R.id.actionbar_home)
    ImageView mBarHome;
    /**
     * Not annotated for injection, so onCreate looks it up and sets its click listener by hand.
     */
    TextView actionbar_action;
    @ViewInject(id = R.id.devicelist)
    ListView mDeviceListView;
    /**
     * Replaced with a fresh instance after a successful delete, so code must not keep its own
     * reference to the adapter.
     */
    WatchManagementAdapter mAdapter = null;

    ImageView mBarAction;
    /**
     * Index of the last tapped row, read after the user confirms. It indexes App.deviceList, so
     * the list rows are taken to be in that list's order.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        FinalActivity.initInjectedView(this);
        mBarTitle.setText("添加设备");
        actionbar_action = (TextView) findViewById(R.id.actionbar_action);
        actionbar_action.setText("添加手表");
        actionbar_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAction();
            }
        });
        mAdapter = new WatchManagementAdapter(this);
        mDeviceListView.setAdapter(mAdapter);
        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The qualifier is required because the listener's parameter of the same name
                // shadows the field.
                DeviceActivity.this.position = position;
                popupDialog(position);
            }
        });

        // Without a network nothing is requested and the list stays empty until loadData runs
        // again.
        if (isNetworkAvailable()) {
            loadData();
        } else {
            showToast("请重新刷新数据。。。");
        }
    }

    private void popupDialog(int position) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The custom layout is set after show(), because the AlertDialog builds its own content
        // when it is first shown and would otherwise replace this layout.
        dialog.show();
        dialog.getWindow().setContentView(layout);

        TextView tv_remove = (TextView) layout.findViewById(R.id.tv_remove);
        tv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 0 marks removal for doOperationDialog. The menu is dismissed, but the
                // confirmation it opened stays up.
                showOperationDialog(R.string.warm_prompt, "是否移除设备", 0);
                dialog.dismiss();
            }
        });
        TextView tv_switch = (TextView) layout.findViewById(R.id.tv_switch);
        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 1 marks switching the current device.
                showOperationDialog(R.string.warm_prompt, "是否切换设备", 1);
                dialog.dismiss();
            }
        });
        LogUtils.d("====" + App.deviceList.get(position).getStatus().has_auth);
    }


    @Override
    public void doOperationDialog(int type) {
        super.doOperationDialog(type);

        if (type == 0) {
            setRemove();
        } else if (type == 1) {
            setChangeDevice();
        }
    }

    private void setRemove() {
        delDevice(App.deviceList.get(position));
    }


    private void setChangeDevice() {
        changeDevice(App.deviceList.get(position));
    }

    public void onClickAction() {
        Intent intent = new Intent(this, BindImmediatelyActivity.class);
        startActivity(intent);
    }

    public void onClickHome(View v) {
        finish();
    }

    @Override
    public void onSuccess(String serverCode) {
        super.onSuccess(serverCode);
        if (serverCode.equals("6/s1")) {
            showToast("成功删除");
            mAdapter = new WatchManagementAdapter(DeviceActivity.this);
            mDeviceListView.setAdapter(mAdapter);
            loadData();
        } else if (serverCode.equals("7/s1")) {
            showToast("成功切换");
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAbnormal() {
        super.onAbnormal();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 显示设备列表
     */
    public synchronized void loadData() {
        // addParams fills the shared request fields before the account id is added.
        AjaxParams params = new AjaxParams();
        addParams(params);
        params.put("account_id", userId);

        Callback callback = new Callback(tag) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                DeviceActivity.this.mHandler.sendEmptyMessage(ResultCode.FAILED);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.v("json : " + t);
                // isSuccess, root and message are Callback fields, read only after
                // super.onSuccess(t) has run.
                if (isSuccess) {
                    JsonArray jsonArrayStr = root.get("dt").getAsJsonArray();
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic List<DeviceBean> type, which Gson needs to
                    // build DeviceBean elements rather than plain maps.
                    List<DeviceBean> deviceList = gson
                            .fromJson(jsonArrayStr,
                                    new TypeToken<List<DeviceBean>>() {
                                    }.getType());
                    // An empty or null array leaves App.deviceList untouched and reports
                    // sendEmpty. Otherwise the whole list is cleared and refilled, so no stale
                    // entries remain.
                    if (deviceList != null && deviceList.size() > 0) {
                        App.clearDeviceList();
                        App.addDeviceToList(deviceList);

                        sendSuccess("4/s1");
                    } else {
                        sendEmpty();
                    }
                }else{
                    sendAbnormal(message);
                }
            }
        };
        FinalHttp fh = new FinalHttp();
        // The request path ends with the same code that is later passed to sendSuccess.
        fh.get("http://203.0.113.10:8899/ios/4/s1", params, callback);
    }


    /**
     * 删除设备
     */
    public void delDevice(final DeviceBean deviceBean) {
        // The device marked as current in App.curDeviceId cannot be removed. The toast is shown
        // and no request is made.
        if (deviceBean.device_id.equals(App.curDeviceId)) {
            showToast("选中的设备不能删除！");
        } else {
            showTipsDialogs("提示", "请稍等。。。");

            AjaxParams params = new AjaxParams();
            addParams(params);
            params.put("account_id", userId);
            params.put("device_id", deviceBean.device_id);

            Callback callback = new Callback(tag) {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);

                    DeviceActivity.this.mHandler.sendEmptyMessage(ResultCode.FAILED);
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtil.v(DeviceActivity.this.tag, "login info : " + t);
                    if (isSuccess) {
                        // The DEL event carries the removed bean so subscribers can drop it
                        // themselves. App.deviceList changes only when onSuccess triggers a
                        // reload.
                        DeviceEvent event0 = new DeviceEvent();
                        event0.state = DeviceEvent.STATE.DEL;
                        event0.deviceBean = deviceBean;
                        EventBus.getDefault().post(event0);

                        sendSuccess("6/s1");
                    } else {
                        sendAbnormal(message);
                    }
                }
            };
            FinalHttp fh = new FinalHttp();
            fh.get("http://203.0.113.10:8899/ios/6/s1", params, callback);
        }
    }

    /**
     * 修改设备
     */
    public void modifyDevice(DeviceBean deviceBean) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 切换当前设备
     */
    public void changeDevice(final DeviceBean deviceBean) {
        // Unlike delDevice, there is no check here, so switching to the device that is already
        // current still sends a request.
        showTipsDialogs("提示", "请稍等。。。");

        AjaxParams params = new AjaxParams();
        addParams(params);
        params.put("account_id", userId);
        params.put("device_id", deviceBean.device_id);
        // object_id and onoff are sent as fixed values for every switch.
        params.put("object_id", "3");
        params.put("onoff", "1");

        Callback callback = new Callback(tag) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                DeviceActivity.this.mHandler.sendEmptyMessage(ResultCode.FAILED);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.v(DeviceActivity.this.tag, "onSuccess : " + t);
                if (isSuccess) {
                    // The id and the bean are both updated so they stay in step, and the id is
                    // also stored under SPUtil.DEVICE_ID.
                    App.curDeviceId = deviceBean.device_id;
                    App.curDevice = deviceBean;
                    spUtil.setValue(SPUtil.DEVICE_ID, App.curDeviceId);

                    sendSuccess("7/s1");
                } else {
                    sendAbnormal(message);
                }
            }
        };
        FinalHttp fh = new FinalHttp();
        fh.get("http://203.0.113.10:8899/ios/7/s1", params, callback);
    }

    /**
     * Opens the account's auth_link in WebViewActivity under the "url" extra.
     */
    public void verified() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", App.mAccountBean.auth_link);
        startActivity(intent);
    }

}
