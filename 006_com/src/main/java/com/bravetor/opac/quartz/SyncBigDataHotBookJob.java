/*
 * Runs daily at 02:00 and, only for one specific library code, asks LoanService to record monthly
 * big-data hot-book figures for the current month. It then logs the map that the service returns.
 * The same startup gate as the other jobs applies first.
 */
package com.bravetor.opac.quartz;

import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.SystemOptionService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class SyncBigDataHotBookJob {
    private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    public SystemOptionService systemOptionService;

    @Autowired
    public LoanService loanService;

    @Autowired
    public GlobalConfig globalConfig;

    private org.slf4j.Logger logger = LoggerFactory.getLogger(getClass());

    //每天凌晨2点执行一次
    @Scheduled(cron = "0 0 2 * * ?")
    public void doJob() {

        if (!globalConfig.lastStartup()) {
            return;
        }
        // The option value must equal this exact code; for every other library the run does
        // nothing.
        if ("P2GD020003".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
            //格式化日期，获取当前年月
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            // Gives the current month in yyyy-MM form, taken from the JVM's default time zone.
            String yearmonthStr = sdf.format(new Date());

            Map<String, String> messageMap = loanService.recordBigDataHotBookOnMonthList(yearmonthStr);

            // Logs the returned map as a whole, so it must be non-null for toString to work.
            logger.info("SyncBigDataHotBookJob >>>" + messageMap.toString());
        }
    }
}
