/*
 * Runs PushPrelendMsgJob inside the full Spring Boot context with the API URL option pointing at a
 * local WeChatApiStub and prelend pushing turned on. It checks the one template message sent and
 * the log row written afterwards. The push option is turned back off in a finally block because
 * the context is shared with other tests.
 */
package com.bravetor.opac.quartz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.stubs.notify.WeChatApiStub;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** WeChat notices: the pre-lend held for reader R0002 (seed) goes out as a template message to the reader's openid. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PushPrelendMsgJobTest {

    @Autowired
    private ApplicationContext ctx;

    @Autowired
    private PushPrelendMsgJob job;

    @Test
    void heldPrelendGoesToTheReadersWeChat() throws Exception {
        JdbcTemplate jdbc = ctx.getBean(JdbcTemplate.class);
        try (WeChatApiStub wechat = new WeChatApiStub(0)) {
            // The API URL and the push switch are changed through JobOptions so that the cached
            // option maps are cleared too.
            JobOptions.set(ctx, "weixinApiUrl", wechat.url());
            JobOptions.set(ctx, "pushPrelendMsg", "1");
            // Sets B0005's handledate to the current time before the job runs.
            jdbc.update("update prelendbook set handledate = sysdate where barcode = 'B0005'");
            try {
                job.doJob();
            } finally {
                JobOptions.set(ctx, "pushPrelendMsg", "0");
            }
            assertEquals(1, wechat.messages().size());
            WeChatApiStub.TemplateMessage sent = wechat.messages().get(0);
            // The app id and the openid must be the values stored for R0002.
            assertEquals("wx0001app", sent.appid);
            assertEquals("oR0002openid", sent.touser);
            assertTrue(sent.body.contains("TPL-PRELEND") && sent.body.contains("三国演义"), sent.body);
            // The job must log exactly one row for R0002 and B0005, with the type value of
            // PUSH_PRELEND_MSG as a string.
            assertEquals(1, jdbc.queryForObject("select count(*) from mtc_wxmsg_logcir where rdid = 'R0002' and barcode = 'B0005' and type = ?",
                    Integer.class, MsgTypeEnum.PUSH_PRELEND_MSG.getVal().toString()));
        }
    }
}
