/*
 * Serializable pair of strings, radius and lonlat, both unparsed.
 */
package com.dorravik.wemap_20151103.bean;

import java.io.Serializable;

/**
 * 圈的属性相关类
 */
public class CircleBean implements Serializable {
    public String radius;
    public String lonlat;
}
