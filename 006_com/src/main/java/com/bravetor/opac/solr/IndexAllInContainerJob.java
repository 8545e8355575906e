/*
 * Quartz job that rebuilds the whole index when index.properties sets auto_increment to 1, with a
 * thread count derived from the processor count; any other value, or properties that cannot be
 * loaded, makes it return without indexing.
 */
package com.bravetor.opac.solr;

import com.bravetor.opac.common.CommonUtils;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quartz will not start this job while an earlier execution of the same job detail is still
 * running.
 */
@DisallowConcurrentExecution
public class IndexAllInContainerJob implements Job {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	public void execute(JobExecutionContext jctx) throws JobExecutionException {
		Properties indexProp = null;
		try {
			indexProp = CommonUtils.loadParams("index");
		} catch (IOException e) {
			e.printStackTrace();
			log.error("加载index.properties时出错, 请检查index.properties配置文件是否正确.", e);
			return;
		}
		
		if (indexProp == null) {
			return;
		}
		
		String auto_increment = StringUtils.trimToEmpty(indexProp.getProperty("auto_increment"));
		if (!auto_increment.equals("1")) {
			log.info("auto_increment设置为不自动更新索引，不进行更新索引处理.");
			return;
		}
		
		log.info("系统设置了定时自动全建索引，即将运行全建索引处理。");
		try {
			int threadNumber = Runtime.getRuntime().availableProcessors();
			log.info("start to index, computer processors number: " + threadNumber);
			// Thread count is half the processors, capped at 4: 16 gives 8 then 4, 6 gives 3, and
			// a single processor stays 1.
			if (threadNumber > 1) {
				threadNumber = threadNumber/2;
			}
			
			if (threadNumber > 4) {
				threadNumber = 4;
			}
			
			log.info("open " + threadNumber + " threads to index.");
			long start = System.currentTimeMillis();
			new IndexExecutor().index(threadNumber);	
			long end = System.currentTimeMillis();
			// Elapsed milliseconds become whole seconds by integer division before dividing by
			// 60.0, so 90500 ms logs 1.5 minutes.
			log.info("total cost: " + (end-start)/1000/60.0 + " minutes.");
		} catch (IllegalArgumentException e) {
			log.error("运行全建索引程序出错.", e);
		} catch (IOException e) {
			log.error("运行全建索引程序出错.", e);
		}
		
		log.info("定时全建索引完毕。");
	}

}
