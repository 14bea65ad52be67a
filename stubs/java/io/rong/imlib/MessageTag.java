// Stand-in for the RongCloud IM client's message type annotation (io.rong.imlib.MessageTag); the
// real SDK is not served by any Maven registry and needs the IM cloud.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** value is the object name a message content class travels under; RongIMClient reads it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {

    String value();

    int flag() default 0;
}
