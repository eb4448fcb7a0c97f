/*
 * Describes one nearby organisation: id, name, a bd_lonlat position, a redirect flag, type, logo,
 * address, level and distance. Every value is kept as a string. Each field has a plain getter and
 * setter with no checks or conversion, so values such as distance stay in whatever text form they
 * were set. PeripheryData holds a list of these.
 */
package com.dorravik.wemap_20151103.bean;

public class Periphery {
    private String org_id;
    private String org_name;
    private String bd_lonlat;

    @Override
    public String toString() {
        // All nine fields print quoted in a fixed order, so a value that was never set shows as
        // 'null' rather than as empty text.
        return "Periphery{" +
                "org_id='" + org_id + '\'' +
                ", org_name='" + org_name + '\'' +
                ", bd_lonlat='" + bd_lonlat + '\'' +
                ", has_redirect='" + has_redirect + '\'' +
                ", org_type='" + org_type + '\'' +
                ", org_logo='" + org_logo + '\'' +
                ", org_address='" + org_address + '\'' +
                ", org_level='" + org_level + '\'' +
                ", distance='" + distance + '\'' +
                '}';
    }

    /**
     * The fields are declared on both sides of toString and the getters; their position in the
     * source has no effect on the accessors or on the printed order.
     */
    private String has_redirect;
    private String org_type;
    private String org_logo;
    private String org_address;
    private String org_level;

    public String getOrg_id() {
        return org_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    /**
     * Returns the position text exactly as stored; nothing here parses it into coordinates.
     */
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

    /**
     * distance is text, so a caller that needs a number must parse it and handle null itself.
     */
    private String distance;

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

    /**
     * Stores the text unchanged; there is no check for format or for a negative value.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }



}
