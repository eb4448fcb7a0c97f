/*
 * Serializable type with no fields; FenceBean holds one as its polygon.
 */
package com.dorravik.wemap_20151103.bean;

import java.io.Serializable;

public class PolygonBean implements Serializable {
}
