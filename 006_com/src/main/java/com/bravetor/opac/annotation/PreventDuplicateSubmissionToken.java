package com.bravetor.opac.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防止表单重复提交令牌注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PreventDuplicateSubmissionToken {

    /**
     * 是否创建令牌
     */
    boolean isCreateToken() default false;

    /**
     * 是否删除令牌
     */
    boolean isRemoveToken() default false;

}
