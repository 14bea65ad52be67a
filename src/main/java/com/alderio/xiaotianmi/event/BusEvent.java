/*
 * Event posted through EventBus that carries an int value plus either an int extra or a text. The
 * field not set by the chosen constructor stays 0 or null.
 */
package com.alderio.xiaotianmi.event;

public class BusEvent {
    public int value;
    public String text;

    public int extra;

    public BusEvent(int value) {
        this.value = value;
    }

    public BusEvent(int value, int extra) {
        this.value = value;
        this.extra = extra;
    }

    public BusEvent(int value, String text) {
        this.value = value;
        this.text = text;
    }
}
