/*
 * Pairs a string r with a list dt of EducationData; getDt hands back the stored list itself, null
 * until setDt.
 */
package com.dorravik.wemap_20151103.bean;

import java.util.List;

public class EducationListData {

    private String r;

    private List<EducationData> dt;

    public String getR() {
        return r;
    }

    public List<EducationData> getDt() {
        return dt;
    }

    /**
     * Prints dt through List.toString, so each entry uses EducationData.toString.
     */
    @Override
    public String toString() {
        return "EducationListData{" +
                "r='" + r + '\'' +
                ", dt=" + dt +
                '}';
    }

    public void setDt(List<EducationData> dt) {
        this.dt = dt;
    }

    public void setR(String r) {
        this.r = r;
    }
}
