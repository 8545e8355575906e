package com.bravetor.opac.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.TemplateMessagePackage;
import com.bravetor.opac.domain.weixin.OrderQueryResData;
import com.bravetor.opac.quartz.JobOptions;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.WeixinReaderService;
import com.bravetor.stubs.notify.WeChatApiStub;
import com.bravetor.stubs.pay.WeixinPayStandIn;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

/** WeChat Pay of an express order and the WeChat messages of orders and circulation notices (issue 25), on the stand-ins. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExpressOrderWeChatTest {

	@Autowired
	private ApplicationContext ctx;

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private OrderService orderService;

	@Autowired
	private WeixinReaderService weixinReaderService;

	private void expressOrder(String id) {
		JdbcTemplate jdbc = ctx.getBean(JdbcTemplate.class);
		jdbc.update("merge into express (id, name) key (id) values (1, '顺丰')");
		jdbc.update("insert into express_order (id, create_man, state, libcode, order_type, paymentmode, usedpaytype, express_id, wechatopenid) "
				+ "values (?, 'R0002', 0, '0001', 1, '1', '2', '1', 'oR0002openid')", id);
		jdbc.update("insert into m_finance_order (id, create_man, state, fee, libcode) values (?, 'R0002', 0, 12.5, '0001')", "P" + id);
		jdbc.update("insert into m_finance_orderdeail (id, fee, order_id, tranid) values (?, 12.5, ?, ?)", id.hashCode() & 0xffff, "P" + id, id);
	}

	@Test
	void nativeOrderIsPlacedWithTheGatewayAndStaysUnpaid() throws Exception {
		try (WeixinPayStandIn pay = new WeixinPayStandIn().merchant("1900000109", "wxkey0123456789")) {
			JobOptions.set(ctx, "weixinPayApiUrl", pay.url());
			JobOptions.set(ctx, "isEnableExpressUseWechatPay", "1");
			try {
				expressOrder("EO25001");
				Map<String, Object> placed = orderService.paymentByWechatNative("EO25001", new MockHttpServletRequest());
				assertEquals("0", placed.get("errcode"), String.valueOf(placed.get("errmsg")));
				assertTrue(((Map<?, ?>) placed.get("nativeResultMap")).get("code_url").toString().startsWith("weixin://wxpay/"));
				assertEquals("1250", pay.orders.get("EO25001").totalFee);

				assertTrue(rest.getForObject("/expressLoan/paidOrderForWechatCallback/EO25001", String.class).contains("FAIL"));
				assertEquals("NOTPAY", ((OrderQueryResData) orderService.orderQueryByWechatPay("EO25001").get("orderQueryResData")).getTrade_state());
				assertFalse(orderService.orderQueryByWechatPayForJudgeSuccess("EO25001", 0));
				assertEquals("1", orderService.paymentByWechatRefundQuery("EO25001", null).get("errcode"));
				assertEquals("1", orderService.paymentByWechatNative("EO25002", new MockHttpServletRequest()).get("errcode"));

				pay.markPaid("EO25001");
				assertTrue(orderService.orderQueryByWechatPayForJudgeSuccess("EO25001", 0));
			} finally {
				JobOptions.set(ctx, "isEnableExpressUseWechatPay", "0");
			}
		}
	}

	@Test
	void orderMessageGoesToTheReadersWeChatAsText() throws Exception {
		try (WeChatApiStub wechat = new WeChatApiStub(0)) {
			JobOptions.set(ctx, "weixinApiUrl", wechat.url());
			expressOrder("EO25003");
			Order order = new Order();
			order.setId("EO25003");
			order.setLibcode("0001");
			order.setWechatOpenid("oR0002openid");
			assertEquals("0", orderService.orderMention(order, "pstz").get("errcode"));
			assertEquals(1, wechat.customMessages().size());
			WeChatApiStub.TemplateMessage sent = wechat.customMessages().get(0);
			assertEquals("wx0001app", sent.appid);
			assertEquals("oR0002openid", sent.touser);
			assertTrue(sent.body.contains("\"msgtype\":\"text\"") && sent.body.contains("图书配送通知"), sent.body);
			order.setWechatOpenid(null);
			assertEquals("1", orderService.orderMention(order, "pstz").get("errcode"));
		}
	}

	@Test
	void queuedCirculationNoticeGoesOutAsTheLoanTemplate() throws Exception {
		try (WeChatApiStub wechat = new WeChatApiStub(0)) {
			JobOptions.set(ctx, "weixinApiUrl", wechat.url());
			TemplateMessagePackage notice = new TemplateMessagePackage();
			notice.setRdid("R0002");
			notice.setLibcode("0001");
			notice.setType("30001");
			notice.setUid("wx0001app");
			notice.setUpwd("wx0001secret");
			notice.setToken("tok0001");
			Loan loan = new Loan();
			Biblios biblios = new Biblios();
			biblios.setTitle("三国演义");
			loan.setBiblios(biblios);
			loan.setReturnDate(new Date());
			notice.getLoan().add(loan);
			weixinReaderService.sendTemplateMsgJob(notice);
			assertEquals(1, wechat.messages().size());
			WeChatApiStub.TemplateMessage sent = wechat.messages().get(0);
			assertEquals("oR0002openid", sent.touser);
			assertTrue(sent.body.contains("TPL-LOAN") && sent.body.contains("《三国演义》") && sent.body.contains("成功借书提醒"), sent.body);
			assertNotNull(sent.appid);
		}
	}
}
