/*
 * Serializable chat message record. Its fields are public strings, set and read directly with no
 * accessors.
 */
package com.dorravik.wemap_20151103.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
    /**
     * A fixed serial version of 1 keeps stored messages readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    public String id;
    public String nick_name;
    public String head_icon;
    public String t;//发送时间
    public String addr;//位置信息
    public String speed;
    public String lonlat;
    public String c;//type
    public String msg;//msg
    public String msg_id;//voide id
}
