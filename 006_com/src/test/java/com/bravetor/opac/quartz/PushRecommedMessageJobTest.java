/*
 * Runs the recommendation-push job inside the full Spring Boot context against a stub SMS gateway
 * and a stub SMTP server, then checks the text, the mail and the recommendation row the job leaves
 * behind. Before the job runs, the SMS options and the SMTP send port are pointed at the stubs.
 * They are put back in a finally block, because the context and the database are shared with other
 * tests in the same run.
 */
package com.bravetor.opac.quartz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.stubs.notify.HttpNotifyStub;
import com.bravetor.stubs.notify.SmtpStub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** SMS and e-mail notices: the book R0002 recommended has arrived; the reader gets a text and a mail, the recommendation is closed. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PushRecommedMessageJobTest {

    @Autowired
    private ApplicationContext ctx;

    @Autowired
    private PushRecommedMessageJob job;

    @Test
    void arrivedRecommendationIsTextedAndMailed() throws Exception {
        JdbcTemplate jdbc = ctx.getBean(JdbcTemplate.class);
        // Port 0 lets each stub take a free port, and the SMS stub acknowledges /web/SendSms with
        // "success". Both stubs close when the try ends, after the assertions.
        try (HttpNotifyStub sms = new HttpNotifyStub(0).ack("/web/SendSms", "success"); SmtpStub smtp = new SmtpStub(0)) {
            JobOptions.set(ctx, "messageInterfaceURL", sms.url(""));
            JobOptions.set(ctx, "isEnableRemindByShortMessage", "1");
            JobOptions.set(ctx, "recommendUrl", "/recommend");
            // The seeded send port is read before it is overwritten so the finally block can
            // restore it; without this, later tests would try to mail a stub port that is already
            // closed.
            String seededPort = jdbc.queryForObject("select sendport from smtpserver", String.class);
            jdbc.update("update smtpserver set sendport = ?", String.valueOf(smtp.port()));
            try {
                job.doJob();
            } finally {
                JobOptions.set(ctx, "recommendUrl", "");
                jdbc.update("update smtpserver set sendport = ?", seededPort);
            }
            assertEquals(1, sms.messages().size());
            // The stub records the raw URL-encoded query, so it is decoded as UTF-8 before the
            // Chinese arrival text can be matched.
            String query = URLDecoder.decode(sms.messages().get(0).query, StandardCharsets.UTF_8);
            assertTrue(query.contains("mobile=13800000002") && query.contains("password=sms0001")
                    && query.contains("您荐购的图书《三国演义》已到中文书库"), query);
            assertEquals(1, smtp.mails().size());
            assertEquals("<lisi@example.org>", smtp.mails().get(0).to.get(0));
            // Row 1 of book_commend must move to state 9, so the job has to update the
            // recommendation as well as send both notices.
            assertEquals(9, jdbc.queryForObject("select state from book_commend where id = 1", Integer.class));
        }
    }
}
