package com.dorravik.wemap_20151103.event;

/**
 * 功能描述：设备添加成功
 **/
public class DeviceAddEvent {
}
