package com.mobile.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缓存
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Cache {

    /**
     * key值前缀
     */
    String prefix() default "";

    /**
     * key值
     */
    String key();

    /**
     * <p>
     * 缓存时间(秒)
     * </p>
     */
    long duration() default 7200L;
}
