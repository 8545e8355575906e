package com.mobile.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缓存删除
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface CacheDel {

    /**
     * key值前缀
     */
    String prefix() default "";

    /**
     * key值
     */
    String key();

    /**
     * 二级key值
     */
    String keyl() default "";
}
