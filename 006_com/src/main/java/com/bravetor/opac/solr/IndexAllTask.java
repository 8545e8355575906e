/*
 * Hourly timer task that runs a full index rebuild only when it fires during local hour 1 and
 * auto_increment in index.properties is not 1, the reverse of the condition IndexAllInContainerJob
 * checks.
 */
package com.bravetor.opac.solr;

import com.bravetor.opac.common.CommonUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexAllTask extends TimerTask {
	private static final Logger log = LoggerFactory.getLogger(IndexAllTask.class);
	
	public void run() {

		boolean shouldIndex = true;
		Date now = new Date();
		// Date.getHours uses the JVM's default time zone, so the rebuild window is 01:00 to 01:59
		// local time.
		if (now.getHours() == 1) {
			Properties indexProp = null;
			try {
				indexProp = CommonUtils.loadParams("index");
			} catch (IOException e) {
				e.printStackTrace();
				log.error("加载index.properties时出错, 请检查index.properties配置文件是否正确.", e);
				shouldIndex = false;
			}
			
			// indexProp is still null when loadParams threw, so this branch also covers the
			// IOException case.
			if (indexProp == null) {
				shouldIndex = false;
			} else {
				String auto_increment = StringUtils.trimToEmpty(indexProp.getProperty("auto_increment"));
				if (auto_increment.equals("1")) {
					log.info("系统设置了定时自动全建索引(auto_increment=1)，不进行更新索引处理.");
					shouldIndex = false;
				} else {
					log.info("系统未设置定时自动更新索引，即将运行全建索引处理。");
				}
			}
		} else {
			shouldIndex = false;
		}
		if (shouldIndex) {
			try {
				// 并发创建索引
				int threadNumber = Runtime.getRuntime().availableProcessors();
				log.info("start to index, computer processors number: " + threadNumber);
				
				// Same sizing as the container job: half the processors, at most 4, and never
				// below 1 because at least one processor is reported.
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
				log.info("total cost: " + (end-start)/1000/60.0 + " minutes.");
			} catch (IllegalArgumentException e) {
				log.error("运行全建索引程序出错.", e);
			} catch (IOException e) {
				log.error("运行全建索引程序出错.", e);
			}
			log.info("定时全建索引完毕。");
		}
	}
	
	public static void main(String[] args) { 
		Timer timer=new Timer();   //实例化Timer类 
		// Fixed-delay schedule with no initial delay: the first check runs at once, and each later
		// one starts an hour after the previous one actually started; a long rebuild runs on the
		// single Timer thread and pushes back the next check.
		timer.schedule(new IndexAllTask(), 0, 60*60*1000);// 每小时检测一次
    } 	
}
