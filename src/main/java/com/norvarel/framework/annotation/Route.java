package com.norvarel.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an Activity or Fragment as the target of one or more routes. The route tables
 * (com.norvarel.framework.router.Module_*) carry the same information for the router at run time.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Route {

    String[] value();

    /** Names of the interceptors run before the target opens. */
    String[] interceptors() default {};
}
