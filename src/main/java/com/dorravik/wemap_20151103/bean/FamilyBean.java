/*
 * Serializable holder; toList splits family_num into familyList and count.
 */
package com.dorravik.wemap_20151103.bean;

import java.io.Serializable;

/**
 * 亲情号码信息
 */
public class FamilyBean implements Serializable {

    /**
     * 默认ID
     */
    private static final long serialVersionUID = 1L;

    public int count;

    public String family_num;
    public String[] familyList = null;

    /**
     * "a|b|c" gives three entries and count 3; a null or empty family_num returns early, leaving
     * both unchanged.
     */
    public void toList() {
        if (family_num == null || "".equals(family_num)) {
            return;
        }
        familyList = family_num.split("\\|");
        count = familyList.length;
    }
}
