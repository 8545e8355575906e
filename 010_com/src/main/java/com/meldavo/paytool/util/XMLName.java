/*
 * Kept at runtime so that the request classes' getMap can read name() by reflection and use it as
 * a field's map key.
 */
package com.meldavo.paytool.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求字段在报文中的名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XMLName {
	String name();
}
