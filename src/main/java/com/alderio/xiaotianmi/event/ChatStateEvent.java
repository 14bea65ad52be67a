/*
 * Event carrying a width and height pair, stored exactly as given.
 */
package com.alderio.xiaotianmi.event;

public class ChatStateEvent {

    public int width;
    public int height;

    public ChatStateEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
