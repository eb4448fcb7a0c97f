/*
 * Serializable holder of one clock entry's five string fields, none parsed or checked here.
 */
package com.dorravik.wemap_20151103.bean;

import java.io.Serializable;

/**
 * 闹钟属性
 */
public class ClockBean implements Serializable {
    public String onoff;
    public String clock_time;
    public String clock_type;
    public String clock_id;
    public String name;
}
