/*
 * Common base for the app's screens. onCreate prepares the log tag, an HttpReques instance, App
 * registration, AppUtils, SPUtil, the stored user id and the language. The lifecycle methods log
 * when LogUtil.lifeCycle is set and report resume and pause to MobclickAgent. The dialogs route
 * their buttons to empty do*Dialog hooks that subclasses override. The sendSuccess and
 * sendAbnormal methods post to mHandler, which closes the progress dialog and calls onSuccess or
 * onAbnormal on the main thread. Subclasses must call super.onCreate before using httpReques,
 * spUtil or userId.
 */
package com.dorravik.wemap_20151103.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.adapter.ArrayDialogAdapter;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.tools.AppUtils;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.tools.SPUtil;
import com.dorravik.wemap_20151103.utils.ACache;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

import net.tsz.afinal.http.AjaxParams;

public class BaseActivity extends FragmentActivity {
    //	---关于日期格式化
    static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    //	---关于日志所在类名，拼接后，方便过滤日志
    public String tag;
    //	---关于Http网络请求
    public HttpReques httpReques;
    public ProgressDialog mProgressDialog;
    //	---关于 额外的相关工具
    protected App app;
    public AppUtils mAppUtils = null;
    public SPUtil spUtil = null;
    LayoutInflater mInflater = null;
    /**
     * Read once from SPUtil in onCreate and not refreshed later while the screen is alive.
     */
    String userId = "";
    /**
     * Only a default; onCreate replaces it with mAppUtils.getLang().
     */
    String lang = "zh";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tag = this.getClass().getSimpleName();
        if (LogUtil.lifeCycle) {
            LogUtil.d(tag, tag + " onCreate() invoked.");
        }

        // An instance that is already assigned is kept. Otherwise a new one is made before the
        // platform onCreate runs.
        httpReques = httpReques == null ? new HttpReques() : httpReques;
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        ((App) getApplication()).addActivityToList(this);
        mAppUtils = AppUtils.getInstanceUtils(this);
        spUtil = SPUtil.getDefault(this);
        mInflater = LayoutInflater.from(this);
        userId = spUtil.getId();
        lang = mAppUtils.getLang();
    }

//	---关于自定义

    /**
     * 判断APP是否选择了对应操作的设备
     */
    public boolean syncDevice() {
        // Callers should stop when this returns false; the dialog has already been shown.
        if (App.curDevice == null
                || "".equals(App.curDevice.device_id)) {
            showUnchoiceDialog(R.string.warm_prompt, "请先选择操作设备!");
            return false;
        }
        return true;
    }

    //	--选择操作的设备
    public void showUnchoiceDialog(int title_resid, String summary) {
        // The title resource -1 keeps the layout's own title. The exit button clears the login,
        // writes two cache entries and ends the process. The confirm button runs the
        // doConfirmDialog hook and then cancels the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_unchoice_, null, false);
        final Dialog dialog = new Dialog(this, R.style.my_dialog);
        dialog.setContentView(view);
        dialog.show();
        if (title_resid != -1) {
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText(title_resid);
        }
        TextView summaryView = (TextView) view.findViewById(R.id.summary);
        summaryView.setText(summary);
        TextView confirm_btn = (TextView) view.findViewById(R.id.confirm_btn);
        TextView confirm_btn_drop_out = (TextView) view.findViewById(R.id.confirm_btn_drop_out);
        confirm_btn_drop_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spUtil.clearLoginInfo();
                ACache mCache = ACache.get(BaseActivity.this);
                mCache.put("isFlog", "isFlog");
                mCache.put("Unionid", "");
                App.exitApp();
                // Runs after App.exitApp, so the whole process ends, not just the listed screens.
                System.exit(0);//表示正常退出当前进程
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doConfirmDialog();
                dialog.cancel();
            }
        });
    }

    //	--操作确认对话框
    public void showOperationDialog(int title_resid, String summary, final int type) {
        // The summary is parsed as HTML. The cancel button and the back key both cancel the
        // dialog, which reaches doCancelDialog(type) through the cancel listener. Confirm uses
        // dismiss, which does not fire that listener, so after confirm only doOperationDialog
        // runs.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_remind_, null, false);
        final Dialog dialog = new Dialog(this, R.style.my_dialog);
        dialog.setContentView(view);
        dialog.show();
        if (title_resid != -1) {
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText(title_resid);
        }
        TextView summaryView = (TextView) view.findViewById(R.id.summary);
        summaryView.setText(Html.fromHtml(summary));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                doCancelDialog(type);
            }
        });
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOperationDialog(type);
                dialog.dismiss();
            }
        });
    }

    /**
     * 某个类型的下拉列表框对话框(单选)
     *
     * @param type       操作对象的标示
     * @param title      对话框title
     * @param args       要展示的下拉列表
     * @param checkIndex 被选中的下拉项id
     */
    protected void showArrayChooseDialog(final int type, String title,
                                         final String[] args, int checkIndex) {
        // Confirm reads adapter.checkIndex at click time, so it passes the row the user last
        // checked, starting from checkIndex. A null or empty title keeps the layout's title.
        View view = mInflater.inflate(R.layout.array_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.my_dialog);
        dialog.setContentView(view);
        dialog.show();
        TextView title_tv = (TextView) view.findViewById(R.id.title);
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        ListView listView = (ListView) view.findViewById(R.id.list);
        final ArrayDialogAdapter adapter = new ArrayDialogAdapter(this, args, checkIndex);
        listView.setAdapter(adapter);
        if (title != null && !"".equals(title)) {
            title_tv.setText(title);
        }
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doArrayDialog(type, adapter.checkIndex);
                dialog.dismiss();
            }
        });
    }

    /**
     * The four hooks below do nothing by default. Subclasses override the ones for the dialogs
     * they show, and the type argument tells their dialogs apart.
     */
    public void doArrayDialog(int type, int index) {
    }

    public void doOperationDialog(int type) {
    }

    public void doCancelDialog(int type) {
    }

    public void doConfirmDialog() {

    }

    //	---关于 Activity 生命周期
    @Override
    protected void onStart() {
        if (LogUtil.lifeCycle) {
            LogUtil.d(tag, tag + " onStart() invoked.");
        }
        super.onStart();
    }

    @Override
    protected void onRestart() {
        if (LogUtil.lifeCycle) {
            LogUtil.d(tag, tag + " onRestart() invoked.");
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        if (LogUtil.lifeCycle) {
            LogUtil.d(tag, tag + " onResume() invoked.");
        }
        super.onResume();
        //----友盟
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        if (LogUtil.lifeCycle) {
            LogUtil.d(tag, tag + " onPause() invoked.");
        }
        super.onPause();
        //----友盟
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        if (LogUtil.lifeCycle) {
            LogUtil.d(tag, tag + " onStop() invoked.");
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (LogUtil.lifeCycle) {
            LogUtil.d(tag, tag + " onDestroy() invoked.");
        }
        ((App) getApplication()).removeActivity(BaseActivity.this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        if (LogUtil.lifeCycle) {
            LogUtil.d(tag, tag + " onLowMemory() invoked.");
        }
        super.onLowMemory();
    }

    //---关于相关提示
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The timestamp and the signature come from the same millisecond value t, so the server can
     * check one against the other. For example, t = 1000 is sent as "1000" and passed to
     * getSignature. The default parameters are added afterwards.
     */
    public void addParams(AjaxParams params) {
        long t = System.currentTimeMillis();
        params.put("t", "" + t);
        params.put("signature", mAppUtils.getSignature(t));
        mAppUtils.putDefaultParams(params);
    }

    public void dismissTipsDialogs() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Any dialog already showing is closed first. On the thread named "main" the dialog is shown
     * at once. From other threads it is posted to the UI thread and skipped if the screen is
     * finishing by then.
     */
    public void showTipsDialogs(final String title, final String msg) {
        dismissTipsDialogs();
        if ("main".equalsIgnoreCase(Thread.currentThread().getName())) {
            showTipsDialogOnUiThread(title, msg);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    showTipsDialogOnUiThread(title, msg);
                }
            });
        }
    }

    private void showTipsDialogOnUiThread(final String title, final String msg) {
        // One ProgressDialog is reused, so dismissTipsDialogs can always find the one being shown.
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(msg);
        // Shows an indeterminate spinner that only a dismiss call closes, because touches outside
        // the dialog are ignored.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    //	---关于Http网络请求
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Every message, whatever its code, first closes the progress dialog.
            dismissTipsDialogs();
            switch (msg.what) {
                // The codes match the ones set in sendSuccess and sendAbnormal.
                case 4884:
                    String serverCode = msg.obj.toString();
                    onSuccess(serverCode);
                    break;
                case 4885:
                    // With no message text, no toast is shown, but onAbnormal is still called.
                    if (msg.obj != null) {
                        showToast(msg.obj.toString());
                    }
                    onAbnormal();
                    break;
                // Network failure only shows a toast; neither onSuccess nor onAbnormal is called.
                case ResultCode.FAILED:
                    showToast("网络异常,请重试！");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void sendAbnormal(String message) {
        Message msg = new Message();
        msg.what = 4885;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    public void sendSuccess(String serverCode) {
        Message msg = new Message();
        msg.what = 4884;
        msg.obj = serverCode;
        mHandler.sendMessage(msg);
    }

    public void sendEmpty() {
        // Like every message, this one closes the progress dialog when it is handled.
        Message msg = new Message();
        msg.what = ResultCode.EMPTY;
        mHandler.sendMessage(msg);
    }

    /**
     * 子类需要在自己的界面中重写此方法来确定响应接口，当且仅当请求成功后才调用！
     *
     * @param serverCode 传最后用户成功的有效数据。
     */
    public void onSuccess(String serverCode) {
        // no code
    }

    /**
     * 子类需要在自己的界面中重写此方法来确定响应请求，当且仅当请求出现异常时才调用！
     */
    public void onAbnormal() {
        // no code
    }


    /**
     * 判断网络是否可用
     */
    protected boolean isNetworkAvailable() {
        return NetUtils.isNetworkAvailable(this);
    }
}
