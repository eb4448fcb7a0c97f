package com.dorravik.wemap_20151103.widget.refresh;

/**
 * 下拉更新和上拉加载
 */
public interface Pullable {
    /**
     * 判断是否可以下拉
     */
    boolean canPullDown();

    /**
     * 判断是否可以上拉
     */
    boolean canPullUp();
}
