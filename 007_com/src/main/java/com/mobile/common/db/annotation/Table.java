/*
 * Kept at run time and allowed only on classes, it gives the table name; value has no default, so
 * every use must supply it.
 */
package com.mobile.common.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Table {
	 
	 public String value() ;//类名对应的表名
}
