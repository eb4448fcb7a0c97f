/*
 * Empty settings event whose type alone is the signal; it holds no data.
 */
package com.dorravik.wemap_20151103.event;

public class SettingEvent {
}
