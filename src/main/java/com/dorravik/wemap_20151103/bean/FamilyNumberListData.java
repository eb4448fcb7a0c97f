/*
 * Holds the same four fields as FamilyNumberList: result r, account id, device id and a list of
 * Qset entries. Each is read and written through a plain getter or setter, with no checks.
 */
package com.dorravik.wemap_20151103.bean;

import java.util.List;

public class FamilyNumberListData {
    private String r;
    private String account_id;
    private String device_id;

    @Override
    public String toString() {
        // Prints the list through each Qset's own toString, followed by the three quoted strings;
        // any null shows as null.
        return "FamilyNumberList{" +
                "family_num=" + family_num +
                ", r='" + r + '\'' +
                ", account_id='" + account_id + '\'' +
                ", device_id='" + device_id + '\'' +
                '}';
    }

    /**
     * Stores the list reference unchanged, null included.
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
