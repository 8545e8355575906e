/*
 * Runs once after Spring has set this bean's properties. It registers custom commons-beanutils
 * converters for Date and String, starts the consumer loops for the normal and VIP task queues,
 * and then deletes a fixed list of version-data cache keys. setServletContext receives the context
 * and ignores it.
 */
package com.mobile.common.listener;

import com.mobile.cache.CacheHelper;
import com.mobile.common.queues.TaskConcurrentLinkedQueue;
import com.mobile.common.queues.TaskConcurrentVipLinkedQueue;
import com.mobile.common.queues.TaskExecutor;
import com.mobile.common.utils.WCDateConverter;
import com.mobile.common.utils.WCStringConverter;

import jakarta.servlet.ServletContext;

import java.util.Date;

import org.apache.commons.beanutils.ConvertUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.web.context.ServletContextAware;

/**
 * 初始化数据缓存
 * 
 * @PackageName: com.mobile.common.listener
 * @ClassName: SysInitListener
 */
public class SysInitListener implements InitializingBean, ServletContextAware {

	public void setServletContext(ServletContext servletContext) {
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// 注册日期转换器
		ConvertUtils.register(new WCDateConverter(), Date.class);
		// 注册字符串转换器
		ConvertUtils.register(new WCStringConverter(), String.class);
		
		//开启任务队列执行
		TaskExecutor.doTask(TaskConcurrentLinkedQueue.getInstance());
		// Each doTask call returns at once because its polling loop runs on its own single-thread
		// executor, so startup is not held up by the endless loops.
		TaskExecutor.doTask(TaskConcurrentVipLinkedQueue.getInstance());

		//删除版本数据缓存
		CacheHelper.del("VERSION_DATA_3E_null");
		// Fixed cache keys removed one by one; any other key with the same prefix is left in
		// place.
		CacheHelper.del("VERSION_DATA_3E_IOS_PHO_null");
		CacheHelper.del("VERSION_DATA_3E_AND_PHO_null");
		CacheHelper.del("VERSION_DATA_3E_C");
		CacheHelper.del("VERSION_DATA_3E_S");
		CacheHelper.del("VERSION_DATA_3E_IOS_PHO_C");
		CacheHelper.del("VERSION_DATA_3E_IOS_PHO_S");
		CacheHelper.del("VERSION_DATA_3E_AND_PHO_C");
		CacheHelper.del("VERSION_DATA_3E_AND_PHO_S");
		CacheHelper.del("VERSION_DATA_3E_UNIV_AND_C");
	}

}
