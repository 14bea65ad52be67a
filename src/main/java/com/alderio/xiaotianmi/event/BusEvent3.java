/*
 * Event holding an x and y integer pair, stored exactly as given.
 */
package com.alderio.xiaotianmi.event;

public class BusEvent3 {
    public int x;
    public int y;

    public BusEvent3(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
