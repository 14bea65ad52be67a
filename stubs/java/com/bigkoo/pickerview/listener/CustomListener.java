// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.CustomListener), which is not
// served on Maven Central.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called once with the inflated custom layout, so the caller can wire its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
