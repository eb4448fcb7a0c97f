/*
 * Serializable location record made of public string fields: direction, time, three position
 * strings, address, speed and loc_way.
 */
package com.dorravik.wemap_20151103.bean;

import java.io.Serializable;

public class Location implements Serializable {
    public String direct;
    public String time;
    public String lonlat;
    public String o_lonlat;
    public String address;
    public String speed;
    public String loc_way;
    public String bd_lonlat;

    /**
     * bd_lonlat is left out of this text, so it never appears when a Location is printed. The
     * other seven fields print quoted, with null shown as null.
     */
    @Override
    public String toString() {
        return "Location{" +
                "direct='" + direct + '\'' +
                ", time='" + time + '\'' +
                ", lonlat='" + lonlat + '\'' +
                ", o_lonlat='" + o_lonlat + '\'' +
                ", address='" + address + '\'' +
                ", speed='" + speed + '\'' +
                ", loc_way='" + loc_way + '\'' +
                '}';
    }
}
