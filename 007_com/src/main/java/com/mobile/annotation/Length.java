package com.mobile.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Length注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Length {

	/**
	 * 最小长度
	 */
	public int minlength() default 0;

	/**
	 * 最大长度
	 */
	public int maxlength() default 200;
}
