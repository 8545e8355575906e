/*
 * Refreshes three ranking lists through RankingService when the isCacheRanking option is "1": hot
 * books, top borrowers and most-loaned books. It can run as a TimerTask or be called statically
 * from CacheRankingJob. Spring's setter injection stores the services in static fields so that the
 * static method can reach them.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.service.RankingService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 缓存排行榜数据的定时任务
 */
@Component
public class CacheRankingTimeTask  extends TimerTask {

    private static final Logger log = LoggerFactory.getLogger(CacheRankingTimeTask.class);
    /**
     * These static fields are filled only when Spring creates this bean, so cacheHanking must not
     * run before that.
     */
    private static RankingService rankingService;
    private static SystemOptionService systemOptionService;

    @Autowired
    private GlobalConfig globalConfig;
    @Autowired
    public void setSystemOptionService(SystemOptionService systemOptionService) {
        CacheRankingTimeTask.systemOptionService=systemOptionService;
    }

    @Autowired
    public void setRankingService(RankingService rankingService) {
        CacheRankingTimeTask.rankingService=rankingService;
    }

    @Override
    public void run() {
        // Refreshes only when GlobalConfig.lastStartup() returns true, the same check
        // CacheRankingJob makes.
        if (globalConfig.lastStartup()) {
            cacheHanking();
        }
    }

    public static void cacheHanking() {
        String isCacheRanking = systemOptionService.getOptionValue("isCacheRanking");
        // "1".equals accepts a null option, and any other value skips all three refreshes.
        if("1".equals(isCacheRanking)) {
            // 缓存热门图书
            log.info("start cache bookHotRank ranking.");
            // setUpdate is called again before each ranking read, and the reads run in a fixed
            // order: hot books, borrowers, then loans.
            rankingService.setUpdate();
            rankingService.getBookHotRank(false);
            log.info("success cache bookHotRank ranking.");
            // 缓存借阅超人
            log.info("start cache readerLoanRank ranking.");
            rankingService.setUpdate();
            rankingService.getReaderLoanRank();
            log.info("success cache readerLoanRank ranking.");
            // 缓存热门借阅
            log.info("start cache bookLoanRank ranking.");
            rankingService.setUpdate();
            rankingService.getBookLoanRank(false);
            log.info("success cache bookLoanRank ranking.");
        }
    }
}
