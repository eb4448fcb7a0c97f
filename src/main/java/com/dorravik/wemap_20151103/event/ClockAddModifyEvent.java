/*
 * Event payload carrying a clock bean and whether it was added, modified or deleted.
 */
package com.dorravik.wemap_20151103.event;

import com.dorravik.wemap_20151103.bean.ClockBean;

public class ClockAddModifyEvent {
    public enum STATE {ADD, MODIFY, DEL;}

    public ClockBean clockBean;
    public STATE state;
}
