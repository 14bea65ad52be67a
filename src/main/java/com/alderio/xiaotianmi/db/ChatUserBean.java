/*
 * One row per conversation partner. MessageSystemFragment looks a row up by uid, decodes
 * messageContent from Base64 into a ChatMessage, and shows num as the unread badge.
 */
package com.alderio.xiaotianmi.db;

/**
 * Conversation row (table "CHAT_USER_BEAN"): the last message with a user and num, the unread count.
 */
public class ChatUserBean {

    /**
     * A Long so it can be null; the no-argument constructor leaves it null.
     */
    private Long id;
    private int uid;
    private String messageContent;
    /**
     * The badge shows this count only when it is above 0, and shows 99+ when it is above 99.
     */
    private int num;
    private long time;

    public ChatUserBean() {
    }

    public ChatUserBean(Long id, int uid, String messageContent, int num, long time) {
        this.id = id;
        this.uid = uid;
        this.messageContent = messageContent;
        this.num = num;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
