/*
 * Change-password screen whose view fields are filled by afinal ViewInject annotations. The click
 * attributes name the handler methods for those views. Confirm checks the three fields in turn
 * and, if they pass, posts the old and new password with the account id. A successful reply stores
 * the new password in spUtil under "pwd" and calls sendSuccess. A failed request posts
 * ResultCode.FAILED to mHandler. The onSuccess override adds a success toast after the base
 * handling.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.tools.LogUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 修改密码
 */
public class ChangPSWActivity extends BaseActivity {
    /**
     * Each click attribute is a method name looked up on this activity, so renaming onClickHome,
     * onClickConfirm or onClickForgotLoginPassword without changing the annotation breaks that
     * button.
     */
    @ViewInject(id = R.id.actionbar_title)
    TextView mBarTitle;
    @ViewInject(click = "onClickHome", id = R.id.actionbar_home)
    ImageView mBarHome;
    @ViewInject(click = "onClickAction", id = R.id.actionbar_action)
    TextView mBarAction;
    @ViewInject(id = R.id.psw_old_psw)
    TextView mEdPwd;//旧密码
    @ViewInject(id = R.id.psw_et_psw)
    TextView mEdNewPwd;//新密码
    @ViewInject(id = R.id.psw_et_psw2)
    TextView mEdNewPwd2;//再次输入新密码
    @ViewInject(click = "onClickConfirm", id = R.id.confirm)
    TextView mConfirm;//确定
    @ViewInject(click = "onClickForgotLoginPassword", id = R.id.tv_forgot_login_password)
    TextView tvForgotLoginPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_psw);
        // Injection needs the inflated layout, so it must come after setContentView and before any
        // field such as mBarTitle is used.
        FinalActivity.initInjectedView(this);
        mBarTitle.setText("修改密码");
    }

    public void onClickHome(View v) {
        finish();
    }

    public void onClickForgotLoginPassword(View v) {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }

    public void onClickConfirm(View v) {
        final String oldPwd,mPwd,mPwd2;
        // Inputs are trimmed, so whitespace-only entries count as empty and surrounding spaces are
        // never sent.
        oldPwd = mEdPwd.getText().toString().trim();
        mPwd = mEdNewPwd.getText().toString().trim();
        mPwd2 = mEdNewPwd2.getText().toString().trim();
        // Checks run in order: old password present, then both new fields present, then the two
        // new fields equal; only the first failure is reported.
        if (oldPwd != null && !oldPwd.equals("")) {
            if (!mPwd.equals("") && mPwd != null && !mPwd2.equals("") && mPwd2 != null) {
                // For example "abc" and "abd" show the mismatch toast and no request is sent.
                if (!mPwd.equals(mPwd2)) {
                    showToast("两次输入的密码不一致");
                }else {
                    modifyPwd(oldPwd,mPwd);
                }
            }else {
                showToast("新密码或再次输入密码不能为空");
            }
        } else {
            showToast("原密码不能为空");
        }
    }

    /**
     * 修改密码
     *
     * @param newPwd
     */
    private void modifyPwd(String pwd,final String newPwd) {
        showTipsDialogs("提示", "请稍等。。。");
        AjaxParams params = new AjaxParams();
        // addParams fills in the shared parameters first, then the call adds the three fields
        // specific to this request.
        addParams(params);
        params.put("account_id", userId);
        params.put("password", pwd);
        params.put("password_new", newPwd);
        Callback callback = new Callback(tag){
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failure is reported through mHandler as a message code rather than by touching
                // views from this callback.
                mHandler.sendEmptyMessage(ResultCode.FAILED);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.v(ChangPSWActivity.this.tag, "json : " + t);
                // isSuccess and message are read after super.onSuccess(t) has handled the reply.
                // The locally stored password changes only when the reply reports success.
                if (isSuccess) {
                    spUtil.setValue("pwd", newPwd);
                    sendSuccess("8/s1");
                } else
                    sendAbnormal(message);
            }
        };
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.10:8899/ios/21/s1", params, callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(String serverCode) {
        super.onSuccess(serverCode);
        // Runs after the base class's own onSuccess handling of the server code.
        showToast("修改成功");
    }

    @Override
    public void onAbnormal() {
        super.onAbnormal();
    }
}
