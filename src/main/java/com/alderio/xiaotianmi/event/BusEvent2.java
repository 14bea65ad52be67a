/*
 * Event tagged by an int target that carries one of three things: a Rong IM message, an int code,
 * or a ChatProto.UserInfo. Each constructor sets target and only one of these, leaving the others
 * null or 0. AudioPlayer posts one with target 39 and code -1 when an animation reaches its end.
 */
package com.alderio.xiaotianmi.event;

import com.chat.proto.model.ChatProto;

import io.rong.imlib.model.Message;

public class BusEvent2 {
    public int target;
    public ChatProto.UserInfo payload;
    public int code;

    public BusEvent2(int target, io.rong.imlib.model.Message message) {
        this.target = target;
        this.imMessage = message;
    }

    public BusEvent2(int type, int code) {
        this.target = type;
        this.code = code;
    }

    public BusEvent2(int type, ChatProto.UserInfo me) {
        this.target = type;
        this.payload = me;
    }

    public Message imMessage;
}
