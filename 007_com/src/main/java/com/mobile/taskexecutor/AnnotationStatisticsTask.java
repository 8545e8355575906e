/*
 * Scans the classpath for class files in the configured packages, loads each class that passes the
 * name filter, and passes every class annotation and every public method annotation to two hooks
 * that are empty here. Subclasses set the resource pattern and the package list, then call
 * scanPackage from execute. They collect their results either in the shared entity list or in
 * fields of their own. scanPackage reads both settings, so they must be set before it runs.
 */
package com.mobile.taskexecutor;

import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;
import com.mobile.http.entity.ApiCache;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

public class AnnotationStatisticsTask implements TaskExecute {

	private String resource_pattern;
	private String scanner_package[];
	private ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();
	/**
	 * scanPackage never clears this list, so entries from repeated scans on one instance
	 * accumulate.
	 */
	private List<ApiCache> entityList  = new ArrayList<ApiCache>();
	
	@Override
	public void execute() throws SysException {
		
	}
	
	public void scanPackage() throws IOException, ClassNotFoundException{
		// With no packages configured, the scan does nothing and returns.
		if(scanner_package == null || scanner_package.length<=0)return;
		for(String scanpackage : scanner_package){
			String pattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX + ClassUtils.convertClassNameToResourcePath(scanpackage) + resource_pattern;
			Resource[] resources = resourcePatternResolver.getResources(pattern);
			// A new caching reader factory is made for each package, so cached metadata is not
			// shared between packages.
			MetadataReaderFactory readerfactory = new CachingMetadataReaderFactory(resourcePatternResolver);
			for(Resource resource : resources){
				if(resource.isReadable()){
				MetadataReader reader = readerfactory.getMetadataReader(resource);
				String classname = reader.getClassMetadata().getClassName();
					if(checkPackageName(classname)){
						Class clazz = null;
						// One-argument Class.forName also initializes the class, so its static
						// initializers run during the scan.
						clazz = Class.forName(classname);
						matchesEntity(clazz);
					}
				}
			}
		}
	}
	
	/**
	 * 排除工具类，并判断类是否在扫描包内
	 */
	public boolean checkPackageName(String name){
		boolean scanned = false;
		// The test uses the full name, so com.mobile.FooUtil is skipped but
		// com.mobile.FooUtilsHelper is kept.
		if(name.endsWith("Util") || name.endsWith("Utils"))return scanned;
		for(String packageName : scanner_package){
			// This is a plain prefix test, so "com.mobile" also accepts "com.mobileapp.Foo".
			if(name.startsWith(packageName)){
				scanned = true;
				break;
			}
		}
		return scanned;
	}
	
	/**
	 * Class annotations are handled before method annotations.
	 */
	public void matchesEntity(Class<?> clazz) throws IOException {
		Annotation[] classanns = clazz.getAnnotations();
		for(Annotation ann : classanns){
			classAnnotationHandle(clazz , ann);
		}
		// getMethods returns public methods only, including inherited ones such as those from
		// Object.
		Method[] methods = clazz.getMethods();
		for(Method method : methods){
			Annotation[] anns = method.getAnnotations();
			for(Annotation ann : anns){
				methodAnnotationHandle(clazz , method , ann);
			}
		}
	}
	
	/**
	 * Called once for each annotation found; subclasses override whichever level they need.
	 */
	public void classAnnotationHandle(Class<?> clazz , Annotation ann){};
	public void methodAnnotationHandle(Class<?> clazz , Method method , Annotation ann){};

	public String getResource_pattern() {
		return resource_pattern;
	}

	public void setResource_pattern(String resource_pattern) {
		this.resource_pattern = resource_pattern;
	}

	public String[] getScanner_package() {
		return scanner_package;
	}

	public void setScanner_package(String[] scanner_package) {
		this.scanner_package = scanner_package;
	}

	public List<ApiCache> getEntityList() {
		return entityList;
	}

	public void setEntityList(List<ApiCache> entityList) {
		this.entityList = entityList;
	}

	public ResourcePatternResolver getResourcePatternResolver() {
		return resourcePatternResolver;
	}

	public void setResourcePatternResolver(
			ResourcePatternResolver resourcePatternResolver) {
		this.resourcePatternResolver = resourcePatternResolver;
	}
	
}
