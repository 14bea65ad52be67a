// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.OnTimeSelectListener), which is not
// served on Maven Central.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Receives the date the user confirmed in a TimePickerView. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
