/*
 * Wraps one ChatMessage protobuf as a custom content type for the chat SDK, under the tag
 * "MessageExt" that ReceiveMessageListener checks. It keeps two encodings: encode() and the byte[]
 * constructor use the protobuf bytes as hex text, while writeToParcel and the Parcel constructor
 * (reached through CREATOR) use a Base64 string. The one field, messageExt, holds the decoded
 * message and stays null when decoding fails or nothing is read.
 */
package com.alderio.xiaotianmi.chat;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.util.HexUtils;
import com.chat.proto.model.ChatProto.ChatMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "MessageExt", flag = 0)
@SuppressLint("ParcelCreator")
public class XTMChatMessage extends MessageContent {

    /**
     * Both Creator methods delegate to their helpers, so createFromParcel always goes through the
     * Parcel constructor.
     */
    public static final Creator<XTMChatMessage> CREATOR = new Creator<XTMChatMessage>() {
        public XTMChatMessage parcelToMessage(Parcel parcel) {
            return new XTMChatMessage(parcel);
        }

        public XTMChatMessage[] createMessageArray(int size) {
            return new XTMChatMessage[size];
        }

        @Override
        public XTMChatMessage createFromParcel(Parcel parcel) {
            return this.parcelToMessage(parcel);
        }

        @Override
        public XTMChatMessage[] newArray(int i) {
            return this.createMessageArray(i);
        }
    };

    public ChatMessage messageExt;

    public void setChatInfo(ChatMessage messageExt) {
        this.messageExt = messageExt;
    }

    public XTMChatMessage() {
    }

    /**
     * The bytes are read as text of hex digits in the platform charset, which is the form encode()
     * produces; an InvalidProtocolBufferException leaves messageExt null.
     */
    public XTMChatMessage(byte[] data) {
        try {
            String str = new String(data);
            messageExt = ChatMessage.parseFrom(HexUtils.hexToBytes(str));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public XTMChatMessage(Parcel parcel) {
        try {
            String content = ParcelUtils.readFromParcel(parcel);
            if (!TextUtils.isEmpty(content)) {
                // Base64.DEFAULT matches writeToParcel; an empty or null string leaves messageExt
                // null.
                messageExt = ChatMessage.parseFrom(Base64.decode(content.getBytes(), Base64.DEFAULT));
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        // Produces the hex text that the byte[] constructor reads back.
        return HexUtils.bytesToHex(messageExt.toByteArray()).getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // With a null messageExt nothing is written to the parcel.
        if (messageExt != null) {
            byte[] data = messageExt.toByteArray();
            ParcelUtils.writeToParcel(parcel, new String(Base64.encode(data, Base64.DEFAULT)));
        }
    }
}
