/*
 * Reflection helpers built on Spring BeanWrapper and Commons BeanUtils ConvertUtils. Copying
 * matches readable source properties to writable target properties by name, exactly or
 * case-insensitively. Single-property reads and writes go through getters and setters, and
 * setFieldValue falls back to direct field access when no property exists.
 */
package com.mobile.common.utils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ClassUtils;

/**
 * 对象属性工具：同名属性复制、按名称读写属性
 */
public class ClassHelper {

	/**
	 * 把 src 的同名属性复制到 dest；类型不同时按 ConvertUtils 转换，转换不了的属性跳过
	 */
	public static void copyProperties(Object src, Object dest) {
		copy(src, dest, false);
	}

	/**
	 * 同 copyProperties，但属性名不区分大小写匹配
	 */
	public static void copyPropertiesToLower(Object src, Object dest) {
		copy(src, dest, true);
	}

	private static void copy(Object src, Object dest, boolean ignoreCase) {
		if (src == null || dest == null) {
			return;
		}
		BeanWrapper s = new BeanWrapperImpl(src);
		BeanWrapper d = new BeanWrapperImpl(dest);
		// Maps the lookup key (lower-cased when ignoreCase) to the real source property name. If
		// two source names differ only in case, the later descriptor replaces the earlier.
		Map<String, String> srcNames = new HashMap<String, String>();
		for (PropertyDescriptor pd : s.getPropertyDescriptors()) {
			// "class" is excluded because every bean exposes getClass, and it must not be copied.
			if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
				srcNames.put(ignoreCase ? pd.getName().toLowerCase() : pd.getName(), pd.getName());
			}
		}
		for (PropertyDescriptor pd : d.getPropertyDescriptors()) {
			if (pd.getWriteMethod() == null) {
				continue;
			}
			String name = srcNames.get(ignoreCase ? pd.getName().toLowerCase() : pd.getName());
			if (name == null) {
				continue;
			}
			try {
				Object value = s.getPropertyValue(name);
				Class<?> type = pd.getPropertyType();
				if (value == null) {
					// A null cannot go into a primitive property, so the target keeps its current
					// value.
					if (!type.isPrimitive()) {
						d.setPropertyValue(pd.getName(), null);
					}
					continue;
				}
				if (!ClassUtils.isAssignableValue(type, value)) {
					// Example: source age is the String "12" and target age is an int.
					// ConvertUtils gives Integer 12, which the following check accepts for int.
					value = ConvertUtils.convert(value, type);
				}
				// The assignability check runs again after conversion, because a failed conversion
				// leaves the value unusable and the property is then left unchanged.
				if (ClassUtils.isAssignableValue(type, value)) {
					d.setPropertyValue(pd.getName(), value);
				}
			} catch (RuntimeException e) {
				// 不能复制的属性跳过
			}
		}
	}

	/**
	 * 类及其父类声明的全部字段
	 */
	public static void getAllField(Class<?> clazz, List<Field> fieldList) {
		// Unlike SQLUtils, static and transient fields are included. Subclass fields are added
		// before superclass fields.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				fieldList.add(f);
			}
		}
	}

	/**
	 * 读属性值的文本；null 与数值 0 视为未赋值，返回空串
	 */
	public static String getFieldValue(Object bean, String name) {
		Object value = new BeanWrapperImpl(bean).getPropertyValue(name);
		if (value == null) {
			return "";
		}
		// Any number equal to zero, such as Integer 0, Long 0 or 0.0, reads as ""; 5 reads as "5".
		if (value instanceof Number && ((Number) value).doubleValue() == 0) {
			return "";
		}
		return value.toString();
	}

	/**
	 * 按属性类型转换文本后赋值
	 */
	public static void setFieldValue(Object bean, String name, String value) {
		BeanWrapper w = new BeanWrapperImpl(bean);
		Class<?> type = w.getPropertyType(name);
		// A null type means BeanWrapper found no property of that name. The code then writes the
		// field directly, bypassing any setter.
		if (type == null) {
			Field f = findField(bean.getClass(), name);
			if (f == null) {
				// An unknown name is ignored silently.
				return;
			}
			try {
				f.setAccessible(true);
				f.set(bean, ConvertUtils.convert(value, f.getType()));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			return;
		}
		w.setPropertyValue(name, ConvertUtils.convert(value, type));
	}

	private static Field findField(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Static fields are skipped, and the search runs from the subclass upward, so a
				// redeclared field in the subclass wins.
				if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) {
					return f;
				}
			}
		}
		return null;
	}
}
