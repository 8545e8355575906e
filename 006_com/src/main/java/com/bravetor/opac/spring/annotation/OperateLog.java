/*
 * Runtime-visible method annotation recording an operation's module, type and description as
 * optional strings that default to empty.
 */
package com.bravetor.opac.spring.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OperateLog {

    String operateModul() default "";
    String operateType() default "";
    String operateDesc() default "";

}
