/*
 * Runtime-visible method annotation whose required value picks the form-token action, CREATE or
 * VALIDATE.
 */
package com.bravetor.opac.spring.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * *表单Token创建和验证注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ValidateToken {
    public TokenActionType value();
}
