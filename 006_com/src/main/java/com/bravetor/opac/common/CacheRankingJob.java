/*
 * Quartz job that, on each trigger, refreshes the cached rankings through CacheRankingTimeTask's
 * static method, but only when GlobalConfig.lastStartup() returns true.
 */
package com.bravetor.opac.common;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CacheRankingJob implements Job {

    @Autowired
    private GlobalConfig globalConfig;

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {

        if (globalConfig.lastStartup()) {
            CacheRankingTimeTask.cacheHanking();
        }

    }
}
