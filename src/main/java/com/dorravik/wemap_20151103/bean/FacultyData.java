/*
 * Pairs a string r with a list dt of FacultyDataItem entries; getDt returns the stored list
 * itself, null until setDt.
 */
package com.dorravik.wemap_20151103.bean;

import java.util.List;

public class FacultyData {

    private String r;

    private List<FacultyDataItem> dt;

    public String getR() {
        return r;
    }

    public List<FacultyDataItem> getDt() {
        return dt;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setDt(List<FacultyDataItem> dt) {
        this.dt = dt;
    }

    /**
     * dt prints through List.toString and each element's own toString.
     */
    @Override
    public String toString() {
        return "FacultyData{" +
                "r='" + r + '\'' +
                ", dt=" + dt +
                '}';
    }
}
