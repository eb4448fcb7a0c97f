/*
 * Drives the settings screen: on each resume it fills a device panel from App.curDevice (online
 * state, avatar, name, gender, battery) and requests the unread-message count for a badge. Most
 * rows just start another activity, wired through afinal's ViewInject click names. The version
 * check and the device shutdown report server codes through sendSuccess, onSuccess(String) reacts
 * to those codes "15/s1" and "8/s1", and doOperationDialog(type) maps the same type numbers given
 * to showOperationDialog to actions. An accepted update downloads the APK on a worker thread and
 * passes progress to downloadHandler, which installs the file once progress reaches 100.
 */
package com.dorravik.wemap_20151103.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.bean.DeviceCommand;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.bean.TimeDataNews;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.http.Downloader;
import com.dorravik.wemap_20151103.tools.AppUtils;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.utils.ACache;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.dorravik.wemap_20151103.widget.CustomDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 设置页面
 */
public class MeActivity extends BaseActivity implements HttpReques.HttpRequesListener {


    /**
     * Each ViewInject binds the field to the view with the given id once
     * FinalActivity.initInjectedView runs, and the click string names the public method of this
     * class that handles taps, so renaming a handler means changing its string as well.
     */
    @ViewInject(click = "onClickAction", id = R.id.actionbar_action)
    TextView mBarAction;
    @ViewInject(click = "onClickHome", id = R.id.actionbar_home)
    ImageView mBarHome;

    @ViewInject(id = R.id.actionbar_title)
    TextView mBarTitle;

    @ViewInject(click = "onClickMeInfo", id = R.id.rly_me_info)
    RelativeLayout mMeInfo;

    @ViewInject(click = "onClickFamilyNumber", id = R.id.rl_family_number)
    RelativeLayout rlFamilyNumber;

    @ViewInject(click = "onClickMessage", id = R.id.rly_me_message)
    RelativeLayout rlyMeMessage;

    @ViewInject(click = "onClickRechargeRecharge", id = R.id.rl_recharge_recharge)
    RelativeLayout rlRechargeRecharge;

    @ViewInject(click = "onClickEquipmentInformation", id = R.id.ll_equipment_information)
    LinearLayout llEquipmentInformation;

    @ViewInject(click = "onClickCheckUpdate", id = R.id.rly_tv_update)
    RelativeLayout mCheckUpdate;

    @ViewInject(click = "onClickAbout", id = R.id.rly_tv_about)
    RelativeLayout mAbout;

    @ViewInject(click = "onClickModifyPwd", id = R.id.rly_modify_pwd)
    RelativeLayout mModifyPwd;

    @ViewInject(click = "onClickClosePower", id = R.id.tv_close_power_lyts)
    RelativeLayout mClosePowerLyt;

    @ViewInject(click = "onClickQa", id = R.id.rly_tv_qa)
    RelativeLayout mQa;

    @ViewInject(click = "onClickDeviceList", id = R.id.rly_device_list)
    RelativeLayout mDeviceList;

    @ViewInject(click = "onClickMsgManagers", id = R.id.rl_msg_manager)
    RelativeLayout rlMsgManager;

    @ViewInject(click = "onClickElectricFence", id = R.id.rl_electric_fence)
    RelativeLayout rlElectricFence;

    @ViewInject(click = "onClickMakeMoney", id = R.id.rl_make_money)
    RelativeLayout rlMakeMoney;

    @ViewInject(click = "onClickEducation", id = R.id.rl_education_list)
    RelativeLayout rlEducation;

    @ViewInject(click = "onClickMapChoice", id = R.id.rl_map_choice)
    RelativeLayout rlMapChoice;

    @ViewInject(click = "onClickLogout", id = R.id.tv_logout)
    TextView mLogout;

    @ViewInject(click = "onClickWatchLookup", id = R.id.rl_watch_lookup)
    RelativeLayout rlWatchLookup;

    @ViewInject(click = "onClickActionbarAction", id = R.id.rl_actionbar_action)
    RelativeLayout rlActionbarAction;

    /**
     * Holds has_new from the last version check; only "1" makes versionUpdate read the download
     * fields and makes onSuccess offer the update dialog.
     */
    private String hasNewVersion = "0";

    /**
     * Download URL, change log and force flag of the newer build, filled only when the server
     * reports has_new as "1"; app_url is what downloadApp fetches.
     */
    private String app_url = "";
    private String release_log = "";
    private String is_force = "";
    /**
     * Name of the APK saved under AppUtils.getFilePath() + "/map/"; downloadApp and
     * downloadHandler must build the same path for the installer to find the file.
     */
    private final String fileName = "cloud.apk";

    private FinalBitmap mLoader = null;//图片加载类
    private ImageView imagMeGender;//性别
    private ImageView imagMeBattery;//电量
    private ImageView imagMoreAvatar;//手表头像
    private TextView tvMoreIsOnline;//手表是否在线
    private TextView tvMoreName;//手表名字
    private TextView tvMorePercentage;//剩余电量百分比

    /**
     * Horizontal progress dialog made by showProgressDialog; the download thread and
     * downloadHandler both use it, so it must exist before downloadApp starts.
     */
    ProgressDialog mypDialog = null;
    int i = 10;

    private TextView tv_nub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Injection must run after setContentView, since it looks views up in the inflated layout,
        // and before anything below uses injected fields such as mBarTitle.
        FinalActivity.initInjectedView(this);
        initView();
        mBarTitle.setText("更多");
        mBarHome.setVisibility(View.VISIBLE);

    }

    /**
     * Looks up the panel views that are not injected and registers this activity as listener for
     * the unread-count request sent by sendHttp.
     */
    private void initView() {
        imagMeGender = (ImageView) findViewById(R.id.imag_me_gender);
        imagMeBattery = (ImageView) findViewById(R.id.imag_me_battery);
        imagMoreAvatar = (ImageView) findViewById(R.id.imag_more_avatar);
        tvMorePercentage = (TextView) findViewById(R.id.tv_more_percentage);
        tvMoreName = (TextView) findViewById(R.id.tv_more_name);
        tv_nub = (TextView) findViewById(R.id.tv_nub);
        httpReques.setHttpRequesListener(this);
        tvMoreIsOnline = (TextView) findViewById(R.id.tv_more_is_online);
    }

    /**
     * Fills the device panel from deviceBean; a null bean leaves every view as it was. An online
     * value other than "0" or "1" leaves the status text unchanged, and an empty head_icon shows
     * the default avatar instead of loading one with Picasso.
     */
    private void initData(DeviceBean deviceBean) {
        LogUtils.d("------" + deviceBean);
        if (deviceBean != null) {
            if (deviceBean.online != null && !deviceBean.online.equals("")) {
                if (deviceBean.online.equals("0")) {
                    tvMoreIsOnline.setText("  离线");
                } else if (deviceBean.online.equals("1")) {
                    tvMoreIsOnline.setText("  在线");
                }
            }

            if (!TextUtils.isEmpty(deviceBean.head_icon)) {
                Picasso.with(MeActivity.this).load(deviceBean.head_icon).into(imagMoreAvatar);
            }else{
                imagMoreAvatar.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_hend_icon));
            }
            tvMoreName.setText(deviceBean.nick_name);
            // Sex "0" shows the male icon; any other value shows the female icon.
            if (deviceBean.sex.equals("0")) {
                imagMeGender.setBackgroundDrawable(getResources().getDrawable(R.drawable.male_icon));
            } else {
                imagMeGender.setBackgroundDrawable(getResources().getDrawable(R.drawable.female_icon));
            }

            // Power is a percentage string mapped onto five bands of about 20 points: for "35" the
            // text reads "35%", and 35 falls in 21 to 40, so battery_02 with yellow text is shown.
            if (deviceBean.status.power != null && !deviceBean.status.power.equals("")) {
                tvMorePercentage.setText(deviceBean.status.power + "%");
                int battery = Integer.parseInt(deviceBean.status.power);
                if (battery >= 0 && battery <= 20) {
                    imagMeBattery.setBackgroundDrawable(getResources().getDrawable(R.drawable.battery_01));
                    tvMorePercentage.setTextColor(getResources().getColor(R.color.battery_orange));
                } else if (battery >= 21 && battery <= 40) {
                    imagMeBattery.setBackgroundDrawable(getResources().getDrawable(R.drawable.battery_02));
                    tvMorePercentage.setTextColor(getResources().getColor(R.color.battery_yellow));
                } else if (battery >= 41 && battery <= 60) {
                    imagMeBattery.setBackgroundDrawable(getResources().getDrawable(R.drawable.battery_03));
                    tvMorePercentage.setTextColor(getResources().getColor(R.color.battery_yellow));
                } else if (battery >= 61 && battery <= 80) {
                    imagMeBattery.setBackgroundDrawable(getResources().getDrawable(R.drawable.battery_04));
                    tvMorePercentage.setTextColor(getResources().getColor(R.color.battery_green));
                } else if (battery >= 81 && battery <= 100) {
                    imagMeBattery.setBackgroundDrawable(getResources().getDrawable(R.drawable.battery_05));
                    tvMorePercentage.setTextColor(getResources().getColor(R.color.battery_green));
                } else {//充电
                    // Any number outside 0 to 100 is treated as charging: the charge icon is shown
                    // and the percent text set above is replaced by the charging label.
                    imagMeBattery.setBackgroundDrawable(getResources().getDrawable(R.drawable.charge));
                    tvMorePercentage.setTextColor(getResources().getColor(R.color.battery_green));
                    tvMorePercentage.setText("正在充电  ");

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClickHome(View v) {
        finish();
    }

    public void onClickMeInfo(View v) {
        Intent intent = new Intent(MeActivity.this, UserInfoNewActivity.class);
        startActivity(intent);
    }


    public void onClickFamilyNumber(View v) {
        Intent intent = new Intent(MeActivity.this, FamilyNumberActivity.class);
        startActivity(intent);
    }

    public void onClickMessage(View v) {
        Intent intent = new Intent(MeActivity.this, MessageActivity.class);
        startActivity(intent);
    }

    public void onClickRechargeRecharge(View v) {
        Intent intent = new Intent(MeActivity.this, RechargeOptionActivity.class);
        startActivity(intent);
    }

    public void onClickEquipmentInformation(View v) {
        Intent intent = new Intent(MeActivity.this, EquipmentInformationActivity.class);
        startActivity(intent);
    }

    public void onClickCheckUpdate(View v) {
        versionUpdate();
    }


    public void onClickDeviceList(View v) {
        Intent intent = new Intent(MeActivity.this, WatchManagementActivity.class);
        startActivity(intent);
    }

    public void onClickModifyPwd(View v) {
        Intent intent = new Intent(MeActivity.this, ChangPSWActivity.class);
        startActivity(intent);
    }

    public void onClickAbout(View v) {
        Intent intent = new Intent(MeActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    public void onClickQa(View v) {
        Intent intent = new Intent(MeActivity.this, QaActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the same MessageActivity as onClickMessage, from the message-manager row.
     */
    public void onClickMsgManagers(View v) {
        Intent intent = new Intent(MeActivity.this, MessageActivity.class);
        startActivity(intent);
    }

    public void onClickElectricFence(View v) {
        Intent intent = new Intent(MeActivity.this, FenceActivity.class);
        startActivity(intent);
    }

    public void onClickMakeMoney(View v) {
        Intent intent = new Intent(MeActivity.this, MakeMoneyActivity.class);
        startActivity(intent);
    }

    public void onClickEducation(View v) {
        Intent intent = new Intent(MeActivity.this, EducationActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the shared settings list in map mode, passing the key KEY_MAP and the value currently
     * stored under it in spUtil.
     */
    public void onClickMapChoice(View v) {
        Intent intent = new Intent(MeActivity.this, SettingDataAdapterActivity.class);
        intent.putExtra("title_type", SettingDataAdapterActivity.TYPE_MAP);
        intent.putExtra("key", SettingDataAdapterActivity.KEY_MAP);
        intent.putExtra("value", spUtil.getValue(SettingDataAdapterActivity.KEY_MAP));
        startActivity(intent);
    }


    /**
     * Asks for confirmation before logging out; the cancel button only dismisses the dialog.
     */
    public void onClickLogout(View v) {
        app.ibuilder = new CustomDialog.Builder(MeActivity.this);
        app.ibuilder.setTitle(R.string.warm_prompt);
        app.ibuilder.setMessage(R.string.isfou);
        app.ibuilder.setPositiveButton(R.string.confirm,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, push delivery stops, the stored login is cleared, the isFlog
                        // cache marker is set and Unionid is emptied, then App.exitApp runs and
                        // System.exit ends the process.
                        dialog.dismiss();
                        JPushInterface.stopPush(MeActivity.this);
                        spUtil.clearLoginInfo();
                        ACache aCache = ACache.get(MeActivity.this);
                        aCache.put("isFlog", "isFlog");
                        aCache.put("Unionid", "");
                        App.exitApp();
                        System.exit(0);

                    }
                });
        app.ibuilder.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        app.ibuilder.create().show();
    }

    public void onClickWatchLookup(View v) {
        Intent intent = new Intent(MeActivity.this, LookupWatchActivity.class);
        startActivity(intent);
    }

    public void onClickActionbarAction(View view) {
        Intent intent = new Intent(MeActivity.this, DeviceAddActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a confirmation dialog of type 2, which doOperationDialog maps to closeDevice.
     */
    public void onClickClosePower(View v) {
        showOperationDialog(R.string.warm_prompt,
                getString(R.string.close_device_hint),
                2);
    }

    /**
     * Sends the close-device command for App.curDeviceId on behalf of userId, only when
     * syncDevice() returns true; otherwise no request is made and no wait dialog appears.
     */
    public void closeDevice() {
        if (syncDevice()) {
            showTipsDialogs("提示", "请稍等。。。");
            AjaxParams params = new AjaxParams();

            addParams(params);

            params.put("account_id", userId);
            params.put("device_id", App.curDeviceId);
            params.put("object_id", DeviceCommand.CLOSE_DEVICE);
            params.put("related", "");

            // Failure posts ResultCode.FAILED to mHandler; on a reply the branch reads isSuccess
            // and message after super.onSuccess has run, and success reports code "8/s1", which
            // onSuccess(String) turns into the shutdown toast.
            Callback callback = new Callback(
                    tag) {

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    mHandler.sendEmptyMessage(ResultCode.FAILED);
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtil.v(MeActivity.this.tag, "onSuccess : " + t);
                    if (isSuccess) {
                        sendSuccess("8/s1");
                    } else {
                        sendAbnormal(message);
                    }
                }

            };

            new FinalHttp().get("http://203.0.113.1:8899/ios/8/s1", params,
                    callback);
        }
    }

    /**
     * Asks the server whether a build newer than mAppUtils.getAppVersionCode() exists. has_new is
     * stored first; only when it is "1" are app_url, release_log and is_force read from the same
     * root, then "15/s1" is reported either way, leaving onSuccess(String) to choose between the
     * update dialog and the up-to-date notice.
     */
    public void versionUpdate() {
        AjaxParams params = new AjaxParams();
        addParams(params);
        params.put("account_id", userId);
        params.put("app_build", mAppUtils.getAppVersionCode());
        Callback callback = new Callback(
                tag) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mHandler.sendEmptyMessage(ResultCode.FAILED);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.v(MeActivity.this.tag, "json : " + t);
                if (isSuccess) {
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

        new FinalHttp().get("http://203.0.113.1:8899/ios/15/s1", params, callback);
    }

    /**
     * Creates and shows a new horizontal progress dialog on a 0 to 100 scale, replacing any
     * earlier mypDialog reference.
     */
    public void showProgressDialog() {
        mypDialog = new ProgressDialog(MeActivity.this);
        // 设置进度条风格，风格为水平进度条
        mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置ProgressDialog 标题
        mypDialog.setTitle(R.string.warm_prompt);
        // 设置ProgressDialog 提示信息
        mypDialog.setMessage("downing...");
        // 设置ProgressDialog 进度条进度
        mypDialog.setProgress(0);
        mypDialog.setMax(100);
        // 让ProgressDialog显示
        mypDialog.show();
    }

    /**
     * Type 1 is the update confirmation offered in onSuccess(String): the progress dialog is shown
     * and set to 1 before downloadApp starts, because the download thread and downloadHandler use
     * mypDialog. Type 2 closes the device; types 0 and 3 both end the process, 0 after stopping
     * push and 3 after clearing the stored login. Other types do nothing beyond the base call.
     */
    @Override
    public void doOperationDialog(int type) {
        super.doOperationDialog(type);
        if (type == 1) {
            showProgressDialog();
            mypDialog.setProgress(1);
            downloadApp();
        } else if (type == 0) {
            JPushInterface.stopPush(MeActivity.this);
            App.exitApp();
            System.exit(0);
        } else if (type == 2) {
            closeDevice();
        } else if (type == 3) {
            spUtil.clearLoginInfo();
            App.exitApp();
            System.exit(0);
        }
    }

    /**
     * Downloads app_url on a new thread into the map folder, creating the folder first when
     * absent. Progress reaches the UI only through downloadHandler; on an exception the stack
     * trace is printed, the dialog is dismissed from this worker thread and no install follows.
     */
    public synchronized void downloadApp() {
        new Thread() {
            public void run() {
                super.run();
                File dir = new File(AppUtils.getFilePath() + "/map/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File f = new File(AppUtils.getFilePath() + "/map/"
                        + fileName);

                Downloader dl = new Downloader(app_url, f, new Downloader.ProgressListener(
                        2) {
                    @Override
                    public void onProgressChanged(int percentage) {
                        LogUtil.e("download", "progress:" + percentage + "%");
                        // Each progress report becomes a message whose arg1 is the percentage, so
                        // mypDialog is updated on the thread that owns downloadHandler rather than
                        // on the download thread.
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = percentage;
                        downloadHandler.sendMessage(msg);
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

    /**
     * Created during field initialisation, so it uses the looper of the thread that builds the
     * activity. Every message is read as a percentage; at exactly 100 the dialog closes and the
     * APK is installed only if it parses as a package named like this app, so an unreadable or
     * foreign file is not installed.
     */
    Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int percentage = msg.arg1;
            mypDialog.setProgress(percentage);

            if (percentage == 100) {
                mypDialog.dismiss();
                String apkPath = AppUtils.getFilePath() + "/map/" + fileName;
                if (isOwnPackageArchive(apkPath)) {
                    AppUtils.install(MeActivity.this, apkPath);
                }
            }
        }
    };

    /**
     * Reads the archive's manifest without installing it; false when getPackageArchiveInfo returns
     * null because the file cannot be parsed, or when the package name differs from this app's.
     */
    private boolean isOwnPackageArchive(String apkPath) {
        PackageInfo info = getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info != null && getPackageName().equals(info.packageName);
    }

    /**
     * "15/s1" with has_new "1" replaces each | in the change log with <br/>, so "fix A|fix B"
     * shows on two lines, and offers the update as type 1; the pipe is escaped because a bare | is
     * regex alternation. "8/s1" shows the shutdown toast, and anything else, including "15/s1"
     * without a new build, shows the up-to-date notice.
     */
    @Override
    public void onSuccess(String serverCode) {
        super.onSuccess(serverCode);
        if (serverCode.equals("15/s1") && "1".equals(hasNewVersion)) {
            release_log = release_log.replaceAll("\\|", "<br/>");
            showOperationDialog(R.string.verion_update_prompt, release_log,
                    1);
        } else if (serverCode.equals("8/s1")) {
            showToast("关机指令已下达");
        } else {
            showUnchoiceDialog(-1,
                    getString(R.string.verion_is_latest));
        }

    }

    @Override
    public void onAbnormal() {
        super.onAbnormal();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Runs on every return to this screen, so the badge and device panel reflect changes made in
     * the screens opened from here; App.curDevice is read again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendHttp();
        DeviceBean deviceBean = App.curDevice;
        initData(deviceBean);
    }

    /**
     * 查询未读消息数
     */
    public void sendHttp() {
        // Posts userId to the unread-count endpoint, with this activity as listener, so the answer
        // arrives in onSuccess(String, String).
        RequestParams params = new RequestParams();
        params.addBodyParameter("account_id", userId);
        httpReques.sendPost("http://203.0.113.1:8899/ios/39/s1", params, MeActivity.this);
    }

    /**
     * Request failures are ignored, so the badge keeps whatever state it already had.
     */
    @Override
    public void onFailure(String url, String msg) {

    }

    /**
     * Parses the whole reply into TimeDataNews and stores it in the static App.mTimeDataNews; a
     * count of "0" hides the badge and any other value is shown as text, e.g. "3" makes the badge
     * visible reading 3.
     */
    @Override
    public void onSuccess(String url, String content) {
        Gson gson = new Gson();
        App.mTimeDataNews = gson.fromJson(content, TimeDataNews.class);
        if (App.mTimeDataNews.getMsg_num().equals("0")) {
            tv_nub.setVisibility(View.GONE);
        } else {
            tv_nub.setVisibility(View.VISIBLE);
            tv_nub.setText(App.mTimeDataNews.getMsg_num());
        }

    }
}
