package com.mobile.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 包含注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ValueContain {

	/**
	 * 包含值
	 */
	public String[] values() default {};

	/**
	 * 提示消息前缀
	 */
	public String valueMark() default "";
}
