/*
 * Marker annotation for method parameters, kept at runtime so reflection can find it, with no
 * elements.
 */
package com._3e.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface _3EReqUser {
}
