/*
 * Runtime-visible method annotation holding module, type and description strings, each optional
 * and empty by default.
 */
package com.bravetor.opac.spring.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OperateExceptionLog {

    String operateModul() default "";
    String operateType() default "";
    String operateDesc() default "";

}
