package com.alderio.xiaotianmi.event;

import io.rong.imlib.model.Message;

/**
 * Holder for a message of the red-thunder chat room, kept apart from BusEvent2 so that the
 * broadcast room does not receive it. redId and redStatus stay 0 unless a red thunder's status is
 * carried.
 */
public class ChatMessageEvent {
    public int type;
    public Message message;
    public long redId;
    public int redStatus;

    /**
     * redId and redStatus stay 0 here. Set them afterwards to carry a red thunder's status.
     */
    public ChatMessageEvent(int type, Message message) {
        this.type = type;
        this.message = message;
    }
}
