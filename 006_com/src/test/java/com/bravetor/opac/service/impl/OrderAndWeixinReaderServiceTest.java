/*
 * Exercises WeixinReaderServiceImpl and OrderServiceImpl, with FinanceDAOImpl, against a fresh
 * in-memory H2 database in Oracle mode that is built before every test. setUp creates the schema
 * and wires the DAOs and services by hand through their private fields, so no Spring context
 * starts. The first test takes a weixin reader binding through insert, lookup by weixin id and by
 * rdid, and delete. The second creates a payment order through FinanceDAOImpl and reads its state
 * back through OrderServiceImpl, which uses the same JdbcTemplate.
 */
package com.bravetor.opac.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.opac.dao.impl.FinanceDAOImpl;
import com.bravetor.opac.dao.impl.WeixinReaderDAOImpl;
import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.domain.Finance;
import com.bravetor.opac.domain.WeixinReader;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.test.util.ReflectionTestUtils;

class OrderAndWeixinReaderServiceTest {

	private JdbcTemplate jdbc;
	private WeixinReaderServiceImpl weixinReaderService;
	private OrderServiceImpl orderService;

	@BeforeEach
	void setUp() {
		// The nanoTime suffix gives each test its own database. DB_CLOSE_DELAY=-1 keeps that
		// database alive across the separate connections DriverManagerDataSource opens on each
		// call; without it H2 would drop the tables once the schema connection closed.
		DataSource ds = new DriverManagerDataSource("jdbc:h2:mem:" + System.nanoTime() + ";MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		ResourceDatabasePopulator schema = new ResourceDatabasePopulator();
		// Scripts that are not on the classpath are skipped, because the populator would fail on a
		// resource that doesn't exist.
		for (String file : new String[] {"db/circulation-schema.sql", "schema.sql", "db/opac-tables.sql"}) {
			if (new ClassPathResource(file).exists()) {
				schema.addScript(new ClassPathResource(file));
			}
		}
		schema.execute(ds);
		jdbc = new JdbcTemplate(ds);
		WeixinReaderDAOImpl weixinReaderDAO = new WeixinReaderDAOImpl();
		// setField writes by field name, so renaming jdbcTemplate or weixinReaderDAO in the
		// implementations breaks this wiring when the test runs, not when it compiles.
		ReflectionTestUtils.setField(weixinReaderDAO, "jdbcTemplate", jdbc);
		weixinReaderService = new WeixinReaderServiceImpl();
		ReflectionTestUtils.setField(weixinReaderService, "weixinReaderDAO", weixinReaderDAO);
		orderService = new OrderServiceImpl();
		ReflectionTestUtils.setField(orderService, "jdbcTemplate", jdbc);
	}

	@Test
	void boundWeixinReaderIsFoundAgain() {
		WeixinReader wr = new WeixinReader();
		wr.setWeixinId("oOPENID1");
		wr.setRdid("R001");
		wr.setRegTime(new Date());
		wr.setLastModifyTime(new Date());
		wr.setFlag(true);
		assertTrue(weixinReaderService.insert(wr, false));

		assertTrue(weixinReaderService.isExist("oOPENID1", false, null));
		assertEquals("R001", weixinReaderService.find("oOPENID1", false, null).getRdid());
		assertEquals("oOPENID1", weixinReaderService.getSTWxReaderByRdid("R001").getWeixinId());
		assertTrue(weixinReaderService.delete("R001"));
		assertFalse(weixinReaderService.isExist("oOPENID1", false, null));
	}

	@Test
	void createdPaymentOrderIsListedAndStaysUnpaid() throws Exception {
		FinanceDAOImpl financeDAO = new FinanceDAOImpl();
		financeDAO.jdbcTemplate = jdbc;
		Finance fine = new Finance();
		fine.setTranid("T100");
		fine.setCost(2.5);
		fine.setFeetype("31");
		fine.setRegtime(new Date());
		// Order P100 covers one fine of 2.5 whose tranid, T100, is later used to look the payment
		// up.
		assertTrue(financeDAO.doOrder(List.of(fine), "R001", "127.0.0.1", "P100", 2.5, "fine"));

		DebtOrder listed = financeDAO.getLatestDebtOrder("R001");
		assertEquals("P100", listed.getId());
		assertEquals(0, listed.getState());

		// checkPaymentStatus reaches the order through the fine's tranid alone; its first argument
		// is null here. The result 0 matches state 0 on the new order.
		assertEquals(0, orderService.checkPaymentStatus(null, "T100"));
		assertEquals("0", ((Map<?, ?>) orderService.orderQuery("P100").get("data")).get("status"));

		// Setting the row's state directly in M_FINANCE_ORDER shows that checkPaymentStatus reads
		// the current stored state: state 1 makes it return 1.
		jdbc.update("update M_FINANCE_ORDER set state=1 where id=?", "P100");
		assertEquals(1, orderService.checkPaymentStatus(null, "T100"));
	}
}
