/*
 * Exercises registration of readers from Alipay orders with the real ReaderServiceImpl and its
 * DAOs on an H2 context. Every test builds its own context from the same seed: two waiting readers
 * in tmp_reader, keyed by the trade numbers T-CREDIT and T-PAY, and an upgrade order U-1 in
 * alipay_cir for R0001. The tests cover the credit path, payment notices in two states, the
 * unsigned return page and the card-type upgrade.
 */
package com.bravetor.opac.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.opac.OpacH2;
import com.bravetor.opac.controller.mobile.MobileAlipayController;
import com.bravetor.opac.common.encrypt.IsRdInfoEncryptUtil;
import com.bravetor.opac.dao.impl.MonitorDAOImpl;
import com.bravetor.opac.dao.impl.ReaderDAOImpl;
import com.bravetor.opac.dao.impl.SmtpServerDAOImpl;
import com.bravetor.opac.dao.impl.SystemOptionDAOImpl;
import com.bravetor.opac.domain.AlipayRegisterOrder;
import com.bravetor.opac.mapper.LogMapper;
import com.bravetor.opac.mapper.PIntegralMapper;
import com.bravetor.opac.mapper.ReaderMapper;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.spring.httpclient.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

/** Alipay life-account registration: the waiting reader of an order becomes a reader only by the credit path or a paid notice. */
class AlipayRegistrationTest {

	/**
	 * Returns a fresh context on every call so no test sees rows another test created; callers
	 * close it with try-with-resources. The seed statements are separated by ";\n".
	 */
	private static AnnotationConfigApplicationContext context() throws Exception {
		return OpacH2.context("insert into tmp_reader (id, rdname, rdcertify, rdloginid, rdpasswd, rdlib, deposit, tradeno, alipayuserid) "
				+ "values (1, '周八', '110101199508081238', '13600000008', 'pw8888', '0001', 100, 'T-CREDIT', '2088000000000801');\n"
				+ "insert into tmp_reader (id, rdname, rdcertify, rdloginid, rdpasswd, rdlib, deposit, tradeno, alipayuserid) "
				+ "values (2, '吴九', '110101199609091239', '13600000009', 'pw9999', '0001', 100, 'T-PAY', '2088000000000802');\n"
				+ "insert into alipay_cir (id, state, name, rdid, newRdType, depoist) values ('U-1', '0', '张三', 'R0001', '21', '100')",
				ReaderServiceImplTest.Jdbc.class, ReaderMapper.class, LogMapper.class, HttpClientFactory.class, SystemOptionDAOImpl.class,
				ReaderDAOImpl.class, MonitorDAOImpl.class, IsRdInfoEncryptUtil.class, SmtpServerDAOImpl.class, PIntegralMapper.class,
				ReaderServiceImpl.class);
	}

	@Test
	void creditRegistrationMakesALoginAndOnlyAPaidNoticeRegisters() throws Exception {
		try (AnnotationConfigApplicationContext ctx = context()) {
			ReaderService service = ctx.getBean(ReaderService.class);
			List<String> messages = new ArrayList<>();

			// The credit path registers T-CREDIT without payment. The new rdid is then found by
			// trade number, and the new reader must carry the name and password from the first
			// tmp_reader row.
			assertTrue(service.addReaderForZJNoPay("T-CREDIT", messages, "zm-session-1"));
			String rdid = service.getrdidByTradeNo("T-CREDIT");
			assertEquals("周八", service.getReaderByRdid(rdid).getRdName());
			assertTrue(service.validateLogin(rdid, "pw8888"));
			// An unknown trade number returns false and records its message. Reading index 0 of
			// the shared list also requires that the earlier successful call added no message.
			assertFalse(service.addReaderForZJNoPay("T-NONE", messages, "zm-session-2"));
			assertEquals("办证申请不存在", messages.get(0));

			// A notice in state 03 with an empty paid time still returns true, but it only writes
			// the order state; no reader is linked to T-PAY yet.
			assertTrue(service.addReaderForZJ("2024001", "T-PAY", "", "buyer@example.org", "03", false));
			assertNull(service.getrdidByTradeNo("T-PAY"));
			assertEquals("03", ctx.getBean(JdbcTemplate.class).queryForObject("select state from alipay_cir where id='T-PAY'", String.class));
			// The same trade in state 01, with a paid time, creates the reader from the second
			// tmp_reader row.
			assertTrue(service.addReaderForZJ("2024001", "T-PAY", "2026-12-01 10:00:00", "buyer@example.org", "01", false));
			assertEquals("吴九", service.getReaderByRdid(service.getrdidByTradeNo("T-PAY")).getRdName());
		}
	}

	/** The payment return page without Alipay's signature signs nobody in as the order's reader. */
	@Test
	void unsignedPaymentReturnSignsNobodyIn() throws Exception {
		try (AnnotationConfigApplicationContext ctx = context()) {
			// The controller is built by hand, and its service fields are assigned directly
			// instead of through injection.
			MobileAlipayController controller = new MobileAlipayController();
			controller.readerService = ctx.getBean(ReaderService.class);
			controller.systemOptionService = ctx.getBean(SystemOptionService.class);
			// The credit reader is created first, so a reader for T-CREDIT exists. The request
			// then carries is_success=T and the trade number but no signature parameters, and the
			// session must end up without mobileReader.
			assertTrue(controller.readerService.addReaderForZJNoPay("T-CREDIT", new ArrayList<>(), "zm-session-1"));
			MockHttpServletRequest request = new MockHttpServletRequest();
			request.setParameter("is_success", "T");
			request.setParameter("out_trade_no", "T-CREDIT");
			controller.sucPayNotice(request);
			assertNull(request.getSession().getAttribute("mobileReader"));
		}
	}

	@Test
	void cardTypeUpgradeWaitsForThePayment() throws Exception {
		try (AnnotationConfigApplicationContext ctx = context()) {
			ReaderService service = ctx.getBean(ReaderService.class);
			// This order has the same id and rdid as the seeded U-1 order, which has state 0, so
			// the upgrade returns false. An order with no fields set must also return false rather
			// than throw.
			AlipayRegisterOrder order = new AlipayRegisterOrder();
			order.setId("U-1");
			order.setRdid("R0001");
			assertFalse(service.syncUpdateCType(order));
			assertFalse(service.syncUpdateCType(new AlipayRegisterOrder()));
		}
	}
}
