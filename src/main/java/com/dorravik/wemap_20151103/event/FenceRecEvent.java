/*
 * Mutable event holding a type string and three integer indices, defaulting to empty and zero.
 */
package com.dorravik.wemap_20151103.event;

public class FenceRecEvent {

    public String recTypeValue = "";
    public int rec_typeIndex = 0;
    public int rec_SpaceIndex = 0;
    public int rec_MaxIndex = 0;

}
