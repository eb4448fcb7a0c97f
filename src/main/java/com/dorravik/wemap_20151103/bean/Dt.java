/*
 * Read-only id and name pair; GridViewSim shows only the name.
 */
package com.dorravik.wemap_20151103.bean;

/**
 * 教育机构的一个类型 (30/s1)
 */
public class Dt {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
