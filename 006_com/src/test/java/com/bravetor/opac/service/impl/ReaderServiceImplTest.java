/*
 * For each test, starts a small Spring context over an in-memory H2 database that holds only the
 * beans ReaderServiceImpl needs, and drives the service through its ReaderService interface. The
 * context helpers seed one library parameter row and one reader, R001, with rdcfstate 1, and let a
 * test put its own rows in front. Tests check login, both password-change methods and loss
 * reporting against the stored reader, and each test closes its context when it finishes.
 */
package com.bravetor.opac.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.opac.OpacH2;
import com.bravetor.opac.common.encrypt.IsRdInfoEncryptUtil;
import com.bravetor.opac.dao.impl.ReaderDAOImpl;
import com.bravetor.opac.dao.impl.SmtpServerDAOImpl;
import com.bravetor.opac.dao.impl.SystemOptionDAOImpl;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.mapper.LogMapper;
import com.bravetor.opac.mapper.PIntegralMapper;
import com.bravetor.opac.mapper.ReaderMapper;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.spring.httpclient.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobHandler;

/** Reader login and password change through ReaderServiceImpl and the real ReaderDAOImpl over H2. */
class ReaderServiceImplTest {

	/**
	 * Supplies the NamedParameterJdbcTemplate and LobHandler beans that the listed DAOs and
	 * mappers draw on, built over the DataSource the context provides.
	 */
	static class Jdbc {
		@Bean
		NamedParameterJdbcTemplate namedParameterJdbcTemplate(DataSource ds) {
			return new NamedParameterJdbcTemplate(ds);
		}

		@Bean
		LobHandler lobHandler() {
			return new DefaultLobHandler();
		}
	}

	private static AnnotationConfigApplicationContext context() throws Exception {
		return context("");
	}

	/**
	 * extraSql is placed before the fixed seed, so each of its statements must end in ";\n" to
	 * stay separate from the next one; an empty string leaves just the seed.
	 */
	private static AnnotationConfigApplicationContext context(String extraSql) throws Exception {
		return OpacH2.context(extraSql + "insert into p_libpara (libcode, isreportloss) values ('LIB', 1);\n"
				+ "insert into reader (rdid, rdname, rdpasswd, rdcfstate, rdlib, rdtype) "
				+ "values ('R001', 'Reader One', 'secret', 1, 'LIB', 'T1')",
				Jdbc.class, ReaderMapper.class, LogMapper.class, HttpClientFactory.class, SystemOptionDAOImpl.class,
				ReaderDAOImpl.class, IsRdInfoEncryptUtil.class, SmtpServerDAOImpl.class, PIntegralMapper.class, ReaderServiceImpl.class);
	}

	/**
	 * Builds a Reader that carries only the rdid and password the login calls take; every other
	 * field stays unset.
	 */
	private static Reader reader(String rdid, String passwd) {
		Reader r = new Reader();
		r.setRdid(rdid);
		r.setRdPasswd(passwd);
		return r;
	}

	@Test
	void loginAcceptsTheRightPasswordOnly() throws Exception {
		try (AnnotationConfigApplicationContext ctx = context()) {
			ReaderService service = ctx.getBean(ReaderService.class);
			List<String> messages = new ArrayList<>();
			Reader reader = reader("R001", "secret");
			assertTrue(service.login(reader, messages, false));
			assertEquals("Reader One", service.getReader(reader).getRdName());
			// A wrong password and an unknown rdid both return false. The messages list is shared
			// across the calls and is not checked.
			assertFalse(service.login(reader("R001", "guess"), messages, false));
			assertFalse(service.login(reader("NOBODY", "secret"), messages, false));
		}
	}

	@Test
	void loginWorksWithPhoneAndWorkCardLoginBothOn() throws Exception {
		// Rows 101 and 102 switch both login options on, and login with rdid and password must
		// still succeed while they are active.
		try (AnnotationConfigApplicationContext ctx = context(
				"insert into opac_system_options (id, option_name, option_value) values (101, 'isEnableRdLoginIdLogin', '1');\n"
				+ "insert into opac_system_options (id, option_name, option_value) values (102, 'isEnableWorkcardnoLogin', '1');\n")) {
			assertTrue(ctx.getBean(ReaderService.class).login(reader("R001", "secret"), new ArrayList<>(), false));
		}
	}

	@Test
	void passwordChangeNeedsTheOldPassword() throws Exception {
		try (AnnotationConfigApplicationContext ctx = context()) {
			ReaderService service = ctx.getBean(ReaderService.class);
			List<String> messages = new ArrayList<>();
			// The refused change must leave the stored password unchanged, which the next line
			// relies on when it uses the old password.
			assertFalse(service.updateReaderPasswd("R001", "guess", "newpass1", messages));
			assertTrue(service.updateReaderPasswd("R001", "secret", "newpass1", messages));
			assertTrue(service.validateLogin("R001", "newpass1"));
			assertFalse(service.validateLogin("R001", "secret"));
		}
	}

	@Test
	void pwdUpdateNeedsTheOldPassword() throws Exception {
		try (AnnotationConfigApplicationContext ctx = context()) {
			ReaderService service = ctx.getBean(ReaderService.class);
			// pwdUpdate reports through a map whose success entry is a Boolean, so the assertions
			// compare it with false and true, not with strings. The check that follows confirms
			// the failed call left the old password in place.
			assertEquals(false, service.pwdUpdate("R001", "guess", "newpass1").get("success"));
			assertTrue(service.validateLogin("R001", "secret"));
			assertEquals(true, service.pwdUpdate("R001", "secret", "newpass1").get("success"));
			assertTrue(service.validateLogin("R001", "newpass1"));
		}
	}

	@Test
	void reportLossMarksAValidCardLostOnce() throws Exception {
		try (AnnotationConfigApplicationContext ctx = context()) {
			ReaderService service = ctx.getBean(ReaderService.class);
			List<String> messages = new ArrayList<>();
			// The first report on the seeded card succeeds and moves rdcfstate from 1 to 3. A
			// second report on the same reader returns false, so a card is marked lost only once.
			assertTrue(service.reportLoss(service.getReaderByRdid("R001"), messages));
			assertEquals(3, service.getReaderByRdid("R001").getRdcfstate());
			assertFalse(service.reportLoss(service.getReaderByRdid("R001"), messages));
		}
	}
}
