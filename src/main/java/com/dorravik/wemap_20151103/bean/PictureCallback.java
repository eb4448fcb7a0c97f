/*
 * Holds a reply made of result r, message msg and head_icon, each a string with a getter and a
 * setter.
 */
package com.dorravik.wemap_20151103.bean;

public class PictureCallback {
    private String r;
    private String msg;
    private String head_icon;

    public String getR() {
        return r;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns head_icon exactly as it was set; no format is checked.
     */
    public String getHead_icon() {
        return head_icon;
    }

    @Override
    public String toString() {
        // All three fields print quoted, so a missing value shows as 'null'.
        return "PictureCallback{" +
                "r='" + r + '\'' +
                ", msg='" + msg + '\'' +
                ", head_icon='" + head_icon + '\'' +
                '}';
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }
}
