package com.dorravik.wemap_20151103.bean;

import java.util.List;

/**
 * Holds a result field r and a list dt of VideoDataItem, with getters but no setters.
 */
public class VideoData {
    private String r;

    public String getR() {
        return r;
    }

    public List<VideoDataItem> getDt() {
        return dt;
    }

    private List<VideoDataItem> dt;
}
