/*
 * Queues one ResPackageTask for every resource package from lessonDao.findAllLessonPack, giving
 * each the ZIPPATH directory from ServerConfig as its working path. The directory is created first
 * if it is absent. process only enqueues; the work happens in whatever drains
 * TaskConcurrentVipLinkedQueue.
 */
package com._3e.common.timer;

import com._3e.dao.LessonDao;
import com._3e.entity.ResPackage;
import com._3e.taskexecute.ResPackageTask;
import com.mobile.common.queues.TaskConcurrentVipLinkedQueue;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.SysException;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;

/**
 * 资源包7z转zip定时器
 */
public class SevenZChangeZipTimer {
	private static Logger log = Logger.getLogger(SevenZChangeZipTimer.class);
	@Autowired
	private LessonDao lessonDao;

	public void process() {
		log.info("======================定时任务[下载7z包,解压后再压缩成zip包]");
		try {
			String path = ServerConfig.getValue("ZIPPATH");
			File file = new File(path);
			if(!file.exists()){
				// mkdir creates only the last path segment, so the parent directories must already
				// exist.
				file.mkdir();
			}
			List<ResPackage> packList = lessonDao.findAllLessonPack();// 查询所有资源包
			for(ResPackage resPackage : packList){
				ResPackageTask resPackageTask = new ResPackageTask(resPackage,path);
				TaskConcurrentVipLinkedQueue.getInstance().put(resPackageTask);
			}
		} catch (DataAccessException e) {
			log.error("定时任务[下载7z包,解压后再压缩成zip包]查询资源包失败", e);
		} catch (SysException e) {
			log.error("定时任务[下载7z包,解压后再压缩成zip包]加入任务队列失败", e);
		} 
	}

}
