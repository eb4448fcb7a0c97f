/*
 * Start screen that waits one second and then routes the user. With a stored user id, login name
 * and password, it logs in again and goes to the map. Otherwise it uses a cached Unionid with the
 * server, or falls back to LoginActivity. After login it may run a version check that fills
 * hasNewVersion, app_url and release_log. onSuccess then either offers the update or opens
 * MapActivity. Accepting the update downloads the APK on a background thread, reports progress
 * through this class's handler, and installs it at 100% only if its signatures match the installed
 * app.
 */
package com.dorravik.wemap_20151103.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.AccountBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.bean.SignIn;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.http.Downloader;
import com.dorravik.wemap_20151103.tools.AppUtils;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.tools.SPUtil;
import com.dorravik.wemap_20151103.utils.ACache;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.dorravik.wemap_20151103.utils.OtherUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class StartupItemsActivity extends BaseActivity {
    // 延迟1秒
    private static final long TIME = 1000L;
    /**
     * Delayed routing message codes. Code 0 is reserved for download progress messages.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_MAP = 2000;
    private static final int GO_WEIXIN = 3000;
    /**
     * "1" means an update is pending. While it is "1", onSuccess shows the update dialog instead
     * of leaving.
     */
    private String hasNewVersion = "0";

    private String app_url = "";
    private String release_log = "";
    private String is_force = "";
    ProgressDialog mypDialog = null;
    /**
     * The APK is written to AppUtils.getFilePath() + "/map/" + this name, the same path the
     * install step reads.
     */
    private final String fileName = "cloud.apk";
    String Unionid = "";
    String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_main);

        ACache mACache = ACache.get(StartupItemsActivity.this);
        // Both values are null when nothing is cached; the TextUtils.isEmpty checks below treat
        // null as empty.
        Unionid = mACache.getAsString("Unionid");
        content = mACache.getAsString("content");

        httpReques.setHttpRequesListener(new HttpReques.HttpRequesListener() {
            @Override
            public void onSuccess(String url, String content) {
                Gson gson = new Gson();
                // Only replies to the "34/s1" request are handled, and an empty body is ignored.
                if (url.contains("34/s1")) {
                    if (!TextUtils.isEmpty(content)) {
                        SignIn signin = gson.fromJson(content, SignIn.class);
                        // The version check starts here regardless of the login result, so it can
                        // run alongside the map screen opened below.
                        if (signin.getHas_new().equals("1")) {
                            versionUpdate();
                        }
                        if (signin.getR().equals("1")) {
                            App.mAccountBean = signin.getAccount();
                            spUtil.saveLoginInfo(App.mAccountBean);
                            LogUtils.d("------" + App.mAccountBean.toString());
                            Intent intent = new Intent(StartupItemsActivity.this, MapActivity.class);
                            startActivity(intent);
                        } else {
                            goHome();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String url, String error) {
                // StartupItemsActivity.super.mHandler is the inherited handler. The private
                // mHandler field below hides it, so FAILED goes to the base class and not to the
                // routing switch.
                StartupItemsActivity.super.mHandler.sendEmptyMessage(ResultCode.FAILED);
                goHome();
            }
        });

        // All three must be present for the silent login; a missing password or name falls through
        // to the Unionid or login routes.
        if (userId != null && !"".equals(userId)&&!TextUtils.isEmpty(spUtil.getLoginName())&&!TextUtils.isEmpty(spUtil.getPassword())) {
            mHandler.sendEmptyMessageDelayed(GO_MAP, TIME);
        } else {
            if (!TextUtils.isEmpty(Unionid)) {
                mHandler.sendEmptyMessageDelayed(GO_WEIXIN, TIME);
            } else {
                mHandler.sendEmptyMessageDelayed(GO_HOME, TIME);
            }
        }
    }

    /**
     * 发送微信给服务器，判断是绑定还是登录
     *
     * @param unionid
     * @param content
     */
    private void sendHttpWeixin(String unionid, String content) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("wx_id",unionid);
        params.addBodyParameter("related", content);
        params.addBodyParameter("app_build",mAppUtils.getAppVersionCode());
        httpReques.sendPost("http://203.0.113.10:8899/ios/34/s1", params, this);

    }

    /**
     * @function 使图标能够停顿显示一段时间
     */
    private Handler mHandler = new Handler() {
        // Routes the delayed GO_* messages and also receives the download progress messages posted
        // from downloadApp's thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_MAP:
                    goMap();
                    break;
                case GO_WEIXIN:
                    goWeiXin();
                    break;
                case 0:
                    // arg1 carries the percentage. Only exactly 100 dismisses the dialog and
                    // attempts the install.
                    int percentage = msg.arg1;
                    mypDialog.setProgress(percentage);
                    if (percentage == 100) {
                        mypDialog.dismiss();
                        String apkPath = AppUtils.getFilePath() + "/map/" + fileName;
                        // The install runs only if the downloaded archive carries the same
                        // signatures as this installed package.
                        if (hasOwnSignature(apkPath)) {
                            AppUtils.install(StartupItemsActivity.this, apkPath);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void goMap() {
        onClickLogin();
    }

    /**
     * Returns false when the archive cannot be parsed, has no signatures, or the own package is
     * missing. Arrays.equals then compares the two signature arrays element by element, in order.
     */
    private boolean hasOwnSignature(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || own.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    private void goWeiXin(){
        sendHttpWeixin(Unionid,content);
    }

    /**
     * @function 跳转到 LoginActivity
     */
    private void goHome() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void onClickLogin() {
        String name = spUtil.getLoginName();
        String pwd = spUtil.getPassword();
        // The name is checked before the password, and each empty value shows its own toast and
        // stops.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.toast_empty_name);
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.toast_empty_pwd);
            return;
        }
        // The tips dialog is shown before the request is built.
        showTipsDialogs("提示", "请稍等。。。");
        AjaxParams params = new AjaxParams();
        addParams(params);
        params.put("account", name);
        params.put("password", pwd);
        // The push registration id is sent with the login.
        params.put("push_id", JPushInterface.getRegistrationID(StartupItemsActivity.this));
        params.put("app_build", String.valueOf(OtherUtils.getAppVersion(this)));
        Callback callback = new Callback(tag) {
            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                StartupItemsActivity.super.mHandler.sendEmptyMessage(ResultCode.FAILED);
                goHome();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.d("login info : " + t);
                if (isSuccess) {
                    // The "account" object is parsed into AccountBean. pwd is then set from the
                    // local value, since it is not read from the reply.
                    JsonObject jsonObject = root.get("account").getAsJsonObject();
                    Gson gson = new Gson();
                    App.mAccountBean = gson.fromJson(jsonObject, new TypeToken<AccountBean>() {
                    }.getType());
                    App.mAccountBean.pwd = pwd;
                    spUtil.saveLoginInfo(App.mAccountBean);
                    // When the callback's isSuccessAppBuild is set, the version check runs next.
                    // Otherwise sendSuccess is called with the login code.
                    if (isSuccessAppBuild) {
                        versionUpdate();
                    } else {
                        sendSuccess("2/s1");
                    }
                } else {
                    // A rejected login reports the message and sends the user to LoginActivity.
                    sendAbnormal(message);
                    Intent intent = new Intent(StartupItemsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        new FinalHttp().post("http://203.0.113.10:8899/ios/2/s1", params, callback);
    }

    /**
     * 版本检查
     */
    public void versionUpdate() {
        AjaxParams params = new AjaxParams();
        addParams(params);
        params.put("account_id", userId);
        params.put("app_build",mAppUtils.getAppVersionCode());
        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                StartupItemsActivity.super.mHandler.sendEmptyMessage(ResultCode.FAILED);
                // A network failure of the check goes through onAbnormal, which this class
                // overrides to continue to the map.
                onAbnormal();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.v(StartupItemsActivity.this.tag, "json : " + t);
                if (isSuccess) {
                    // app_url, release_log and is_force are read only when has_new is "1".
                    hasNewVersion = root.get("has_new").getAsString();
                    if ("1".equals(hasNewVersion)) {
                        app_url = root.get("app_url").getAsString();
                        release_log = root.get("release_log").getAsString();
                        is_force = root.get("is_force").getAsString();
                    }
                    sendSuccess("15/s1");
                } else {
                    sendAbnormal(message);
                }
            }
        };
        new FinalHttp().get("http://203.0.113.10:8899/ios/15/s1", params, callback);
    }

    public void showProgressDialog() {
        mypDialog = new ProgressDialog(this);
        // The maximum of 100 matches the percentages sent by the download listener.
        mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mypDialog.setTitle(R.string.warm_prompt);
        mypDialog.setMessage("downing...");
        mypDialog.setProgress(0);
        mypDialog.setMax(100);
        mypDialog.show();
    }

    @Override
    public void onSuccess(String serverCode) {
        super.onSuccess(serverCode);
        LogUtils.d("serverCode==" + serverCode);
        if ("1".equals(hasNewVersion)) {
            // Pipes become HTML line breaks. Example: "fix a|fix b" becomes "fix a<br/>fix b".
            release_log = release_log.replaceAll("\\|", "<br/>");
            // Dialog type 1 ties this prompt to the type 1 branches of doCancelDialog and
            // doOperationDialog.
            showOperationDialog(R.string.verion_update_prompt, release_log, 1);
            return;
        }

        // Skips the map start if the activity is already finishing, for example after goHome.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MapActivity.class);
        startActivity(intent);
        this.finish();
    }

    /** The login stands when the version check fails: on to the map. */
    @Override
    public void onAbnormal() {
        super.onAbnormal();
        onSuccess("15/s1");
    }

    /** The update was declined: on to the map. */
    @Override
    public void doCancelDialog(int type) {
        super.doCancelDialog(type);
        if (type == 1) {
            // Resetting the flag is needed; otherwise onSuccess would show the update dialog again
            // instead of opening the map.
            hasNewVersion = "0";
            onSuccess("15/s1");
        }
    }

    @Override
    public void doOperationDialog(int type) {
        super.doOperationDialog(type);
        if (type == 1) {
            showProgressDialog();
            // Starting at 1 makes the bar show movement before the first progress report arrives.
            mypDialog.setProgress(1);
            downloadApp();
        }
    }

    /**
     * The download runs on a new thread. Progress reaches the UI only through messages with what 0
     * on this class's handler.
     */
    public synchronized void downloadApp() {
        new Thread() {
            public void run() {
                super.run();
                File dir = new File(AppUtils.getFilePath() + "/map/");
                // The target folder is created if missing, so the Downloader can write the file.
                if (!dir.exists())
                    dir.mkdirs();
                File f = new File(AppUtils.getFilePath() + "/map/" + fileName);
                Downloader dl = new Downloader(app_url, f, new Downloader.ProgressListener(2) {
                    public void onProgressChanged(int progress) {
                        LogUtil.e("download", "progress:" + progress + "%");
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = progress;
                        mHandler.sendMessage(msg);
                    }
                });
                try {
                    dl.download();
                } catch (Exception e) {
                    e.printStackTrace();
                    mypDialog.dismiss();
                }
            }
        }.start();
    }
}
