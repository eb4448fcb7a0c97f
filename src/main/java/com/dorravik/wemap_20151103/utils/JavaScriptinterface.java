/*
 * Bridges a WebView page to native screens. Each annotated method stores the page's success and
 * failure callback names in the shared App fields success and fail, then acts. scan, camera and
 * cameraNoCompress launch an activity for result with request codes 15, 112 and 11. returnApp
 * parses a query-like string, posts it through the activity's HttpReques, and opens the
 * bind-success screen when the server answers r = "1".
 */
package com.dorravik.wemap_20151103.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.activity.BaseActivity;
import com.dorravik.wemap_20151103.activity.BindSuccessfullyActivity;
import com.dorravik.wemap_20151103.zxing.CaptureActivity;
import com.dorravik.wemap_20151103.activity.PopwindowsNoCompress;
import com.dorravik.wemap_20151103.bean.AddedSuccessfully;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

public class JavaScriptinterface {
    private App application;
    BaseActivity activity;
    public JavaScriptinterface(BaseActivity activity, App application) {
        this.application = application;
        this.activity = activity;
    }
    private String param;

    public void getResult( String result,String succfun, String failfun) {
        application.success = succfun;
        application.fail = failfun;
        System.out.println("result = "+result);

        // If succfun is "onOk", this loads javascript:onOk('...'), so the name must be a function
        // the page can call. The result argument is only printed.
        application.webView.loadUrl("javascript:"+application.success+"('获取地址信息失败');");

    }


    /**
     * 二維碼掃描
     */
    @JavascriptInterface
    public void scan(String data,String succfun, String failfun){
        application.success = succfun;
        application.fail = failfun;
        System.out.println("点到scan----------------------------------------");
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, 15);
    }


    /**
     * 拍照认证身份证
     */
    @JavascriptInterface
    public void camera(String identityCard,String succfun,String failfun){
        application.success=succfun;
        application.fail=failfun;
        Intent intent = new Intent(activity,Popwindows.class);
        intent.putExtra("identityCard",identityCard);
        activity.startActivityForResult(intent,112);

    }



    @JavascriptInterface
    public void cameraNoCompress(String loginTicket, String succfun, String failfun) {
        application.success = succfun;
        application.fail = failfun;
        Intent intent = new Intent(activity, PopwindowsNoCompress.class);
        intent.putExtra("loginTicket", loginTicket);
        activity.startActivityForResult(intent, 11);
    }

    /**
     * 提交页面返回的参数，成功后跳转到绑定成功页面
     */
    @JavascriptInterface
    public void returnApp(String data,String succfun, String failfun){
        Log.e("js", "str："+data);
     application.success=succfun;
      application.fail=failfun;

        // Expects exactly five &-separated parts in fixed order: phone number, ICCID, ID card,
        // photo, customer name. Keys are ignored and only position counts. split("=", 2) lets a
        // value contain '=', so "e=x=y" yields "x=y".
        String[] arr = data.split("&");
        String phoneNo = "";
        String iccid = "";
        String idCard ="";
        String photo="";
        String custName = "";
        // Any other part count leaves all five values empty, and the request is still sent with
        // them. If a part has no '=', indexing [1] throws and the catch swallows it. Values parsed
        // before that part keep what they got, and the rest stay empty.
        if(arr!=null&&arr.length==5){
            try {
                phoneNo = arr[0].split("=", 2)[1];
                iccid = arr[1].split("=", 2)[1];
                idCard = arr[2].split("=", 2)[1];
                photo=arr[3].split("=", 2)[1];
                custName=arr[4].split("=", 2)[1];

            }catch (Exception e){
            }
        }


        // This must be set before sendPost below, since HttpReques reports through whichever
        // listener is set when the callback runs.
        activity.httpReques.setHttpRequesListener(new HttpReques.HttpRequesListener() {

            @Override
            public void onFailure(String url, String msgInfo) {
                activity.showToast(msgInfo+"");

                Log.e("js","js返回参数请求失败");
            }

            @Override
            public void onSuccess(String url, String result) {
                Log.e("js", "js返回参数请求结果："+result);
                Gson gson = new Gson();
                AddedSuccessfully added = gson.fromJson(result, AddedSuccessfully.class);

                    // Success means r equals "1". Either way the activity finishes afterwards, so
                    // when the bind-success screen is started it replaces this one.
                    if (added.getR().equals("1")) {
                          Toast.makeText(activity,"成功", Toast.LENGTH_SHORT).show();
                          Intent intent=new Intent(activity, BindSuccessfullyActivity.class);
                          intent.putExtra("auth",added.getHas_auth());
                          intent.putExtra("msg","成功");
                          activity.startActivity(intent);

                    } else {

                        Toast.makeText(activity,""+added.getMsg(),Toast.LENGTH_SHORT).show();
                }

                activity.finish();
            }
        });
        SharedPreferences sp = activity.getSharedPreferences("itcast", Context.MODE_PRIVATE);
        // Sends an empty imei when nothing is stored under "imei" in the "itcast" preferences.
        String imei = sp.getString("imei", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("account_id", App.mAccountBean.account_id);
        params.addBodyParameter("imei", imei);
        params.addBodyParameter("password", phoneNo);
        params.addBodyParameter("iccid", iccid);
        params.addBodyParameter("name", custName);
        params.addBodyParameter("pid_no", idCard);
        activity.httpReques.sendPost("http://203.0.113.10:8899/ios/41/s1", params, activity);



    }

    /**
     * 激活成功
     */
    @JavascriptInterface
    public void accountSuccess(String msg,String succfun, String failfun) {
        application.success = succfun;
        application.fail = failfun;
    }


}
