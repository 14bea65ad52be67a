// Stand-in for the KJChat emoji panel (org.kymjs.chat.emoji.DisplayRules), which is not published.
// Only the backspace helper the app calls.
package org.kymjs.chat.emoji;

import android.text.Editable;
import android.widget.EditText;

public final class DisplayRules {

    private DisplayRules() {
    }

    /**
     * Acts like the delete key: removes the selected text, or else the one character (a whole
     * emoji, even when it is a surrogate pair) before the cursor.
     */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = text.length();
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            text.delete(Character.offsetByCodePoints(text, start, -1), start);
        }
    }
}
