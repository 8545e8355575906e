/*
 * Finds an enum constant by reading one named bean property from each constant through Spring's
 * BeanWrapperImpl and comparing its string form with the string form of the given value.
 */
package com.mobile.common.utils;

import org.springframework.beans.BeanWrapperImpl;

/**
 * 枚举工具
 */
public class EnumUtils {

	/**
	 * 按枚举的属性值取枚举项，找不到或值为空时返回 null
	 */
	public static <E extends Enum<E>> E fromEnumProperty(Class<E> enumClass, String property, Object value) {
		if (value == null) {
			return null;
		}
		for (E e : enumClass.getEnumConstants()) {
			Object v = new BeanWrapperImpl(e).getPropertyValue(property);
			if (v != null && v.toString().equals(value.toString())) {
				return e;
			}
		}
		return null;
	}
}
