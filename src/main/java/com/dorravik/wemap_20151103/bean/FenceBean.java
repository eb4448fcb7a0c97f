/*
 * Serializable fence record with public fields. fence_id starts empty, map_type and status start
 * as "1", and alarm, polygon and circle start null.
 */
package com.dorravik.wemap_20151103.bean;

import java.io.Serializable;

public class FenceBean implements Serializable {
    /**
     * A fixed serial version keeps stored fences readable while this value stays the same.
     */
    public static final long serialVersionUID = -2869442138791120978L;

    public String fence_id="";
    public String device_id;
    public String name;
    public String map_type = "1";
    public AlarmBean alarm;
    public PolygonBean polygon;
    public CircleBean circle;
    public String status = "1";


}
