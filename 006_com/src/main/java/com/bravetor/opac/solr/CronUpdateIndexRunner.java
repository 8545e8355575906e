/*
 * Reads index.properties and, unless auto_increment is 1, schedules UpdateIndexJob with Quartz on
 * a daily cron schedule built from increment_hour, then starts the scheduler. If the properties
 * cannot be loaded or no scheduler can be created, it logs and returns without scheduling
 * anything. After start, run() returns and the job fires on the scheduler's own threads.
 */
package com.bravetor.opac.solr;

import com.bravetor.opac.common.CommonUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.ScheduleBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CronUpdateIndexRunner {

	private static final Logger log = LoggerFactory.getLogger(CronUpdateIndexRunner.class);
	
	public void run() {
		Properties indexProperties = null;
		try {
			indexProperties = CommonUtils.loadParams("index");
		} catch (IOException e1) {
			log.error("can not load index.properties.", e1);
		}
		// Null both when loadParams threw and when it returned null, so either case ends the run
		// here.
		if (indexProperties == null) {
			log.info("load index.properties error, program will exit now.");
			return;
		}
		String autoIncrementStr = StringUtils.trimToEmpty(indexProperties.getProperty("auto_increment"));
		boolean autoIncrement = false;
		// Only the exact value 1 after trimming counts; a missing key trims to empty and leaves
		// autoIncrement false.
		if (autoIncrementStr.equals("1")) {
			autoIncrement = true;
		}
		if (autoIncrement) {
			log.info("index.properties -> auto_increment=1, increment index program will exit now.\n设置了auto_increment为1，索引自动更新程序会在opac启动时自动运行，单独的索引更新程序不需要运行，即将退出。");
			return;
		}
		String incrementTimeStr = StringUtils.trimToEmpty(indexProperties.getProperty("increment_hour"));
		// Quartz cron fields are seconds, minutes, hours, day of month, month and day of week, so
		// this default fires daily at 01:00.
		String incrementTime = "0 0 1 * * ?";
		if (!incrementTimeStr.equals("")) {
			// A value of one or two characters is taken as the hour, e.g. increment_hour=3 gives
			// "0 0 3 * * ?" (03:00 daily); anything longer is used as a full cron expression.
			if (incrementTimeStr.length() <= 2) {
				incrementTime = "0 0 " + incrementTimeStr + " * * ?";
			} else {
				incrementTime = incrementTimeStr;
			}
		}
		
		SchedulerFactory sf = new StdSchedulerFactory();
		Scheduler scheduler = null;
		try {
			scheduler = sf.getScheduler();
		} catch (SchedulerException e) {
			log.error("can not create scheduler, program will exit now.", e);
			return;
		}
		
		// define the job and tie it to our UpdateIndexJob class
		JobDetail jobDetail = JobBuilder.newJob(UpdateIndexJob.class)
				.withIdentity("updateIndexJob", "updateIndexJobGroup")
				.build();
    
		// Trigger the job according to the cron expression
		ScheduleBuilder<CronTrigger> scheduleBuilder = CronScheduleBuilder.cronSchedule(
				incrementTime);
		
		CronTrigger trigger = TriggerBuilder
				.newTrigger()
				.withIdentity("updateIndexTrigger", "updateIndexTriggerGroup") 
				.withSchedule(scheduleBuilder)
				.build();
    
		// Tell quartz to schedule the job using our trigger
		try {
			// scheduleJob returns the first fire time, which is logged together with the cron
			// expression.
			Date ft = scheduler.scheduleJob(jobDetail, trigger);
			log.info(jobDetail.getKey() + " has been scheduled to run at: " //$NON-NLS-1$
					+ ft + " and repeat based on expression: " //$NON-NLS-1$
					+ trigger.getCronExpression());
    
			// Start up the scheduler (nothing can actually run until the scheduler
			// has been started)
			scheduler.start();
		} catch (SchedulerException e) {
			// A scheduling failure is only printed, and the scheduler is then never started.
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		new CronUpdateIndexRunner().run();
	}
}
