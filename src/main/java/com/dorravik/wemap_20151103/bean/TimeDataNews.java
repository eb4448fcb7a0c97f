/*
 * Holds three string fields, r, msg_num and voice_num, with plain getters and setters.
 */
package com.dorravik.wemap_20151103.bean;

public class TimeDataNews {
    private String r;

    public String getR() {
        return r;
    }

    /**
     * The counts are returned as stored text; callers must parse them and handle null.
     */
    public String getMsg_num() {
        return msg_num;
    }

    public String getVoice_num() {
        return voice_num;
    }

    private String msg_num;
    private String voice_num;

    public void setR(String r) {
        this.r = r;
    }

    public void setVoice_num(String voice_num) {
        this.voice_num = voice_num;
    }

    public void setMsg_num(String msg_num) {
        this.msg_num = msg_num;
    }


}
