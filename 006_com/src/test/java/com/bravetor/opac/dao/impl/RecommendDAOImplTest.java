/*
 * Runs RecommendDAOImpl against an H2 context that OpacH2 builds from each test's seed SQL, with
 * RecommendedBookMapper and a NamedParameterJdbcTemplate from the Jdbc configuration. Each test
 * seeds its own rows and opens a fresh context in try-with-resources so it is closed afterwards.
 * It then checks the DAO's results, or the rows left behind, through JdbcTemplate.
 */
package com.bravetor.opac.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.opac.OpacH2;
import com.bravetor.opac.dao.RecommendDAO;
import com.bravetor.opac.domain.LibRecommendConfig;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.mapper.RecommendedBookMapper;

import java.sql.Timestamp;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/** Purchase recommendations through the real RecommendDAOImpl over H2: budget, feed pages, removing a shared one. */
class RecommendDAOImplTest {

	/**
	 * Supplies the NamedParameterJdbcTemplate bean over the context's DataSource for the DAO.
	 */
	static class Jdbc {
		@Bean
		NamedParameterJdbcTemplate namedParameterJdbcTemplate(DataSource ds) {
			return new NamedParameterJdbcTemplate(ds);
		}
	}

	private static AnnotationConfigApplicationContext context(String sql) throws Exception {
		return OpacH2.context(sql, Jdbc.class, RecommendedBookMapper.class, RecommendDAOImpl.class);
	}

	@Test
	void aRecommendationOnTheLastDayOfThePeriodCountsAgainstTheBudget() throws Exception {
		// The recommendation is registered at 14:00 on the day the budget period ends, while the
		// config's end time is midnight at the start of that day.
		try (AnnotationConfigApplicationContext ctx = context(
				"insert into biblios (bookrecno, title, price) values (701, 'Last day', 25);\n"
				+ "insert into book_commend (id, rdid, bookrecno, libcode, state, regdate) values (701, 'R0001', 701, '0001', 0, timestamp '2026-06-30 14:00:00')")) {
			LibRecommendConfig config = new LibRecommendConfig();
			config.setStartTime(Timestamp.valueOf("2026-01-01 00:00:00"));
			config.setEndTime(Timestamp.valueOf("2026-06-30 00:00:00"));
			List<String> prices = ctx.getBean(RecommendDAO.class).getRecommendedBookPriceByRdid(config, "R0001");
			// One price comes back, so the query counts the whole last day rather than stopping at
			// the end time's midnight.
			assertEquals(1, prices.size());
		}
	}

	@Test
	void theSecondFeedPageStartsAfterTheFirst() throws Exception {
		StringBuilder sql = new StringBuilder();
		// Seeds eleven batches, B1 to B11, each created one day after the one before, since adding
		// an integer to an H2 timestamp adds days.
		for (int i = 1; i <= 11; i++) {
			sql.append("insert into p_batch (batchno, type, sign, libcode, createdate) values ('B").append(i)
					.append("', 3, 0, '0001', timestamp '2026-01-01 00:00:00' + ").append(i).append(");\n");
		}
		try (AnnotationConfigApplicationContext ctx = context(sql.toString())) {
			// Paginator(2, 10) asks for the second page of ten; of eleven rows only one is left
			// for it, so an offset that is not applied would return more.
			assertEquals(1, ctx.getBean(RecommendDAO.class).getRssRecommendBatchList(new Paginator(2, 10)).size());
		}
	}

	@Test
	void removingASharedRecommendationKeepsTheOtherReaders() throws Exception {
		try (AnnotationConfigApplicationContext ctx = context(
				"insert into opac_system_options (id, option_name, option_value) values (9701, 'recordInCommendRdid', '1');\n"
				+ "insert into book_commend (id, rdid, bookrecno, libcode, state) values (702, 'R0001', 702, '0001', 0);\n"
				+ "insert into commend_rdid (book_commend_id, rdid) values (702, 'R0001');\n"
				+ "insert into commend_rdid (book_commend_id, rdid) values (702, 'R0002')")) {
			// Removing it for R0001 succeeds, yet R0002's link row and the book_commend row itself
			// must remain.
			assertTrue(ctx.getBean(RecommendDAO.class).deleteBookCommendByRdidAndBookrecno("R0001", 702L, null));
			JdbcTemplate jdbc = ctx.getBean(JdbcTemplate.class);
			assertEquals(1, (int) jdbc.queryForObject("select count(*) from commend_rdid where book_commend_id = 702 and rdid = 'R0002'", Integer.class));
			assertEquals(1, (int) jdbc.queryForObject("select count(*) from book_commend where id = 702", Integer.class));
		}
	}

	@Test
	void anotherReadersRowIdCancelsNothing() throws Exception {
		try (AnnotationConfigApplicationContext ctx = context(
				"insert into opac_system_options (id, option_name, option_value) values (9701, 'recordInCommendRdid', '1');\n"
				+ "insert into book_commend (id, rowid, rdid, bookrecno, libcode, state) values (703, 'row-703', 'R0002', 703, '0001', 0);\n"
				+ "insert into commend_rdid (book_commend_id, rdid) values (703, 'R0002')")) {
			RecommendDAO dao = ctx.getBean(RecommendDAO.class);
			// Row row-703 belongs to R0002, so R0001 asking to cancel it gets false; the owner
			// then gets true, which shows the row was still there.
			assertFalse(dao.deleteRecommendCurrentBookByRowid("row-703", "R0001"));
			assertTrue(dao.deleteRecommendCurrentBookByRowid("row-703", "R0002"));
		}
	}
}
