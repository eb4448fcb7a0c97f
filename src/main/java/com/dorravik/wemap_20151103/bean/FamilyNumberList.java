/*
 * Holds a reply that carries a result field r, an account id, a device id and a list of Qset
 * entries. Each field is read and written through a plain getter or setter, with no checks or
 * conversion.
 */
package com.dorravik.wemap_20151103.bean;

import java.util.List;

public class FamilyNumberList {
    private String r;
    private String account_id;
    private String device_id;

    @Override
    public String toString() {
        // The list prints first, through each Qset's own toString, so every entry shows field by
        // field; a null list prints as null.
        return "FamilyNumberList{" +
                "family_num=" + family_num +
                ", r='" + r + '\'' +
                ", account_id='" + account_id + '\'' +
                ", device_id='" + device_id + '\'' +
                '}';
    }

    /**
     * Keeps the given list reference itself; a null is stored as is.
     */
    public void setFamily_num(List<Qset> family_num) {
        this.family_num = family_num;
    }

    private List<Qset> family_num;

    public String getR() {
        return r;
    }

    public List<Qset> getFamily_num() {
        return family_num;
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }


}
