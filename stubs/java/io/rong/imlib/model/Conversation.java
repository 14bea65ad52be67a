// Stand-in for the RongCloud IM client's conversation model (io.rong.imlib.model.Conversation); the
// real SDK is not served by any Maven registry and needs the IM cloud.
package io.rong.imlib.model;

public class Conversation {

    /** The names travel as the relay's type parameter. */
    public enum ConversationType {
        /**
         * Three types only; the SDK's enum has more, such as SYSTEM, each with a numeric value.
         */
        PRIVATE, GROUP, CHATROOM
    }
}
