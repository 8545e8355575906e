package com.bravetor.opac.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.TemplateMessagePackage;
import com.bravetor.opac.domain.weixin.OrderQueryResData;
import com.bravetor.opac.quartz.JobOptions;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.WeixinReaderService;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.RegisterInfoService;
import com.bravetor.stubs.notify.WeChatApiStub;
import com.bravetor.stubs.pay.LoopbackServer;
import com.bravetor.stubs.pay.WeixinPayStandIn;
import com.bravetor.stubs.pay.XmappSyncStandIn;
import com.bravetor.stubs.ws.WsStubs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * WeChat Pay of an express order and the WeChat messages of orders and circulation notices; the QR code, pay
 * status and refund of an express order, the finance platform's account log and the Xiamen app's pay sync; on the stand-ins.
 */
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

	/**
	 * Seeds one unpaid express order for R0002 with the openid oR0002openid. It also seeds a
	 * finance order, "P" plus the id, with fee 12.5, and a detail row whose tranid links it back
	 * to the express order. The detail id is id.hashCode() & 0xffff, which keeps it within 0 to
	 * 65535.
	 */
	private void expressOrder(String id) {
		JdbcTemplate jdbc = ctx.getBean(JdbcTemplate.class);
		// merge with key (id) is an H2 upsert, so every call can run it without a duplicate-key
		// error.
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
				// errcode "0" means the order was placed, and errmsg supplies the failure text if
				// it was not.
				Map<String, Object> placed = orderService.paymentByWechatNative("EO25001", new MockHttpServletRequest());
				assertEquals("0", placed.get("errcode"), String.valueOf(placed.get("errmsg")));
				assertTrue(((Map<?, ?>) placed.get("nativeResultMap")).get("code_url").toString().startsWith("weixin://wxpay/"));
				// The 12.5 fee is sent to the gateway as 1250, the amount in hundredths.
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

	/** R0002's order is neither shown to a visitor nor cancelled by another reader. */
	@Test
	void anotherReadersOrderIsNeitherShownNorCancelled() throws Exception {
		expressOrder("EO44001");
		ctx.getBean(JdbcTemplate.class).update("update express_order set express_no = id where id = 'EO44001'");
		// A visitor without a session gets an empty body, which getForObject returns as null.
		assertNull(rest.getForObject("/expressLoan/order?orderid=EO44001", String.class));
		Reader reader = new Reader();
		reader.setRdid("R0001");
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("reader", reader);
		// The session holds reader R0001, who does not own the order, so the cancel must leave its
		// state at 0.
		MockMvcBuilders.webAppContextSetup((WebApplicationContext) ctx).build()
				.perform(get("/expressLoan/cancelPay/EO44001").param("return_fmt", "json").session(session));
		assertEquals(1, ctx.getBean(JdbcTemplate.class).queryForObject("select count(*) from express_order where id = 'EO44001' and state = 0", Integer.class));
	}

	/** The courier's mail status call moves R0002's order only with the courier's verifySign, as the mail fetch checks it. */
	@Test
	void mailStatusNeedsTheCouriersSign() {
		expressOrder("EO64001");
		JdbcTemplate jdbc = ctx.getBean(JdbcTemplate.class);
		jdbc.update("update express_order set express_no = id where id = 'EO64001'");
		// express_no is set to the id so the mailnum in this status list matches the order, and
		// action 90 is the status being reported.
		Map<String, Object> mails = Map.of("listexpressmail", List.of(Map.of("mailnum", "EO64001", "action", "90")));
		rest.postForObject("/expressLoan/expressmail", mails, String.class);
		assertEquals(0, jdbc.queryForObject("select state from express_order where id = 'EO64001'", Integer.class));
		HttpHeaders sign = new HttpHeaders();
		// The header is the MD5 of a fixed salt string followed by today's date in yyyyMMdd form.
		// The unsigned post leaves state 0, and this signed one must move the order to state 2.
		sign.set("verifySign", MD5Utils.encode("VERIFY_SIGN_SALT_PLACEHOLDER" + new SimpleDateFormat("yyyyMMdd").format(new Date())));
		rest.postForObject("/expressLoan/expressmail", new HttpEntity<>(mails, sign), String.class);
		assertEquals(2, jdbc.queryForObject("select state from express_order where id = 'EO64001'", Integer.class));
	}

	/** The paid-order call leaves R0002's order unpaid while WeChat Pay does not report it paid. */
	@Test
	void unpaidOrderIsNotMarkedPaid() {
		expressOrder("EO54001");
		ctx.getBean(JdbcTemplate.class).update("update express_order set express_no = id where id = 'EO54001'");
		rest.getForObject("/expressLoan/paidOrder?orderid=EO54001", String.class);
		assertEquals(1, ctx.getBean(JdbcTemplate.class).queryForObject("select count(*) from express_order where id = 'EO54001' and state = 0", Integer.class));
	}

	@Test
	void qrCodeStatusAndRefundGoThroughWeChatPay() throws Exception {
		try (WeixinPayStandIn pay = new WeixinPayStandIn().merchant("1900000109", "wxkey0123456789")) {
			JobOptions.set(ctx, "weixinPayApiUrl", pay.url());
			expressOrder("EO33001");
			// With WeChat Pay for express orders still off, status type 2 gives -1. After the QR
			// code is made it gives 0, and after markPaid it gives 1. Type 1 gives 0 for the same
			// paid order.
			assertEquals(-1, orderService.checkPaymentStatus(2, "EO33001"));
			JobOptions.set(ctx, "isEnableExpressUseWechatPay", "1");
			try {
				Map<String, Object> qr = orderService.paymentQrcode("EO33001");
				assertTrue(String.valueOf(qr.get("data")).startsWith("weixin://wxpay/"), String.valueOf(qr));
				assertEquals(0, orderService.checkPaymentStatus(2, "EO33001"));
				pay.markPaid("EO33001");
				assertEquals(1, orderService.checkPaymentStatus(2, "EO33001"));
				assertEquals(0, orderService.checkPaymentStatus(1, "EO33001"));
				// The refund returns an errmsg naming apiclient_cert.p12, so it stops at loading
				// the client certificate.
				assertTrue(String.valueOf(orderService.orderRefund("EO33001").get("errmsg")).contains("apiclient_cert.p12"));
			} finally {
				JobOptions.set(ctx, "isEnableExpressUseWechatPay", "0");
			}
		}
	}

	@Test
	void financeHistoryComesFromTheFinancePlatform() throws Exception {
		try (WsStubs ws = WsStubs.start(0)) {
			// The finance history is read from the web-service stub. Row 1 must be an overdue
			// fine, and the paginator's total is set to 2.
			JobOptions.set(ctx, "financePayinnerUrl", ws.url(""));
			Paginator page = new Paginator();
			assertEquals("超期罚款", ctx.getBean(FinanceService.class).getZjFinanceHistory("R0002", true, page).get(1).getFeetype());
			assertEquals(2, page.getTotalRows());
		}
	}

	@Test
	void payInfoSyncReachesTheXiamenAppAndReadsItsResult() throws Exception {
		try (LoopbackServer app = new LoopbackServer()) {
			app.handle("/sync", new XmappSyncStandIn("xmapp-sync-0001")::sync);
			// AopTestUtils unwraps the proxy so REQ_URL and TOKEN are set on the real service
			// object. TOKEN is put back at the end so later calls use the expected value.
			Object target = AopTestUtils.getTargetObject(ctx.getBean(RegisterInfoService.class));
			ReflectionTestUtils.setField(target, "REQ_URL", app.url("/sync"));
			assertEquals("true", rest.getForObject("/commonXM/syn/payInfo?rdid=R0001&orderNo=XM202612010001", String.class));
			assertEquals("true", rest.getForObject("/commonXM/syn/payInfo?rdid=R0002&orderNo=XM202612010002", String.class));
			ReflectionTestUtils.setField(target, "TOKEN", "wrong");
			// With the wrong token the same sync call that returned "true" now returns "false".
			assertEquals("false", rest.getForObject("/commonXM/syn/payInfo?rdid=R0001&orderNo=XM202612010001", String.class));
			ReflectionTestUtils.setField(target, "TOKEN", "xmapp-sync-0001");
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
			// Type pstz sends one text custom message through appid wx0001app to the order's
			// openid. Without an openid, orderMention returns errcode "1".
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
			// The package carries type 30001, the app's credentials and one loan with a title and
			// return date. sendTemplateMsgJob must send exactly one template message to R0002's
			// openid, using the TPL-LOAN template and the title in 《》.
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
