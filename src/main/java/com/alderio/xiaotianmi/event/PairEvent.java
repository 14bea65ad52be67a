/*
 * Event holding two ints, first and second, stored exactly as given.
 */
package com.alderio.xiaotianmi.event;

public class PairEvent {
    public int first;
    public int second;

    public PairEvent(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
