/*
 * Plain holder of one account's fields as public strings, with no logic beyond toString.
 */
package com.dorravik.wemap_20151103.bean;

public class AccountBean {
    /**
     * All fields are public and start null; nothing here checks or converts them, so power and
     * online stay strings.
     */
    public String device_id;  // 设备ID
    public String account_id; // 账号ID
    public String user_name;  // 登录名
    public String nick_name;  // 昵称
    public String mobile;     // 绑定手机
    public String email;      // 绑定邮件
    public String sex;        // 性别
    public String pwd;        // 密码
    public String online;     // 是否在线
    public String head_icon;  //　头像
    public String power;      // 电池电量
    public String auth_link;  // 实名认证连接地址
    public String invite_url; // 邀请地址
    public String ty_xhttp;     // xhttp
    public String ty_xencrypt;  // ty_xencrypt


    /**
     * Lists every field except ty_xhttp and ty_xencrypt, each value in single quotes; a null field
     * prints as null.
     */
    @Override
    public String toString() {
        return "AccountBean{" +
                "device_id='" + device_id + '\'' +
                ", account_id='" + account_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", sex='" + sex + '\'' +
                ", pwd='" + pwd + '\'' +
                ", online='" + online + '\'' +
                ", head_icon='" + head_icon + '\'' +
                ", power='" + power + '\'' +
                ", auth_link='" + auth_link + '\'' +
                ", invite_url='" + invite_url + '\'' +
                '}';
    }
}
