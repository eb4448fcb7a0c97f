/*
 * Wraps a string r and one DetailsItem org behind getters and setters.
 */
package com.dorravik.wemap_20151103.bean;

/**
 * 详情界面实体
 */
public class Details {

    private String r;

    private DetailsItem org;

    public String getR() {
        return r;
    }

    public DetailsItem getOrg() {
        return org;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setOrg(DetailsItem org) {
        this.org = org;
    }

    /**
     * Nests org's own toString, or prints null when org is unset.
     */
    @Override
    public String toString() {
        return "Details{" +
                "r='" + r + '\'' +
                ", org=" + org +
                '}';
    }
}
