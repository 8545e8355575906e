/*
 * Builds a Spring context on a PostgreSQL data source for each test class: start rebuilds the
 * schema from the schema and seed scripts, registers the JDBC beans and the given DAO classes, and
 * refreshes; dao() then fetches beans by type and stop closes the context. Subclasses call start
 * from their own @BeforeAll, so every class begins from the same seeded data.
 */
package com._3e.dao;

import com._3e.common.db.service._3ESimpleDBImpl;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.core.io.ClassPathResource;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * DAOs on the real PostgreSQL store (127.0.0.1:5432, database/user threee, password threee; see the README),
 * reloaded into schema dao_test from db/postgres-schema.sql and db/postgres-seed.sql before each test class.
 */
abstract class PgDaoTestBase {

	/**
	 * One context shared by all tests of a class; each start call replaces it.
	 */
	static AnnotationConfigApplicationContext ctx;

	static void start(Class<?>... daos) {
		DriverManagerDataSource ds = new DriverManagerDataSource(
				System.getProperty("e3.pg.url", "jdbc:postgresql://127.0.0.1:5432/threee?currentSchema=dao_test"), "threee", "threee");
		// Dropping with cascade removes every table of the last class, so no rows carry over
		// between classes.
		new NamedParameterJdbcTemplate(ds).getJdbcTemplate().execute("drop schema if exists dao_test cascade; create schema dao_test");
		// Statements split only at a semicolon followed by a newline, so a semicolon elsewhere
		// stays inside its statement.
		new ResourceDatabasePopulator(new ClassPathResource("db/postgres-schema.sql"), new ClassPathResource("db/postgres-seed.sql")) {
			{ setSeparator(";\n"); }
		}.execute(ds);
		ctx = new AnnotationConfigApplicationContext();
		ctx.registerBean(DataSource.class, () -> ds);
		ctx.registerBean(NamedParameterJdbcTemplate.class, () -> new NamedParameterJdbcTemplate(ds));
		// Registered under the bean name _3ESimpleDBIF, beside the DataSource and
		// NamedParameterJdbcTemplate beans.
		ctx.registerBean("_3ESimpleDBIF", _3ESimpleDBImpl.class);
		for (Class<?> dao : daos) {
			ctx.register(dao);
		}
		// Refresh must come after every registration; beans added later would not be created.
		ctx.refresh();
	}

	static <T> T dao(Class<T> type) {
		// Fails if no bean of the type was registered or if more than one matches.
		return ctx.getBean(type);
	}

	@AfterAll
	static void stop() {
		// ctx is null when start never ran.
		if (ctx != null) {
			ctx.close();
		}
	}
}
