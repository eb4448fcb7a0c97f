/*
 * Holds one organization record as thirteen private strings plus a list of Banners, each field
 * reached through a getter and setter. The first nine fields match EducationData field for field,
 * and the rest add org_desc, org_web, org_phone, org_word and banners. toString prints every field
 * except org_word.
 */
package com.dorravik.wemap_20151103.bean;

import java.util.List;

public class DetailsItem {

    private String org_id;
    private String org_name;
    /**
     * Kept as one string; nothing here splits or parses it.
     */
    private String bd_lonlat;
    /**
     * Stored as a string; this class never checks its value.
     */
    private String has_redirect;
    private String org_type;
    private String org_logo;
    private String org_address;
    private String org_level;
    /**
     * distance is a string, so any numeric comparison must parse it first.
     */
    private String distance;
    private String org_desc;
    private String org_web;
    private String org_phone;
    private String org_word;
    /**
     * getBanners returns this same list, not a copy, and it stays null until setBanners is called.
     */
    private List<Banners> banners;

    /**
     * org_word's accessors sit first, yet it is the one field toString leaves out.
     */
    public void setOrg_word(String org_word) {
        this.org_word = org_word;
    }

    public String getOrg_word() {
        return org_word;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getBd_lonlat() {
        return bd_lonlat;
    }

    public String getHas_redirect() {
        return has_redirect;
    }

    public String getOrg_type() {
        return org_type;
    }

    public String getOrg_logo() {
        return org_logo;
    }

    public String getOrg_address() {
        return org_address;
    }

    public String getOrg_level() {
        return org_level;
    }

    public String getDistance() {
        return distance;
    }

    public String getOrg_desc() {
        return org_desc;
    }

    public String getOrg_web() {
        return org_web;
    }

    public String getOrg_phone() {
        return org_phone;
    }

    /**
     * Callers must handle null, since no default list is created.
     */
    public List<Banners> getBanners() {
        return banners;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public void setBd_lonlat(String bd_lonlat) {
        this.bd_lonlat = bd_lonlat;
    }

    public void setHas_redirect(String has_redirect) {
        this.has_redirect = has_redirect;
    }

    public void setOrg_type(String org_type) {
        this.org_type = org_type;
    }

    public void setOrg_logo(String org_logo) {
        this.org_logo = org_logo;
    }

    public void setOrg_address(String org_address) {
        this.org_address = org_address;
    }

    public void setOrg_level(String org_level) {
        this.org_level = org_level;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setOrg_desc(String org_desc) {
        this.org_desc = org_desc;
    }

    public void setOrg_web(String org_web) {
        this.org_web = org_web;
    }

    public void setOrg_phone(String org_phone) {
        this.org_phone = org_phone;
    }

    public void setBanners(List<Banners> banners) {
        this.banners = banners;
    }

    /**
     * banners prints through List.toString, which calls each Banners element's toString; a null
     * list prints as null.
     */
    @Override
    public String toString() {
        return "DetailsItem{" +
                "org_id='" + org_id + '\'' +
                ", org_name='" + org_name + '\'' +
                ", bd_lonlat='" + bd_lonlat + '\'' +
                ", has_redirect='" + has_redirect + '\'' +
                ", org_type='" + org_type + '\'' +
                ", org_logo='" + org_logo + '\'' +
                ", org_address='" + org_address + '\'' +
                ", org_level='" + org_level + '\'' +
                ", distance='" + distance + '\'' +
                ", org_desc='" + org_desc + '\'' +
                ", org_web='" + org_web + '\'' +
                ", org_phone='" + org_phone + '\'' +
                ", banners=" + banners +
                '}';
    }
}
