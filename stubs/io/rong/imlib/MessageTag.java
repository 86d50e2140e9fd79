// Stand-in for the RongCloud IM library (io.rong.imlib, not served), used by the live SDK's IM wrapper
// (com.valrotor.lib.im): called members only; messages are handed to the listener in process.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The type name of a custom message and its storage flag. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();

    int flag() default 0;
}
