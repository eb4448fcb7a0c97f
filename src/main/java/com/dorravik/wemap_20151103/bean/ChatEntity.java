/*
 * Holds one chat message as public fields, readable both directly and through getters and setters.
 * The two filling constructors set different subsets: the long one sets every field, the short one
 * leaves id, head_icon and read null and isClick 0. msgClickStatus derives isClick from whether
 * sender_id equals a given id.
 */
package com.dorravik.wemap_20151103.bean;

/**
 * 聊天消息实体
 */

public class ChatEntity {
    /**
     * 唯一标识符
     */
    public Long id;
    /**
     * 消息类型
     */
    public String msgType = "voice";
    /**
     * 发送消息的人的id
     */
    public String sender_id;
    /**
     * 接受消息的人的id
     */
    public String receive_id;
    /**
     * 群组的名称
     */
    public String threadName;
    /**
     * 发送消息的时间
     */
    public String time;
    /**
     * 消息的状态
     */
    public String status;
    /**
     * 聊天消息的具体内容
     */
    public String content;

    public String head_icon;
    /**
     * 语音消息的声音文件
     */
    public String voice_file;
    /**
     * 语音的每一段声音的时间
     */
    public int sec;
    /**
     * 当前的消息是否已读
     */
    public String read;
    /**
     * Set to 1 by msgClickStatus when sender_id equals the given id and to 0 otherwise; it can
     * also be set directly.
     */
    public int isClick;

    /**
     * Leaves msgType at its default "voice" and every other field null or 0.
     */
    public ChatEntity() {

    }

    /**
     * Takes sender_id and receive_id before voice_file, unlike the shorter constructor; since all
     * three are strings, swapped arguments still compile.
     */
    public ChatEntity(Long id, String msgType, String time, String head_icon, String content, int sec,
                      String sender_id, String receive_id, String voice_file, String status, String threadName
            , int isClick, String read) {
        this.id = id;
        this.msgType = msgType;
        this.time = time;
        this.head_icon = head_icon;
        this.content = content;
        this.sec = sec;
        this.sender_id = sender_id;
        this.receive_id = receive_id;
        this.voice_file = voice_file;
        this.status = status;
        this.threadName = threadName;
        this.isClick = isClick;
        this.read = read;
    }


    /**
     * msgType here replaces the "voice" default; voice_file comes before sender_id and receive_id,
     * the reverse of the longer constructor.
     */
    public ChatEntity(String msgType, String time, String content, int sec,
                      String voice_file, String sender_id, String receive_id, String status,String threadName) {
        this.msgType = msgType;
        this.time = time;
        this.content = content;
        this.sec = sec;
        this.voice_file = voice_file;
        this.sender_id=sender_id;
        this.receive_id=receive_id;
        this.status=status;
        this.threadName=threadName;
    }

    /**
     * read is a string, not a boolean; this class does not define its values.
     */
    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    /**
     * 群组的名称
     * @return
     */
    public String getThreadName() {
        return threadName;
    }
    /**
     * 群组的名称
     * @param threadName
     */
    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String getVoice_file() {
        return voice_file;
    }

    public void setVoice_file(String voice_file) {
        this.voice_file = voice_file;
    }

    public String getReceive_id() {
        return receive_id;
    }

    public void setReceive_id(String receive_id) {
        this.receive_id = receive_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    /**
     * sec and isClick are the only int fields, both defaulting to 0.
     */
    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    /**
     * 用于区分消息是否为当前用户发送的
     */
    public void msgClickStatus(String selfId) {
        // sender_id must be non-null, or equals throws NullPointerException; e.g. sender_id "7"
        // with selfId "7" gives isClick 1, with selfId "8" gives 0.
        if (this.sender_id.equals(selfId)) {
            isClick = 1;
        } else {
            isClick = 0;
        }
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }
}
