/*
 * Event whose constructor stores keyboardHeight into offsetY and index into offsetX.
 */
package com.alderio.xiaotianmi.event;

public class BusEvent4 {
    public BusEvent4(int keyboardHeight, int index) {
        this.offsetY = keyboardHeight;
        this.offsetX = index;
    }

    public int offsetX;
    public int offsetY;
}
