package com.bravetor.opac.spring.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * * @描述 验证码校验注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface AuthcodeValidation {
    /**
     * 验证码
     */
    String value() default "";

    /**
     * 返回结果:支持json string 这里默认就用json吧
     */
    String returnType() default "json";
}
