package com.dorravik.wemap_20151103.bean;

/**
 * 设备可以设置的功能
 */
public class DeviceOption {
    /**
     * 运动步数开关
     */
    public final static String STEP_ONOFF = "1";
    /**
     * 手表工作模式
     */
    public final static String WORK_MODE = "2";
    /**
     * 设备模式切换
     */
    public final static String CHANGE_DEVICE_MODE = "3";
}
