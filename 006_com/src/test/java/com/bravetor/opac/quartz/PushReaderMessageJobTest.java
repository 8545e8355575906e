/*
 * Runs PushReaderMessageJob in two ways: on an H2 context built by OpacH2.context from the DATA
 * script, and with every collaborator mocked. Both check what reaches a local HttpNotifyStub. In
 * each case the job's fields are set by reflection with their exact names before doJob is called.
 * The H2 runs take extra option SQL, which lets a test add options such as quartzJobIP.
 */
package com.bravetor.opac.quartz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.bravetor.opac.OpacH2;
import com.bravetor.opac.cluster.remote.domain.ReaderMessageAllWrapper;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.common.IpConfiguration;
import com.bravetor.opac.dao.impl.MobileReaderMessageDAOImpl;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.MobileReaderMessageService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.MobileReaderMessageServiceImpl;
import com.bravetor.stubs.notify.HttpNotifyStub;

import java.util.Collections;
import java.util.Date;

import javax.servlet.ServletContext;

import org.apache.commons.httpclient.HttpClient;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

class PushReaderMessageJobTest {

    /**
     * Adds the column only if it is missing, then inserts one reader with notifications on, one
     * loan taken 27 days ago that is due in 3 days, and the options pushNotification 1 and
     * DaysWillOverdue 3. Each statement ends in a semicolon and newline, so extra SQL can be
     * appended directly.
     */
    static final String DATA = "alter table reader add column if not exists receiveMobileNotifies number(1);\n"
            + "insert into reader (rdid, rdname, receiveMobileNotifies) values ('R001', '张三', 1);\n"
            + "insert into biblios (bookrecno, title) values (7, '红楼梦');\n"
            + "insert into holding (barcode, bookrecno) values ('B001', 7);\n"
            + "insert into loan_work (rdid, barcode, loandate, returndate) values ('R001', 'B001', sysdate-27, sysdate+3);\n"
            + "insert into opac_system_options (id, option_name, option_value) values (101, 'pushNotification', '1');\n"
            + "insert into opac_system_options (id, option_name, option_value) values (102, 'DaysWillOverdue', '3');\n";

    /** Runs the job once over H2 with the push API option pointing at the stand-in; extra SQL adds options. */
    static HttpNotifyStub run(String extraSql) throws Exception {
        // The stub answers "1" on the push path.
        HttpNotifyStub push = new HttpNotifyStub(0).ack("/CommonService/api/jpush/toOne", "1");
        // The push URL option is added last, with id 103, so the extra SQL in between must end
        // with its own semicolon and newline, as at the quartzJobIP test.
        try (AnnotationConfigApplicationContext ctx = OpacH2.context(DATA + extraSql
                + "insert into opac_system_options (id, option_name, option_value) values (103, 'pushApiUrl', '"
                + push.url("/CommonService/api/jpush/toOne") + "')",
                IpConfiguration.class, GlobalConfig.class, MobileReaderMessageDAOImpl.class, MobileReaderMessageServiceImpl.class)) {
            // GLOBAL_STARTUP_INDEX is set to 0 on the servlet context before the job runs.
            ctx.getBean(ServletContext.class).setAttribute("GLOBAL_STARTUP_INDEX", 0);
            PushReaderMessageJob job = new PushReaderMessageJob();
            ReflectionTestUtils.setField(job, "mobileReaderMessageService", ctx.getBean(MobileReaderMessageServiceImpl.class));
            ReflectionTestUtils.setField(job, "systemOptionService", ctx.getBean(SystemOptionService.class));
            ReflectionTestUtils.setField(job, "globalConfig", ctx.getBean(GlobalConfig.class));
            ReflectionTestUtils.setField(job, "httpClient", new HttpClient());
            job.doJob();
        } finally {
            // The stub is closed in finally, and the caller reads its recorded messages
            // afterwards.
            push.close();
        }
        return push;
    }

    @Test
    void duePushGoesToThePushApiTheOptionNames() throws Exception {
        HttpNotifyStub push = run("");
        // The H2 run must send exactly one push.
        assertEquals(1, push.messages().size());
        String body = push.messages().get(0).body;
        // TC_TEST_LIB is not in DATA, so the library code in the body comes from the context
        // itself.
        assertTrue(body.contains("TC_TEST_LIB") && body.contains("R001"), body);
        // The 3 in the text follows from DaysWillOverdue 3 and the loan that is due in 3 days.
        assertTrue(body.contains("您借阅的《红楼梦》将在3天后到期！"), body);
    }

    /** SMS mode (pushNotification=2) of library STC001: the overdue text goes to the reader's phone through smsValidateURL. */
    @Test
    void overdueSmsGoesToTheReadersPhone() throws Exception {
        try (HttpNotifyStub sms = new HttpNotifyStub(0).ack("/sms", "success")) {
            SystemOptionService options = mock(SystemOptionService.class);
            // pushNotification "2" selects SMS mode.
            when(options.getOptionValue("pushNotification")).thenReturn("2");
            when(options.getOptionValue("DaysWillOverdue")).thenReturn("3");
            when(options.getOptionValue("GLOBAL_LIBRARY_CODE")).thenReturn("STC001");
            when(options.getOptionValue("smsValidateURL")).thenReturn(sms.url("/sms"));
            ReaderMessageAllWrapper loan = new ReaderMessageAllWrapper();
            loan.setRdid("R001");
            loan.setTitle("红楼梦");
            loan.setLoanDate(new Date());
            MobileReaderMessageService messages = mock(MobileReaderMessageService.class);
            // The mock answers only for 3, the DaysWillOverdue value stubbed above, with one loan
            // of R001.
            when(messages.getOverdueRdidMap(3)).thenReturn(Collections.singletonMap("R001", Collections.singletonList(loan)));
            Reader reader = new Reader();
            reader.setRdid("R001");
            reader.setRdPhone("13900000001");
            ReaderService readers = mock(ReaderService.class);
            // The phone number comes from the reader that readerService returns.
            when(readers.getReaderByRdid("R001")).thenReturn(reader);
            GlobalConfig globalConfig = mock(GlobalConfig.class);
            // lastStartup is stubbed to return true.
            when(globalConfig.lastStartup()).thenReturn(true);
            PushReaderMessageJob job = new PushReaderMessageJob();
            ReflectionTestUtils.setField(job, "mobileReaderMessageService", messages);
            ReflectionTestUtils.setField(job, "systemOptionService", options);
            ReflectionTestUtils.setField(job, "readerService", readers);
            ReflectionTestUtils.setField(job, "globalConfig", globalConfig);
            ReflectionTestUtils.setField(job, "httpClient", new HttpClient());
            job.doJob();
            assertEquals(1, sms.messages().size());
            // The single SMS request must carry the reader's phone number.
            assertTrue(sms.messages().get(0).body.contains("13900000001"), sms.messages().get(0).body);
        }
    }

    @Test
    void jobsRunOnlyOnTheHostQuartzJobIpNames() throws Exception {
        // The asserted zero messages show that with this quartzJobIP value the job sends nothing
        // in this run.
        HttpNotifyStub push = run("insert into opac_system_options (id, option_name, option_value) values (104, 'quartzJobIP', '192.0.2.7');\n");
        assertEquals(0, push.messages().size());
    }
}
