/*
 * Serializable record of a date with its step and calorie strings.
 */
package com.dorravik.wemap_20151103.bean;

import java.io.Serializable;

public class HealthyBean implements Serializable {
    public String date;
    public String step;
    public String calorie;
}
