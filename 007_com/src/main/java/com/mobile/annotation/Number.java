package com.mobile.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Number注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Number {

	/**
	 * 最小值
	 */
	public double min() default 0;
	   
	/**
	 * 是否允许等于最小值
	 */
	public boolean mineq() default true;
	
	/**
	 * 最大值
	 */
	public double max() default  Long.MAX_VALUE;
	
	/**
	 * 是否允许等于最大值
	 */
	public boolean maxeq() default true;
}
