/*
 * Creates an object at runtime whose class has one property per map entry. Values are read and
 * written by property name through a BeanMap over the generated object.
 */
package com.mobile.common.dynamicbean;

import java.util.Map;

import org.springframework.cglib.beans.BeanGenerator;
import org.springframework.cglib.beans.BeanMap;

/**
 * 运行时按属性表生成的 bean
 */
public class DynamicBean {

	private final Object object;
	private final BeanMap beanMap;

	public DynamicBean(Map<String, Object> propertyMap) {
		BeanGenerator generator = new BeanGenerator();
		for (Map.Entry<String, Object> e : propertyMap.entrySet()) {
			// Each map value must be a Class object giving the property's type; any other value
			// makes the cast throw ClassCastException.
			generator.addProperty(e.getKey(), (Class<?>) e.getValue());
		}
		this.object = generator.create();
		// The BeanMap is bound to this single instance, so setValue and getValue change and read
		// that object returned by getObject.
		this.beanMap = BeanMap.create(object);
	}

	public void setValue(String property, Object value) {
		beanMap.put(property, value);
	}

	public Object getValue(String property) {
		return beanMap.get(property);
	}

	public Object getObject() {
		return object;
	}
}
