/*
 * Keeps the api_controller table in step with the request-mapped methods found in the controller
 * classes on the classpath. The scan collects the entries in controllerList. All stored rows are
 * then loaded once. Scanned entries with no stored match are inserted, and matched rows that were
 * disabled are switched back on. Stored rows with no scanned match are marked disabled rather than
 * deleted.
 */
package com.mobile.taskexecutor;

import com.mobile.common.db.SQLParam;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.exception.SysException;
import com.mobile.http.entity.ApiController;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;

public class ControllerStatisticsTask extends AnnotationStatisticsTask {

	/**
	 * Snapshot of the stored rows, loaded before any inserts, so rows inserted in this run are not
	 * checked by the disabling pass.
	 */
	private List<ApiController> dbControllerList = new ArrayList<ApiController>();
	/**
	 * Filled by classAnnotationHandle during scanPackage.
	 */
	private List<ApiController> controllerList = new ArrayList<ApiController>();
	private SimpleDBIF simpleDBIF  = (SimpleDBIF)ApplicationEngine.getBean("simpleDBIF");

	@Override
	public void execute() throws SysException {
		try {
			// Only class files whose names end in "Controller" are scanned.
			setResource_pattern("/**/*Controller.class");
			setScanner_package(new String[]{"com._3e.http","com.mobile.http"});
			scanPackage();
			dbControllerList=simpleDBIF.queryForList(ApiController.class, "", "",new HashMap<String, Object>());
			for(ApiController apiController:controllerList){
				if(dbControllerList.size()>0){
					boolean alreadyStored=false;
					for(ApiController dbApiController:dbControllerList){
						// Rows are matched by their toString text, not by id, because scanned
						// entries carry freshly generated ids.
						if(apiController.toString().equals(dbApiController.toString())){
							alreadyStored=true;
							// A method that comes back after being disabled gets its old row
							// switched back to '0' instead of a new row.
							if(dbApiController.getDisabled().equals("1")){
								SQLParam sqlParam = new SQLParam("id", dbApiController.getId());
								simpleDBIF.update("update api_controller set disabled = '0' where id = :id", sqlParam.getParamMap());
							}
							break;
						}
					}
					if(!alreadyStored){
						simpleDBIF.doSave(apiController);
					}
				}else{
					// With an empty table, every scanned entry is inserted without comparison.
					simpleDBIF.doSave(apiController);
				}
			}
			// Second pass: for example, a mapping removed from a controller leaves its row with
			// disabled = '1'.
			for(ApiController dbApiController:dbControllerList){
				boolean stillScanned=false;
				for(ApiController apiController:controllerList){
					if(apiController.toString().equals(dbApiController.toString())){
						stillScanned=true;
						break;
					}
				}
				if(!stillScanned){
					SQLParam sqlParam = new SQLParam("id", dbApiController.getId());
					simpleDBIF.update("update api_controller set disabled = '1' where id = :id", sqlParam.getParamMap());
				}
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
			// Database errors are rethrown to the caller, while scan errors below are only
			// printed.
			throw e;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void classAnnotationHandle(Class<?> clazz, Annotation ann) {
		// Methods are collected once, for the class's Controller annotation (or one meta-annotated
		// with it, such as RestController); other class annotations contribute no entries.
		if(ann.annotationType() == Controller.class || ann.annotationType().isAnnotationPresent(Controller.class)){
			Method[] methods = clazz.getMethods();
			for(Method method : methods){
				Annotation[] annotations = method.getAnnotations();
				for(Annotation m : annotations){
					// The annotation type must be exactly RequestMapping, so composed forms such
					// as GetMapping do not match this test.
					if(m != null && m.annotationType() == RequestMapping.class){
						List<String> paramList = new LinkedList<String>();
						Class<?>[] cs = method.getParameterTypes();
						for(Class<?> c:cs){
							paramList.add(c.getName());
						}
						ApiController apiController = new ApiController();
						// A fresh random id is set on each entry; it is kept only if the entry is
						// inserted as a new row.
						apiController.setId(UUID.randomUUID().toString());
						apiController.setPackagename(clazz.getPackage().getName());
						apiController.setClassname(clazz.getName().substring(clazz.getName().lastIndexOf(".")+1));
						apiController.setMethodname(method.getName());
						apiController.setReturntype(method.getReturnType().getName());
						apiController.setParams(StringUtils.arrayToDelimitedString(paramList.toArray(), ", "));
						apiController.setDisabled("0");
						this.controllerList.add(apiController);
					}
				}
			}
		}
	}

}
