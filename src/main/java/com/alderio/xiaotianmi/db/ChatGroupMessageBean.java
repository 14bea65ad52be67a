/*
 * Plain data row for a group chat message. It holds a nullable Long id, the family id, the text, a
 * status and a time, with an all-fields constructor plus getters and setters that store values
 * unchecked.
 */
package com.alderio.xiaotianmi.db;

/**
 * Family group chat message row (table "CHAT_GROUP_MESSAGE_BEAN"); uid is the family id.
 */
public class ChatGroupMessageBean {

    /**
     * A Long so it can be null; the no-argument constructor leaves it null.
     */
    private Long id;
    private int uid;
    private String messageContent;
    private int status;
    private long time;

    /**
     * Leaves every field at its default: id and content null, the numbers 0.
     */
    public ChatGroupMessageBean() {
    }

    public ChatGroupMessageBean(Long id, int uid, String messageContent, int status, long time) {
        this.id = id;
        this.uid = uid;
        this.messageContent = messageContent;
        this.status = status;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
