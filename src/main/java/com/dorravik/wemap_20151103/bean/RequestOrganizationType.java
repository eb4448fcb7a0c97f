/*
 * Wraps a result field r and a list dt of Dt entries, with plain getters and setters.
 */
package com.dorravik.wemap_20151103.bean;

import java.util.List;

public class RequestOrganizationType {
    private String r;

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public List<Dt> getDt() {
        return dt;
    }

    public void setDt(List<Dt> dt) {
        this.dt = dt;
    }

    @Override
    public String toString() {
        // The list prints through each Dt's own toString; a null list prints as null.
        return "RequestOrganizationType{" +
                "r='" + r + '\'' +
                ", dt=" + dt +
                '}';
    }

    private List<Dt> dt;
}
