/*
 * Checks that the WeChat material list and the credit-score lookup send their requests to the base
 * address held in the weixinApiUrl and wzCreditScoreUrl system options. Each test points its
 * option at a local HTTP stub and then inspects what the stub received. The WeChat call makes a
 * token request before the material request, so the stub acknowledges both paths and the
 * assertions read the second recorded message.
 */
package com.bravetor.opac.quartz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.opac.common.ControllerUtil;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WzCreditScoreService;
import com.bravetor.stubs.notify.HttpNotifyStub;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** Remote services once named by fixed address go to the address their system option gives. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class RemoteAddressOptionsTest {

    @Autowired
    private ApplicationContext ctx;

    @Test
    void wechatMaterialListGoesToWeixinApiUrl() throws Exception {
        JdbcTemplate jdbc = ctx.getBean(JdbcTemplate.class);
        try (HttpNotifyStub api = new HttpNotifyStub(0)) {
            // The token path returns tok-1, and the material path returns one news item whose
            // title must come back unchanged from getPhotoTextList.
            api.ack("/cgi-bin/token", "{\"access_token\":\"tok-1\"}").ack("/cgi-bin/material/batchget_material",
                    "{\"item\":[{\"content\":{\"news_item\":[{\"thumb_media_id\":\"m1\",\"title\":\"开馆通知\",\"url\":\"u1\"}]}}]}");
            JobOptions.set(ctx, "weixinApiUrl", api.url(""));
            // The config row for this appid is enabled only for this call. The finally block
            // resets the flag to null and sets the option to a fixed local address; it does not
            // restore a previously read value.
            jdbc.update("update weixin_config set flag = '1' where appid = 'wx0001app'");
            List<Map<String, String>> news;
            try {
                news = ControllerUtil.getPhotoTextList(5, ctx.getBean(SystemOptionService.class));
            } finally {
                jdbc.update("update weixin_config set flag = null where appid = 'wx0001app'");
                JobOptions.set(ctx, "weixinApiUrl", "http://127.0.0.1:8587");
            }
            assertEquals("开馆通知", news.get(0).get("title"));
            // Index 1 is used because message 0 is the token request. The material request must
            // carry the token from the first reply as its whole query, and its JSON body must ask
            // for type news.
            HttpNotifyStub.Message sent = api.messages().get(1);
            assertEquals("/cgi-bin/material/batchget_material", sent.path);
            assertEquals("access_token=tok-1", sent.query);
            assertTrue(sent.body.contains("\"type\":\"news\""), sent.body);
        }
    }

    @Test
    void creditScoreGoesToWzCreditScoreUrl() throws Exception {
        try (HttpNotifyStub wz = new HttpNotifyStub(0)) {
            wz.ack("/wzxyf/app_api/score", "{\"code\":\"200\",\"data\":{\"score\":712}}");
            JobOptions.set(ctx, "wzCreditScoreUrl", wz.url(""));
            // The stub replies with code 200 and score 712. The call must reach the stub exactly
            // once, and its query must begin with param_key=.
            assertEquals("200", ctx.getBean(WzCreditScoreService.class).score("张三", "330300199001011234", "13800000000", "app1").getCode());
            assertEquals(1, wz.messages().size());
            assertTrue(wz.messages().get(0).query.startsWith("param_key="), wz.messages().get(0).query);
        }
    }
}
