package com.dorravik.wemap_20151103.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Holds r and msg as strings. Both are null until set.
 */
public class ForgetPassword {
    private String r;
    private String msg;

    /**
     * The password server's reply read as r and msg; null when the reply is empty or not JSON.
     */
    public static ForgetPassword fromReply(String content) {
        try {
            return new Gson().fromJson(content, ForgetPassword.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Null fields print as 'null', inside the quotes.
     */
    @Override
    public String toString() {
        return "ForgetPassword{" +
                "r='" + r + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    public String getR() {
        return r;
    }

    public String getMsg() {
        return msg;
    }
}
