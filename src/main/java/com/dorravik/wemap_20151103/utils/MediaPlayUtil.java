package com.dorravik.wemap_20151103.utils;

/**
 * 语音播放; ChatListAdapter 只声明了这个字段, 播放用的是它自己的 MediaPlayer
 */
public class MediaPlayUtil {
}
