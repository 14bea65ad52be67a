/*
 * Event whose int type is stored in groupId, together with either a text or a
 * ChatGroupMessageBean. The one not passed stays null.
 */
package com.alderio.xiaotianmi.event;

import com.alderio.xiaotianmi.db.ChatGroupMessageBean;

public class ChatEvent {
    public ChatEvent(int type, String text) {
        this.groupId = type;
        this.text = text;
    }

    public ChatEvent(int type, ChatGroupMessageBean groupMessage) {
        this.groupId = type;
        this.message = groupMessage;
    }

    public int groupId;
    public String text;
    public ChatGroupMessageBean message;
}
