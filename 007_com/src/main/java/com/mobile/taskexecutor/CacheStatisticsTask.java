/*
 * Rebuilds the api_cache table from a classpath scan. It records each public method that carries
 * Cache or CacheDel, with its package, class, method, return type, parameter types, prefix, key
 * and duration. The old rows are deleted only after the scan finishes without error. After that,
 * every collected entry is saved.
 */
package com.mobile.taskexecutor;

import com.mobile.annotation.Cache;
import com.mobile.annotation.CacheDel;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.exception.SysException;
import com.mobile.http.entity.ApiCache;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.springframework.util.StringUtils;

public class CacheStatisticsTask extends AnnotationStatisticsTask {
	
	/**
	 * The bean is looked up when the task is constructed, so the application engine must already
	 * be running.
	 */
	private SimpleDBIF simpleDBIF  = (SimpleDBIF)ApplicationEngine.getBean("simpleDBIF");

	@Override
	public void execute() throws SysException {
		try {
			setResource_pattern("/**/*.class");
			setScanner_package(new String[]{"com._3e","com.mobile","com.zalbezo"});
			scanPackage();
			// If the scan throws, the table is left as it was, because the exception skips both
			// the delete and the inserts.
			simpleDBIF.update("delete from api_cache", new HashMap<String,Object>());
			for (ApiCache api : this.getEntityList()) {
				simpleDBIF.doSave(api);
			}
		} catch (ClassNotFoundException e) {
			// Scan failures are only printed; execute still returns normally.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cache and CacheDel entries are built the same way; they differ only in where the duration
	 * comes from.
	 */
	@Override
	public void methodAnnotationHandle(Class<?> clazz, Method method,
			Annotation ann) {
		if(ann != null && ann.annotationType() == Cache.class){
			Cache cache = (Cache) ann;
			List<String> paramList = new LinkedList<String>();
			Class<?>[] cs = method.getParameterTypes();
			for(Class<?> c:cs){
				paramList.add(c.getName());
			}
			ApiCache apiCache = new ApiCache();
			apiCache.setPackagename(clazz.getPackage().getName());
			// The simple name is taken after the last dot, so "com.mobile.http.FooService" gives
			// "FooService", and a nested class keeps its "Outer$Inner" form.
			apiCache.setClassname(clazz.getName().substring(clazz.getName().lastIndexOf(".")+1));
			apiCache.setMethodname(method.getName());
			apiCache.setReturntype(method.getReturnType().getName());
			apiCache.setPrefix(cache.prefix());
			apiCache.setCachekey(cache.key());
			apiCache.setDuration(cache.duration());
			// Parameter type names are joined with ", ", for example "java.lang.String, int"; a
			// method with no parameters gives an empty string.
			apiCache.setParams(StringUtils.arrayToDelimitedString(paramList.toArray(), ", "));
			this.getEntityList().add(apiCache);
		}else if(ann != null && ann.annotationType() == CacheDel.class){
			CacheDel cache = (CacheDel)ann;
			List<String> paramList = new LinkedList<String>();
			Class<?>[] cs = method.getParameterTypes();
			for(Class<?> c:cs){
				paramList.add(c.getName());
			}
			ApiCache apiCache = new ApiCache();
			apiCache.setPackagename(clazz.getPackage().getName());
			apiCache.setClassname(clazz.getName().substring(clazz.getName().lastIndexOf(".")+1));
			apiCache.setMethodname(method.getName());
			apiCache.setReturntype(method.getReturnType().getName());
			apiCache.setPrefix(cache.prefix());
			apiCache.setCachekey(cache.key());
			// Deletion entries store a duration of 0 instead of reading one from the annotation.
			apiCache.setDuration(0l);
			apiCache.setParams(StringUtils.arrayToDelimitedString(paramList.toArray(), ", "));
			this.getEntityList().add(apiCache);
		}
	}

}
