/*
 * Read-only video entry of four strings (img, title, desc and link), with getters and no setters.
 */
package com.dorravik.wemap_20151103.bean;

/**
 * 教育机构的一个视频 (32/s1)
 */
public class VideoDataItem {
    private String img;
    private String title;
    private String desc;
    private String link;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }
}
