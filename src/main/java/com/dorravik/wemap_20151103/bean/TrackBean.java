/*
 * Serializable track point with public string fields for position, speed, direction, time, loc_way
 * and sort.
 */
package com.dorravik.wemap_20151103.bean;

import java.io.Serializable;

public class TrackBean implements Serializable {
    public String loc_way;
    public String times;
    public String direct;
    public String speed;
    public String lonlat;
    public String bd_lonlat;


    public String sort;
    public String o_lonlat;
}
