/*
 * Event payload carrying a device bean and whether it was added, modified or deleted.
 */
package com.dorravik.wemap_20151103.event;

import com.dorravik.wemap_20151103.bean.DeviceBean;

public class DeviceEvent {
    public enum STATE{ADD, MODIFY, DEL;}

    public DeviceBean deviceBean;
    public STATE state;
}
