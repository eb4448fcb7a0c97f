/*
 * Parses each successful reply into root, isSuccess, isSuccessAppBuild and message, which
 * subclasses read after calling super.onSuccess. A reply that is not a JSON object leaves root
 * null, both flags false and a fixed parse-error message. A request failure is only logged under
 * the constructor's tag.
 */
package com.dorravik.wemap_20151103.callback;

import com.dorravik.wemap_20151103.tools.LogUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 后台接口的公共回调:把返回的 {"r":"1","msg":...} 解析到 root / isSuccess / message,
 * 请求失败时只记日志,提示由调用方处理
 */
public class Callback extends AjaxCallBack<String> {
    private String tag;
    /** 解析后的返回数据,无法解析时为 null */
    protected JsonObject root;
    /** r == "1" */
    protected boolean isSuccess;
    /** 登录返回 has_new == "1":有新版本 */
    protected boolean isSuccessAppBuild;
    /** 返回的 msg */
    protected String message;

    public Callback(String tag) {
        this.tag = tag;
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        try {
            root = new JsonParser().parse(t).getAsJsonObject();
        } catch (Exception e) {
            LogUtil.e(tag, "bad reply : " + t);
            // Reset explicitly so a reused instance doesn't keep the previous reply's values.
            root = null;
            isSuccess = false;
            isSuccessAppBuild = false;
            message = "数据解析异常";
            return;
        }
        // Compares the string form: "r":"1" and "r":1 give true, while "0", true or a missing key
        // give false.
        isSuccess = "1".equals(getString("r"));
        isSuccessAppBuild = "1".equals(getString("has_new"));
        message = getString("msg");
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        LogUtil.e(tag, "request failed : " + errorNo + " " + strMsg);
    }

    private String getString(String key) {
        JsonElement value = root.get(key);
        // Objects, arrays, JSON null and absent keys all read as null.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
