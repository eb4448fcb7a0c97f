/*
 * Read-only holder of one banner's img string, with no setter.
 */
package com.dorravik.wemap_20151103.bean;

/**
 * 教育机构详情里的一张轮播图 (29/s1 org.banners)
 */
public class Banners {
    private String img;

    public String getImg() {
        return img;
    }
}
