package com.dorravik.wemap_20151103.bean;

/**
 * 教育机构的一个类型 (30/s1)
 */
public class Dt {
    private String name;

    public String getName() {
        return name;
    }
}
