/*
 * Holds the Spring ApplicationContext in a static field so code outside Spring management can look
 * beans up. The field is filled when Spring calls setApplicationContext; lookups before that find
 * nothing.
 */
package com.mobile.common.listener;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 应用上下文持有者：静态取得 Spring 管理的 bean
 */
public class ApplicationEngine implements ApplicationContextAware {

	/**
	 * Shared by every caller; it stays null until Spring has initialised this bean.
	 */
	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		ApplicationEngine.applicationContext = context;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/**
	 * 按名称取 bean，不存在时返回 null
	 */
	public static Object getBean(String name) {
		// Both a missing context and an unknown name give null instead of an exception.
		if (applicationContext == null || !applicationContext.containsBean(name)) {
			return null;
		}
		return applicationContext.getBean(name);
	}

	/**
	 * 按类型取 bean
	 */
	public static <T> T getBean(Class<T> clazz) {
		// This overload has no null guard: before the context is set it throws
		// NullPointerException, and Spring throws when no bean or several beans match the type.
		return applicationContext.getBean(clazz);
	}
}
