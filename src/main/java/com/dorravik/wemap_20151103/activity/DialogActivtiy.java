/*
 * Dialog-styled activity that asks for a phone number and sends it to the current device as the
 * related value of command object "2". On success it stores the number under SPUtil.LISTEN_NUM and
 * closes. The field starts with the last stored number. When the launching intent carries a
 * non-empty "listen" extra, the field switches to phone input and the text must pass
 * StringUtil.isPhoneNumber.
 */
package com.dorravik.wemap_20151103.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.tools.SPUtil;
import com.dorravik.wemap_20151103.utils.StringUtil;
import com.google.gson.JsonObject;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class DialogActivtiy extends BaseActivity implements View.OnClickListener{
    private EditText et_s;
    private TextView cancel_btn_s, confirm_btn_s;
    String objectId = "";
    String listen = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        // Together with onKeyDown swallowing Back, this leaves the two buttons as the only way to
        // close the dialog.
        setFinishOnTouchOutside(false);
        listen=getIntent().getStringExtra("listen");


        findViewById();
        setListener();
        et_s.setText(spUtil.getValue(SPUtil.LISTEN_NUM));

        if(!TextUtils.isEmpty(listen)){
            et_s.setHint("");
            // With a listen extra present, the hint is cleared and the keyboard switches to
            // phone-number input.
            et_s.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }
    public void findViewById() {
        et_s = (EditText) findViewById(R.id.et_s);
        cancel_btn_s = (TextView) findViewById(R.id.cancel_btn_s);
        confirm_btn_s = (TextView) findViewById(R.id.confirm_btn_s);
    }
    public void setListener() {
        cancel_btn_s.setOnClickListener(this);
        confirm_btn_s.setOnClickListener(this);
    }
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn_s:
                finish();
                break;

            case R.id.confirm_btn_s:
                onClickSingleVoice();
                break;
        }
    }
    public void onClickSingleVoice() {

        // Nothing is sent unless checkValue passes; checkValue shows its own toast when it fails.
        if (checkValue()) {
            objectId = "2";
            sendCommand();
        }
    }
    public boolean checkValue() {
        boolean bValue = false;
        if (et_s != null && !et_s.getText().toString().equals("")) {
            // Passes unless listen is non-empty and the text is not a phone number; with no listen
            // extra any non-empty text is accepted, and with one set, "abc" is refused.
            if(!(!TextUtils.isEmpty(listen)&&!StringUtil.isPhoneNumber(et_s.getText().toString()))){
                bValue = true;
            }else {
                showToast("请输入正确的手机号！");
            }

        } else {
            showToast("手机号码不能为空!");
        }

        return bValue;
    }
    // 屏蔽返回键，只能通过按钮关闭
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void sendCommand() {
        // Nothing is sent, and no message is shown here, when the base class's syncDevice()
        // returns false.
        if (syncDevice()) {
            showTipsDialogs("提示", "请稍等。。。");
            AjaxParams params = new AjaxParams();
            addParams(params);
            params.put("account_id", userId);
            params.put("device_id", App.curDeviceId);
            params.put("object_id", objectId);
            JsonObject jsonObject  = new JsonObject();
            // The number is wrapped as {"mobile": number} and sent by GET as the related
            // parameter, alongside object_id.
            jsonObject.addProperty("mobile",et_s.getText().toString());
            params.put("related", jsonObject.toString());
            Callback callback = new Callback(tag) {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    mHandler.sendEmptyMessage(ResultCode.FAILED);
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtil.v(DialogActivtiy.this.tag,"json : " + t);
                    if (isSuccess) {
                        // The server code "8/s1" is handed to sendSuccess; a reply without success
                        // goes to sendAbnormal with the server message.
                        sendSuccess("8/s1");
                    }else {
                        sendAbnormal(message);
                    }
                }
            };
            FinalHttp http = new FinalHttp();
            http.get("http://203.0.113.10:8899/ios/8/s1", params, callback);
        }
    }
    @Override
    public void onSuccess(String serverCode) {
        // The number is saved only after the server accepts the command, so a failed send keeps
        // the previously stored value.
        super.onSuccess(serverCode);
        showToast("指令已发送");
        String value = et_s.getText().toString();
        spUtil.setValue(SPUtil.LISTEN_NUM,value);
        finish();
    }

    @Override
    public void onAbnormal() {
        super.onAbnormal();
    }
}
