/*
 * Dialog-styled activity that takes an IMEI, saves it in App.imei and under "imei" in the "itcast"
 * preferences, then posts it with the account id. A reply whose r is "1" opens ActivationActivity
 * when has_auth is "0" and BindImmediatelyTwoActivity otherwise; both get the typed IMEI as the
 * "code" extra, and this dialog closes. Any other reply shows the server's msg text. Back presses
 * and outside taps are ignored.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.WhetherItIsRealName;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

public class DialogEnterActivtiy extends BaseActivity implements View.OnClickListener, HttpReques.HttpRequesListener {
    private EditText et_s;
    private TextView cancel_btn_s, confirm_btn_s;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customize);
        setFinishOnTouchOutside(false);
        findViewById();
        setListener();
    }
    public void findViewById() {
        et_s = (EditText) findViewById(R.id.et_s_enter);
        cancel_btn_s = (TextView) findViewById(R.id.cancel_btn_s_enter);
        confirm_btn_s = (TextView) findViewById(R.id.confirm_btn_s_enter);
    }
    public void setListener() {
        cancel_btn_s.setOnClickListener(this);
        confirm_btn_s.setOnClickListener(this);
        // Registers this activity as the listener of the base class's httpReques, so replies
        // arrive in onSuccess and onFailure below.
        httpReques.setHttpRequesListener(this);
    }
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn_s_enter:
                finish();
                break;

            case R.id.confirm_btn_s_enter:
               onClickEnter();
                break;
        }
    }

    public void onClickEnter() {
        // Only emptiness is checked; any non-empty text is saved and sent as the IMEI.
        if(TextUtils.isEmpty(et_s.getText().toString())){
            Toast.makeText(this,"请输入正确的IMEI",Toast.LENGTH_SHORT).show();
        }else{
            App.imei = et_s.getText().toString();
            SharedPreferences sp = getSharedPreferences("itcast", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("imei", et_s.getText().toString());
            // commit writes synchronously, and the IMEI is stored before the server answers, so it
            // stays saved even when the request fails.
            editor.commit();

            sendHttp(et_s.getText().toString());
        }

    }
    private void sendHttp(String  imei){
        RequestParams params = new RequestParams();
        params.addBodyParameter("account_id",userId);
        params.addBodyParameter("imei",imei);
        // This activity is passed again as the listener for this single request, the same object
        // registered in setListener.
        httpReques.sendPost("http://203.0.113.10:8899/ios/40/s1",params,this);

    }

    // 屏蔽返回键，只能通过按钮关闭
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFailure(String url, String msg) {

    }

    @Override
    public void onSuccess(String url, String content) {
        LogUtils.e("--------dialog-----------" + content);
        Gson gson = new Gson();
        // Gson maps the whole reply onto WhetherItIsRealName; getR and getHas_auth are compared
        // with equals on the returned strings, so both must be present in the reply.
        WhetherItIsRealName isName = gson.fromJson(content, WhetherItIsRealName.class);

        if (isName.getR().equals("1")){

            if(isName.getHas_auth().equals("0")){

                Intent intent=new Intent(this,ActivationActivity.class);
                intent.putExtra("code",et_s.getText().toString());
                startActivity(intent);
                // finish follows startActivity, so going back from the next screen does not return
                // to this dialog.
                finish();



            }else{

                Intent intent=new Intent(this,BindImmediatelyTwoActivity.class);
                intent.putExtra("code",et_s.getText().toString());
                startActivity(intent);
                finish();

            }



        }else{
            Toast.makeText(this,isName.getMsg(),Toast.LENGTH_LONG).show();
        }


    }
}
