/*
 * Kept at run time and allowed only on fields, so reflection can read the column name that a class
 * property maps to.
 */
package com.mobile.common.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 声明对应带表字段,可不配置
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Field {
	public String value() default "";//字段名称，可不声明，默认和类属性名称一致
}
