package com.dorravik.wemap_20151103.event;

/**
 * 功能描述：网络状态发生变化
 **/
public class NetConnectEvent {
}
