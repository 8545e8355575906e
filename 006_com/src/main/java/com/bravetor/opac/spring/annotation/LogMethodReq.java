/*
 * Runtime-visible marker for classes or methods, carrying an optional remark that defaults to
 * empty.
 */
package com.bravetor.opac.spring.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface LogMethodReq {
    String remark() default "";
}
