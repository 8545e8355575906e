/*
 * Kept at run time and allowed only on fields, it marks the primary key field for reflection and
 * carries how that key's value is generated.
 */
package com.mobile.common.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记主键字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface PK {
	 
	public String genMode() default "uuid";//主键生成方式,默认uuid -- identity(自增长) , uuid(默认)，可以自己扩展
}
