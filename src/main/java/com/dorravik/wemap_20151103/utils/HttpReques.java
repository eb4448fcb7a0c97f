/*
 * Wraps an xUtils HttpUtils client so screens can send GET or POST requests and get the outcome
 * through one HttpRequesListener. A caller sets the listener, then calls sendPost or sendGet with
 * an Activity as the context. requestHttp checks connectivity first and, when offline, reports
 * failure through the listener without sending. Both callbacks read the mContext field when they
 * run and drop the result if that Activity is finishing.
 */
package com.dorravik.wemap_20151103.utils;

import android.app.Activity;
import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 请求网络前把Context赋值即可
 */
public class HttpReques {
    /**
     * 请求网络回调的监听器
     */
    private HttpRequesListener httpRequesListener;

    public void setHttpRequesListener(HttpRequesListener httpRequesListener) {
        this.httpRequesListener = httpRequesListener;
    }

    public interface HttpRequesListener{
        void onFailure(String url, String msgInfo);
        void onSuccess(String url, String result);
    }

    /**
     * Each send call overwrites this, and the callbacks read it later. It must be an Activity,
     * since both callbacks cast it.
     */
    private Context mContext;
    public HttpUtils httpUtils;

    public HttpReques() {
        httpUtils =  new HttpUtils();
        // Default cache expiry is 1 ms, and the timeout below is 20 * 1000 = 20000 ms.
        httpUtils.configDefaultHttpCacheExpiry(1L);
        httpUtils.configTimeout(20 * 1000);           //连接超时20秒
    }

    public void sendPost(String url, RequestParams params, Context context) {
        mContext = context;
        requestHttp(HttpRequest.HttpMethod.POST, params, url);
    }

    public void sendGet(String url, Context context) {
        mContext = context;
        requestHttp(HttpRequest.HttpMethod.GET, null, url);
    }

    private void requestHttp(HttpRequest.HttpMethod method, RequestParams params, final String url) {
        // setHttpRequesListener must run before any send, because the listener is used on every
        // path, including this offline one.
        if (!NetUtils.isNetworkAvailable(mContext.getApplicationContext())) {
            httpRequesListener.onFailure(url,"当前网络不可用,请检查你的网络设置");
            return;
        }
        httpUtils.send(method, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        Activity activity = (Activity)mContext;
                        if(activity.isFinishing())

                            return;

                        // Failures are classified only by message text: any msg containing
                        // "TimeoutException" gets the timeout message, and anything else gets the
                        // server-error one.
                        if(msg.contains("TimeoutException")){
                            httpRequesListener.onFailure(url,"网络连接超时啦");
                        }else{
                            httpRequesListener.onFailure(url,"连接服务器异常");
                        }
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Activity activity = (Activity)mContext;
                        if(activity.isFinishing())
                            return;
                        httpRequesListener.onSuccess(url,responseInfo.result);
                    }
                });
    }
}
