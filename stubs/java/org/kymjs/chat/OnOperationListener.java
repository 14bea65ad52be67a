// Stand-in for the KJChat emoji panel (org.kymjs.chat.OnOperationListener), which is not published.
package org.kymjs.chat;

import org.kymjs.chat.bean.Emojicon;
import org.kymjs.chat.bean.Faceicon;

/**
 * Receives what the user does in the face/emoji panel.
 */
public interface OnOperationListener {

    void send(String content);

    /** An image face of a category page was picked. */
    void selectedFace(Faceicon content);

    /** An emoji of the emoji page was picked. */
    void selectedEmoji(Emojicon content);

    /** The delete key of the emoji page was pressed; back is that key's item. */
    void selectedBackSpace(Emojicon back);

    void selectedFunction(int index);
}
