/*
 * Every two minutes, for four listed library codes only, fetches recent debt orders from
 * FinanceDAO and passes each one to FinanceService.syncFinanceState. A failure on one order is
 * printed and skipped, so the remaining orders are still synced. An error while fetching or
 * looping is logged, and the run ends normally.
 */
package com.bravetor.opac.quartz;

import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.dao.FinanceDAO;
import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class SyncFinanceJob {
    @Autowired
    public SystemOptionService systemOptionService;

    @Autowired
    private FinanceDAO financeDAO;

    @Autowired
    private FinanceService financeService;

    @Autowired
    private GlobalConfig globalConfig;

    private Logger log = LoggerFactory.getLogger(getClass());


    //每两分钟执行一次
    @Scheduled(cron = "0 */2 * * * ?")
    public void doJob() {
        // Same startup gate as the other scheduled jobs; when it is false, no options are read and
        // nothing is synced.
        if (!globalConfig.lastStartup()) {
            return;
        }
        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        // Only these four library codes enable the sync; any other value, including null, skips
        // the run without logging.
        if ("P2GD0769005".equals(glc) || "P1ZJ0571017".equals(glc) || "P1LN024018".equals(glc) || "P1AH0551031".equals(glc)) {
            log.info("start SyncFinanceJob track info to server.");
            try {
                // The job runs every two minutes but passes 240 here, so an order can come back on
                // many consecutive runs and be passed to syncFinanceState each time.
                List<DebtOrder> list = financeDAO.getLatestDebtOrderInMins(240);
                if (list != null && list.size() > 0) {
                    System.out.println(list.size()+"<----list.size()");
                    for (DebtOrder debtOrder : list) {
                        // The per-order try keeps one failing order from stopping the loop; the
                        // outer catch handles only errors from the fetch or the loop itself.
                        try {
                            financeService.syncFinanceState(debtOrder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                System.out.println("--------------+++++++++++++++++++--------------");
            } catch (Exception e) {
                log.error("do SyncFinanceJob track info to server job error", e);
            }
            log.info("end SyncFinanceJob track info to server.");
        }
    }
}
