/*
 * Shows and edits up to four SOS numbers for the current device through one server endpoint.
 * onCreate sends a query request, and its reply stores "family_num" in sosBean. Save switches
 * current_cate to modify and sends the non-empty fields joined by "|". The onSuccess override
 * picks its branch from current_cate. For a query it fills the fields; for a modify it toasts and
 * saves the numbers locally.
 */
package com.dorravik.wemap_20151103.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.bean.SosBean;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.tools.SPUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class SosActivity extends BaseActivity {

    /**
     * These are the cate_id codes sent to the server. Only the query and modify codes are sent
     * here.
     */
    private static final String CATE_QUERY = "0";
    private static final String CATE_ADD = "1";
    private static final String CATE_MODIFY = "2";
    private static final String CATE_DEL = "3";


    /**
     * Starts as query so that the first onSuccess fills the form. Only onClickAction changes it,
     * and only to modify.
     */
    private String current_cate = CATE_QUERY;

    @ViewInject(id = R.id.actionbar_title)
    TextView mBarTitle;
    @ViewInject(id = R.id.actionbar_action, click = "onClickAction")
    TextView mBarAction;
    @ViewInject(id = R.id.actionbar_home, click = "onClickHome")
    ImageView mBarHome;

    @ViewInject(id = R.id.sos_value1)
    EditText mSosValue1;
    @ViewInject(id = R.id.sos_value2)
    EditText mSosValue2;
    @ViewInject(id = R.id.sos_value3)
    EditText mSosValue3;
    @ViewInject(id = R.id.sos_value4)
    EditText mSosValue4;

    private SosBean sosBean;

    /**
     * Holds the "|"-joined numbers between the modify request and onSuccess, which stores them.
     */
    String sosValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_settings_);
        FinalActivity.initInjectedView(this);
        mBarTitle.setText(R.string.sos_number);
        mBarAction.setText(R.string.save);
        sosBean = new SosBean();
        loadSosData();
    }

    public void initView() {
        // After toList, the fields are read from sosBean.count and sosBean.sosList. Entries past
        // the fourth are ignored, and fields without an entry keep their current text.
        sosBean.toList();
        if (sosBean.count > 0)
        {
            for (int i = 0; i < sosBean.count; i++) {
                if (i == 0) {
                    mSosValue1.setText(sosBean.sosList[i]);
                } else if (i == 1) {
                    mSosValue2.setText(sosBean.sosList[i]);
                } else if (i == 2) {
                    mSosValue3.setText(sosBean.sosList[i]);
                } else if (i == 3) {
                    mSosValue4.setText(sosBean.sosList[i]);
                }
            }
        }
    }

    public void onClickHome(View v) {
        finish();
    }

    public void onClickAction(View v) {
        current_cate = CATE_MODIFY;
        modifySosNum();
    }

    public void loadSosData() {
        // Without a synced device, no request is made and the fields stay empty.
        if (!syncDevice())
            return;
        AjaxParams params = new AjaxParams();
        addParams(params);
        params.put("account_id", userId);
        params.put("device_id", App.curDeviceId);
        params.put("cate_id", CATE_QUERY);
        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mHandler.sendEmptyMessage(ResultCode.FAILED);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.v(SosActivity.this.tag, "info : " + t);
                if (isSuccess) {
                    // The raw joined string is kept on the bean; initView splits it later through
                    // toList.
                    sosBean.sos_num = root.get("family_num").getAsString();
                    sendSuccess("10/s1");
                } else {
                    // 显示提示信息
                    sendAbnormal(message);
                }
            }
        };
        new FinalHttp().get("http://203.0.113.10:8899/ios/10/s1", params, callback);
    }

    public void modifySosNum() {
        if (!syncDevice()) {
            return;
        }
        // A separator is added only when the buffer is already non-empty, so blank fields leave no
        // gaps. Example: "111", "", "333", "" gives "111|333"; all four blank gives "".
        StringBuffer sos_num = new StringBuffer();
        if (!"".equals(mSosValue1.getText().toString())) {
            sos_num.append(mSosValue1.getText().toString());
        }
        if (!"".equals(mSosValue2.getText().toString())) {
            if (!"".equals(sos_num.toString())) {
                sos_num.append("|");
            }
            sos_num.append(mSosValue2.getText().toString());
        }
        if (!"".equals(mSosValue3.getText().toString())) {
            if (!"".equals(sos_num.toString())) {
                sos_num.append("|");
            }
            sos_num.append(mSosValue3.getText().toString());
        }
        if (!"".equals(mSosValue4.getText().toString())) {
            if (!"".equals(sos_num.toString())) {
                sos_num.append("|");
            }
            sos_num.append(mSosValue4.getText().toString());
        }
        sosValue = sos_num.toString();
        AjaxParams params = new AjaxParams();
        addParams(params);
        params.put("account_id", userId);
        params.put("device_id", App.curDeviceId);
        params.put("cate_id", CATE_MODIFY);
        // family_num carries the joined numbers, and may be empty if every field is blank.
        params.put("family_num", sosValue);
        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mHandler.sendEmptyMessage(ResultCode.FAILED);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.v(SosActivity.this.tag, "info : " + t);
                if (isSuccess) {
                    sendSuccess("10/s1");
                } else {
                    sendAbnormal(message);
                }
            }
        };
        new FinalHttp().get("http://203.0.113.10:8899/ios/10/s1", params, callback);
    }

    @Override
    public void onSuccess(String serverCode) {
        super.onSuccess(serverCode);
        if (current_cate.equals(CATE_MODIFY)) {
            showToast(R.string.toast_save_success);
            // The regex escapes the pipe. Example: "111|333" is stored as "111;333".
            spUtil.setValue(SPUtil.SOS_VALUE,sosValue.replaceAll("\\|", ";"));

        } else if (current_cate.equals(CATE_QUERY)) {
            initView();
        }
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
