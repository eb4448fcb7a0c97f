/*
 * One contact entry of four strings, mobile, icon, name and sos, each with a getter and a setter.
 * FamilyNumberList keeps a list of these.
 */
package com.dorravik.wemap_20151103.bean;

public class Qset {

    private String mobile;
    private String icon;



    private String name;


    private String sos;



    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        // name prints first even though mobile is declared first. All four values print quoted.
        return "Qset{" +
                "name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", icon='" + icon + '\'' +
                ", sos='" + sos + '\'' +
                '}';
    }

    /**
     * sos is plain text with no checks; any value, null included, is stored and returned
     * unchanged.
     */
    public String getSos() {
        return sos;
    }

    public void setSos(String sos) {
        this.sos = sos;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
