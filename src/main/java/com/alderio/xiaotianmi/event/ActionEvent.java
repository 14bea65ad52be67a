/*
 * Event carrying two ints; the constructor stores action in start and state in end.
 */
package com.alderio.xiaotianmi.event;

public class ActionEvent {
    public ActionEvent(int action, int state) {
        this.start = action;
        this.end = state;
    }

    public int start;
    public int end;
}
