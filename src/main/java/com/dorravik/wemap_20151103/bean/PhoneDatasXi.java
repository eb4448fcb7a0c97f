/*
 * Holds five string fields for a device: r, device_id, next_date, balance and sim_mobile. Each is
 * read and written through a plain getter and setter.
 */
package com.dorravik.wemap_20151103.bean;

public class PhoneDatasXi {
    private String r;
    private String device_id;
    private String next_date;
    private String balance;
    private String sim_mobile;

    /**
     * balance is returned as stored text with no number parsing, so null or any format passes
     * straight through.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSim_mobile() {
        return sim_mobile;
    }

    public void setSim_mobile(String sim_mobile) {
        this.sim_mobile = sim_mobile;
    }

    /**
     * next_date is also plain text; nothing here parses it as a date.
     */
    public String getNext_date() {
        return next_date;
    }

    public void setNext_date(String next_date) {
        this.next_date = next_date;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
