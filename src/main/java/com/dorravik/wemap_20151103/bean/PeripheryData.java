/*
 * Wraps a result field r and a list dt of Periphery entries, with plain getters and setters.
 */
package com.dorravik.wemap_20151103.bean;

import java.util.List;

public class PeripheryData {
    private String r;

    public List<Periphery> getDt() {
        return dt;
    }

    private List<Periphery> dt;

    public String getR() {
        return r;
    }

    /**
     * Keeps the given list reference; null is stored as is.
     */
    public void setDt(List<Periphery> dt) {
        this.dt = dt;
    }

    public void setR(String r) {
        this.r = r;
    }



    @Override
    public String toString() {
        // The list prints through each Periphery's own toString, so every entry appears with its
        // nine fields.
        return "PeripheryData{" +
                "r='" + r + '\'' +
                ", dt=" + dt +
                '}';
    }

}
