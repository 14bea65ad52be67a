/*
 * Event pairing an int with a ChatProto.GiftInfo, kept in conversationId and conversationType
 * exactly as given.
 */
package com.alderio.xiaotianmi.event;

import com.chat.proto.model.ChatProto;

public class MessageEvent2 {

    public int conversationId;
    public ChatProto.GiftInfo conversationType;

    public MessageEvent2(int conversationId, ChatProto.GiftInfo conversationType){
        this.conversationId = conversationId;
        this.conversationType = conversationType;
    }
}
