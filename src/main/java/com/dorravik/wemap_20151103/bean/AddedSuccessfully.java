/*
 * Holds four strings from a device-add result, r, msg, has_auth and auth_msg, each reached only
 * through its getter and setter.
 */
package com.dorravik.wemap_20151103.bean;

/**
 * 设备添加成功
 */
public class AddedSuccessfully {
    private String r;
    private String msg;
    /**
     * Kept as a string; this class does not interpret its value.
     */
    private String has_auth;
    private String auth_msg;

    public void setR(String r) {
        this.r = r;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setHas_auth(String has_auth) {
        this.has_auth = has_auth;
    }

    public void setAuth_msg(String auth_msg) {
        this.auth_msg = auth_msg;
    }

    public String getR() {
        return r;
    }

    public String getHas_auth() {
        return has_auth;
    }

    public String getMsg() {
        return msg;
    }

    public String getAuth_msg() {
        return auth_msg;
    }
}
