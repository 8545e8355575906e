/*
 * Spring calls setApplicationContext when it creates this component and stores the context in a
 * static field that the static lookups read. The lookups fail until then, because the field is
 * still null.
 */
package com.bravetor.opac.common;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有 Spring 容器，供非托管的代码按类型取得 Bean。
 */
@Component
public class WebApplicationManager implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static <T> T getBean(Class<T> clazz) {
		// Throws if no bean has the type, or if more than one does.
		return applicationContext.getBean(clazz);
	}

	public static <T> Map<String, T> getBeansOfType(Class<T> clazz) {
		return applicationContext.getBeansOfType(clazz);
	}
}
