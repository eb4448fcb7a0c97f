/*
 * Read-only record of one teacher. Every field, year included, stays a string as parsed, and with
 * no setters the values can only be filled by reflection.
 */
package com.dorravik.wemap_20151103.bean;

/**
 * 教育机构的一位老师 (31/s1)
 */
public class FacultyDataItem {
    private String name;
    private String type;
    private String year;
    private String head_icon;
    private String desc;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getYear() {
        return year;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public String getDesc() {
        return desc;
    }
}
