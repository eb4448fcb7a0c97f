package com.dorravik.wemap_20151103.bean;

/**
 * 设备的指令
 */
public class DeviceCommand {
	/**
	 * 关机
	 */
	public static final String CLOSE_DEVICE = "1";
	/**
	 * 单呼
	 */
	public static final String SINGLE_CALLING = "2";
	/**
	 * 群呼
	 */
	public static final String NORMAL_CALLING = "3";
	/**
	 * 查找
	 */
	public static final String LOOKUP_WATCH = "4";
	/**
	 * 重启
	 */
	public static final String REBOOT = "5";
	/**
	 * 恢复出厂设置
	 */
	public static final String RESTOREFACTORY = "6";
}
