package com.dorravik.wemap_20151103.bean;

/**
 * Holds r and msg as strings. Both are null until set.
 */
public class ForgetPassword {
    private String r;
    private String msg;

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
