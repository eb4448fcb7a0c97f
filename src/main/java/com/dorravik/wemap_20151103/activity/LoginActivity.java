/*
 * Signs in with account and password. The form is checked and posted with push and build data, and
 * the parsed account becomes App.mAccountBean and is saved before MapActivity opens. WeChat
 * sign-in instead caches the authorization data and hands off to StartupItemsActivity. Two links
 * open registration and password recovery.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.AccountBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.utils.ACache;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.dorravik.wemap_20151103.utils.OtherUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 登录：账号密码登录(2/s1)，成功后进入地图；也可去注册、找回密码或微信登录。
 */
public class LoginActivity extends BaseActivity {
    @ViewInject(id = R.id.actionbar_title)
    TextView mBarTitle;
    @ViewInject(id = R.id.actionbar_home, click = "onClickHome")
    ImageView mBarHome;
    @ViewInject(id = R.id.et_login_account)
    EditText mAccount;
    @ViewInject(id = R.id.et_login_password)
    EditText mPwd;
    @ViewInject(id = R.id.btn_login, click = "onClickLogin")
    Button mLogin;
    @ViewInject(id = R.id.tv_login_register, click = "onClickRegister")
    TextView mRegister;
    @ViewInject(id = R.id.tv_login_forget, click = "onClickForget")
    TextView mForget;
    @ViewInject(id = R.id.tv_login_weixin, click = "onClickWeixin")
    TextView mWeixin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        FinalActivity.initInjectedView(this);

        mBarTitle.setText("登录");
    }

    /**
     * 与 StartupItemsActivity.onClickLogin 相同的 2/s1 登录，账号密码取自输入框
     */
    public void onClickLogin(View v) {
        // Only the account is trimmed; the password is sent exactly as typed, spaces included.
        String name = mAccount.getText().toString().trim();
        final String pwd = mPwd.getText().toString();
        // Each empty field stops here with its own toast, before any dialog or network call.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.toast_empty_name);
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.toast_empty_pwd);
            return;
        }
        showTipsDialogs("提示", "请稍等。。。");
        AjaxParams params = new AjaxParams();
        // Shared parameters from the base class go in before the login fields.
        addParams(params);
        params.put("account", name);
        params.put("password", pwd);
        // Sends this device's JPush registration id and the app version along with the
        // credentials.
        params.put("push_id", JPushInterface.getRegistrationID(LoginActivity.this));
        params.put("app_build", String.valueOf(OtherUtils.getAppVersion(this)));
        // Callback's onSuccess parses the reply into root, isSuccess and message, so this override
        // calls super before reading them.
        Callback callback = new Callback(tag) {
            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Network failures are passed to the handler as ResultCode.FAILED rather than
                // shown here.
                mHandler.sendEmptyMessage(ResultCode.FAILED);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.d("login info : " + t);
                if (isSuccess) {
                    // The account object is read only after r was 1, and the bean is built from
                    // that object alone.
                    JsonObject jsonObject = root.get("account").getAsJsonObject();
                    Gson gson = new Gson();
                    App.mAccountBean = gson.fromJson(jsonObject, new TypeToken<AccountBean>() {
                    }.getType());
                    // The typed password is set on the bean before saving, so the stored login
                    // info includes it.
                    App.mAccountBean.pwd = pwd;
                    spUtil.saveLoginInfo(App.mAccountBean);
                    // Success is reported with the "2/s1" code; the onSuccess override below then
                    // opens the map.
                    sendSuccess("2/s1");
                } else {
                    // A reply whose r is not 1 passes the server's msg on as the abnormal message.
                    sendAbnormal(message);
                }
            }
        };
        // The request runs asynchronously; the final pwd captured above is what the callback
        // stores when the reply arrives.
        new FinalHttp().post("http://203.0.113.10:8899/ios/2/s1", params, callback);
    }

    @Override
    public void onSuccess(String serverCode) {
        // Base handling runs first; then MapActivity starts and finish removes login from the back
        // stack.
        super.onSuccess(serverCode);
        Intent intent = new Intent(this, MapActivity.class);
        startActivity(intent);
        finish();
    }

    public void onClickRegister(View v) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void onClickForget(View v) {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }

    /**
     * 微信登录：授权成功后保存 Unionid 和授权信息，由启动页发给服务器(34/s1)
     */
    public void onClickWeixin(View v) {
        // Runs WeChat authorization through the Umeng share API. Only onComplete moves on; an
        // error or a cancel just shows a toast and stays on this screen.
        UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                ACache mACache = ACache.get(LoginActivity.this);
                // Two ACache entries are written: the unionid alone under "Unionid", and the whole
                // returned map as JSON under "content".
                mACache.put("Unionid", data.get("unionid"));
                mACache.put("content", new Gson().toJson(data));
                // Login closes after the hand-off, so the cached entries are the only link to
                // StartupItemsActivity.
                startActivity(new Intent(LoginActivity.this, StartupItemsActivity.class));
                finish();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                showToast("微信登录失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                showToast("微信登录已取消");
            }
        });
    }

    public void onClickHome(View v) {
        finish();
    }
}
