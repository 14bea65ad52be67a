// Stand-in for the RongCloud IM client's message content base (io.rong.imlib.model.MessageContent);
// the real SDK is not served by any Maven registry and needs the IM cloud.
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * A content class carries an io.rong.imlib.MessageTag with its object name, encodes itself to
 * bytes for sending and has a (byte[]) constructor that decodes what was received.
 */
public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    public abstract byte[] encode();
}
