/*
 * Holds one device's data as public fields that are also reachable through getters and setters,
 * with nested status and location objects. WatchManagementAdapter reads device_id, nick_name,
 * online, status.has_auth and status.power to draw each device row. The class is Serializable with
 * a fixed serialVersionUID, so its serialized form stays compatible while that value is unchanged.
 */
package com.dorravik.wemap_20151103.bean;

import java.io.Serializable;

/**
 * 设备信息
 */
public class DeviceBean implements Serializable {

    /**
     * 默认ID
     */
    private static final long serialVersionUID = 1L;

    public String r;
    /**
     * Compared with App.curDeviceId in the device list, so a null device_id there throws
     * NullPointerException.
     */
    public String device_id;  // 设备ID
    /**
     * Kept as a string; the device list treats only "0" as offline.
     */
    public String online;     // 设备是否在线
    public String device_type;
    public String model;       // 设备型号
    /**
     * Shown as the name text of the device list row.
     */
    public String nick_name;   // 昵称
    public String head_icon;   // 头像URL
    public String sim_mobile;  // SIM卡手机号码
    public String imei;        // 设备IMEI
    public String height;      // 身高
    public String weight;      // 体重
    public String sex;         // 性别

    /**
     * msg has a getter but no setter, so it is written through the public field.
     */
    public String msg;
    /**
     * Serializing a DeviceBean with non-null status or location needs their classes to be
     * serializable too, or writeObject throws NotSerializableException.
     */
    public Status status;    // 设备状态(状态组)
    public Location location; // 定位信息(位置信息组)

    public String getR() {
        return r;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getOnline() {
        return online;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getModel() {
        return model;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public String getSim_mobile() {
        return sim_mobile;
    }

    public String getImei() {
        return imei;
    }

    public Status getStatus() {
        return status;
    }

    public Location getLocation() {
        return location;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    public void setSim_mobile(String sim_mobile) {
        this.sim_mobile = sim_mobile;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Prints every field, msg included, with status and location through their own toString.
     */
    @Override
    public String toString() {
        return "DeviceBean{" +
                "r='" + r + '\'' +
                ", device_id='" + device_id + '\'' +
                ", online='" + online + '\'' +
                ", device_type='" + device_type + '\'' +
                ", model='" + model + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", head_icon='" + head_icon + '\'' +
                ", sim_mobile='" + sim_mobile + '\'' +
                ", imei='" + imei + '\'' +
                ", status=" + status +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", sex='" + sex + '\'' +
                ", location=" + location +
                ", msg=" + msg +
                '}';

    }

    /**
     * height, weight and sex accessors follow toString, and all three stay strings.
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSex() {
        return sex;
    }

    public String getWeight() {
        return weight;
    }

    public String getHeight() {
        return height;
    }

    public String getMsg() {
        return msg;
    }
}
