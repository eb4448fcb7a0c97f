/*
 * Event payload pairing a fence bean with an add, modify or delete action.
 */
package com.dorravik.wemap_20151103.event;

import com.dorravik.wemap_20151103.bean.FenceBean;

/**
 * 围栏修改
 **/
public class FenceAddModifyEvent {
    public enum STATE {ADD, MODIFY, DEL}

    public FenceBean fenceBean;
    public STATE state;
}
