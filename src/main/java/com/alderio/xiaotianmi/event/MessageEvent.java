/*
 * Event pairing an int type with a ChatMessageBean, both stored exactly as given.
 */
package com.alderio.xiaotianmi.event;

import com.alderio.xiaotianmi.db.ChatMessageBean;

public class MessageEvent {
    public int type;
    public ChatMessageBean message;

    public MessageEvent(int type, ChatMessageBean message) {
        this.type = type;
        this.message = message;
    }
}
