/*
 * Builds a small H2-backed context through OpacH2, wires the hot-book sync job and its loan
 * service by hand, and runs the job against a stub big-data server. The stub answers only the
 * bestseller path of the current month. The month string is therefore computed first, and it ties
 * the stubbed URL to the tag the job stores.
 */
package com.bravetor.opac.quartz;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bravetor.opac.OpacH2;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.common.IpConfiguration;
import com.bravetor.opac.dao.impl.LoanDAOImpl;
import com.bravetor.opac.mapper.LoanMapper;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.LoanServiceImpl;
import com.bravetor.stubs.notify.HttpNotifyStub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.httpclient.HttpClient;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

class SyncBigDataHotBookJobTest {

    @Test
    void monthsBestsellersFromTheBigDataServerAreStored() throws Exception {
        // The month uses the yyyy-MM pattern, for example "2026-12". The same value builds the
        // stub path and is expected in YEARMONTH_TAG.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // The stub is opened first so its URL can go into the seed SQL. That SQL sets the library
        // code option and inserts a bigDataHotBookAddress option pointing at the stub. The context
        // is built only from the three listed classes plus what OpacH2 adds.
        try (HttpNotifyStub bigData = new HttpNotifyStub(0).ack("/api/bestseller/" + month,
                "{\"data\":[{\"isbn\":\"9787020002207\",\"title\":\"红楼梦\",\"ranking\":1,\"loancount\":88,\"bigdate_regtime\":\"1700000000000\"}]}");
             AnnotationConfigApplicationContext ctx = OpacH2.context(
                "update opac_system_options set option_value = 'P2GD020003' where option_name = 'GLOBAL_LIBRARY_CODE';\n"
                        + "insert into opac_system_options (id, option_name, option_value) values (101, 'bigDataHotBookAddress', '"
                        + bigData.url("") + "')",
                IpConfiguration.class, GlobalConfig.class, LoanMapper.class)) {
            ctx.getBean(ServletContext.class).setAttribute("GLOBAL_STARTUP_INDEX", 0);
            SystemOptionService options = ctx.getBean(SystemOptionService.class);
            // The loan chain is assembled without Spring. The DAO gets the context's LoanMapper,
            // and the service gets that DAO, the shared options service and a fresh commons
            // HttpClient, all through reflection into their fields.
            LoanDAOImpl loanDao = new LoanDAOImpl();
            ReflectionTestUtils.setField(loanDao, "loanMapper", ctx.getBean(LoanMapper.class));
            LoanServiceImpl loanService = new LoanServiceImpl();
            ReflectionTestUtils.setField(loanService, "loanDao", loanDao);
            ReflectionTestUtils.setField(loanService, "systemOptionService", options);
            ReflectionTestUtils.setField(loanService, "httpClient", new HttpClient());
            // The job's dependencies are assigned directly to its fields, which this same-package
            // test can reach.
            SyncBigDataHotBookJob job = new SyncBigDataHotBookJob();
            job.systemOptionService = options;
            job.loanService = loanService;
            job.globalConfig = ctx.getBean(GlobalConfig.class);

            // The job runs twice in a row so the next assertion can show the second run made no
            // new request for a month already stored.
            job.doJob();
            job.doJob();

            // One recorded request over two runs means the second run skipped the fetch. The
            // single bigdata_hotbook row must hold the month tag and the title from the stub
            // reply.
            assertEquals(1, bigData.messages().size());
            Map<String, Object> row = ctx.getBean(JdbcTemplate.class).queryForMap("select * from bigdata_hotbook");
            assertEquals(month, row.get("YEARMONTH_TAG"));
            assertEquals("红楼梦", row.get("TITLE"));
        }
    }
}
