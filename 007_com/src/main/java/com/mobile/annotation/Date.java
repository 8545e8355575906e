/*
 * Runtime field annotation carrying a field name, the names of fields to compare against
 * (lessthan, greaterthan) and an error message; VerificationEntity hands it to DateVerification.
 */
package com.mobile.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Date {

	/**
	 * 字段名称
	 */
	public String name() default "";

	/**
	 * 小于字段名称
	 */
	public String lessthan() default "";

	/**
	 * 大于字段名称
	 */
	public String greaterthan() default "";

	/**
	 * 提示消息
	 */
	public String msg() default " 日期格式不正确";
}
