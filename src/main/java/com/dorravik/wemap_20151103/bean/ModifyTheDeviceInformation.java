/*
 * Holds a reply as two plain strings, result r and message msg, each with a getter and a setter.
 */
package com.dorravik.wemap_20151103.bean;

public class ModifyTheDeviceInformation {
    private String r;
    private String msg;

    public String getR() {
        return r;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // Both fields print quoted; a null shows as null.
        return "ModifyTheDeviceInformation{" +
                "r='" + r + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setR(String r) {
        this.r = r;
    }
}
