/*
 * Builds WebBookDAOImpl by hand over the JdbcTemplate of an H2 context seeded with no rows. It
 * checks that a reader with no reviews gets an empty list and a paginator whose total rows is 0.
 */
package com.bravetor.opac.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bravetor.opac.OpacH2;
import com.bravetor.opac.domain.Paginator;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** A reader's book reviews through the real WebBookDAOImpl over H2. */
class WebBookDAOImplTest {

	@Test
	void aReaderWithoutReviewsGetsAnEmptyPage() throws Exception {
		try (AnnotationConfigApplicationContext ctx = OpacH2.context("")) {
			WebBookDAOImpl dao = new WebBookDAOImpl();
			// The DAO is not a bean here, so its jdbcTemplate field is assigned directly.
			dao.jdbcTemplate = ctx.getBean(JdbcTemplate.class);
			Paginator paginator = new Paginator();
			assertEquals(0, dao.getBookCommendList(paginator, true, "R0001").size());
			assertEquals(0, paginator.getTotalRows());
		}
	}
}
