// Stand-in for the RongCloud IM client's callbacks (io.rong.imlib.IRongCallback); the real SDK is not
// served by any Maven registry and needs the IM cloud.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    /** Called on the main thread: onAttached first, then onSuccess or onError. */
    interface ISendMessageCallback {

        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
