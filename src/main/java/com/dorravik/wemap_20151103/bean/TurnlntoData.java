/*
 * Wraps a reply status r and a list of DtBean, each of which inherits every field of DeviceBean
 * and adds none.
 */
package com.dorravik.wemap_20151103.bean;

import java.util.List;

/**
 * 一键呼救界面的设备列表 (4/s1)
 */
public class TurnlntoData {
    private String r;
    private List<DtBean> dt;

    public String getR() {
        return r;
    }

    public List<DtBean> getDt() {
        return dt;
    }

    /**
     * 列表里的一个设备, 字段同 DeviceBean
     */
    public static class DtBean extends DeviceBean {
    }
}
