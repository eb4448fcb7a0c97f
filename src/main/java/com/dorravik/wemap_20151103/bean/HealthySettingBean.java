/*
 * Serializable settings record of four public strings, null until assigned.
 */
package com.dorravik.wemap_20151103.bean;

import java.io.Serializable;

public class HealthySettingBean implements Serializable {
    public String setp_onoff;
    public String kg;
    public String cm;
    public String times;
}
