/*
 * Starts binding a watch to the logged-in account. The user either opens DialogEnterActivtiy to
 * enter the code by hand or scans one with CaptureActivity. A scanned code is saved to App.imei
 * and to the "itcast" preferences, then posted with the account id. The has_auth field of the
 * response picks the next screen, ActivationActivity or BindImmediatelyTwoActivity, which is
 * passed the code; this screen then finishes.
 */
package com.dorravik.wemap_20151103.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.WhetherItIsRealName;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.dorravik.wemap_20151103.zxing.CaptureActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

public class BindImmediatelyActivity extends BaseActivity implements  View.OnClickListener, HttpReques.HttpRequesListener {
    ImageView actionbarHome;
    TextView actionbarTitle;
    TextView tvStartTheScan;
    TextView tvStartEnter;
    /**
     * Set when a scan succeeds so that onSuccess can forward the same code to the next screen.
     */
    String scanCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_immediately_layout);
        initView();
        setListener();
    }

    private void setListener() {
        actionbarHome.setOnClickListener(this);
        tvStartTheScan.setOnClickListener(this);
        tvStartEnter.setOnClickListener(this);
        // Registers this screen to receive the result of the post sent in sendHttp.
        httpReques.setHttpRequesListener(this);
    }


    private void initView() {
        actionbarHome = (ImageView) findViewById(R.id.actionbar_home);
        actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
        tvStartTheScan = (TextView) findViewById(R.id.tv_start_the_scan);
        tvStartEnter = (TextView) findViewById(R.id.tv_start_enter);
        actionbarTitle.setText("绑定手表");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_start_enter:
                // Started without a result request, so this screen never sees what is entered
                // there.
                Intent intent = new Intent(this, DialogEnterActivtiy.class);
                startActivity(intent);
                break;
            case R.id.tv_start_the_scan:
                Intent intent2 = new Intent(this, CaptureActivity.class);
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(intent2, 100);
                break;
            case R.id.actionbar_home:
                finish();
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // 处理扫描结果
                if (resultCode == Activity.RESULT_OK) {
                    String code = data.getStringExtra("barcode");
                    // A missing or empty barcode is ignored and no request is sent.
                    if (!TextUtils.isEmpty(code)) {
                        scanCode = code;
                        App.imei = code;
                        SharedPreferences preferences = getSharedPreferences(
                                "itcast", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("imei", code);
                        // commit writes synchronously, so the stored code is saved before the
                        // request starts.
                        editor.commit();
                        sendHttp(code);
                    }
                }
                break;
        }
    }

    private void sendHttp(String imei) {
        RequestParams params = new RequestParams();
        // userId was read from SPUtil when BaseActivity was created.
        params.addBodyParameter("account_id", userId);
        params.addBodyParameter("imei", imei);
        httpReques.sendPost("http://203.0.113.10:8899/ios/40/s1", params, BindImmediatelyActivity.this);
    }

    @Override
    public void onFailure(String url, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String url, String content) {
        LogUtils.e("--------dialog-----------" + content);
        Gson gson = new Gson();
        WhetherItIsRealName isName = gson.fromJson(content, WhetherItIsRealName.class);
        // When r is not "1", the server's msg is shown and the screen stays open.
        if (isName.getR().equals("1")) {
            // A has_auth of "0" leads to ActivationActivity; any other value leads to
            // BindImmediatelyTwoActivity.
            if (isName.getHas_auth().equals("0")) {
                Intent intent = new Intent(this, ActivationActivity.class);
                intent.putExtra("code", scanCode);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, BindImmediatelyTwoActivity.class);
                intent.putExtra("code", scanCode);
                startActivity(intent);
                finish();
            }
        } else {
            Toast.makeText(this,isName.getMsg(),Toast.LENGTH_LONG).show();
        }

    }
}
