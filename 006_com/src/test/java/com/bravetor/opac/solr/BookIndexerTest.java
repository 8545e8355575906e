/*
 * Drives BookIndexer from a seeded H2 database in Oracle mode. The first test starts a real Solr
 * process on a free port, indexes two records and queries them. The other two point BookIndexer's
 * static Solr address at a port where nothing listens, then check what a failed run leaves behind:
 * a latch counted down, or the done flag set. withSolrDown puts the address back afterwards,
 * because the field is static and outlives the test.
 */
package com.bravetor.opac.solr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.stubs.solr.SolrProcess;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrDocumentList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/** The OPAC's indexer puts the two seeded records into the Solr 4.10.4 core and one is found by its title or by its MARC text. */
class BookIndexerTest {

	@TempDir
	Path home;

	@Test
	void indexesTheSeededRecordsAndFindsOneByTitle() throws Exception {
		DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:h2:mem:indexer;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		ResourceDatabasePopulator db = new ResourceDatabasePopulator();
		db.setSqlScriptEncoding("UTF-8");
		for (String file : new String[] {"db/circulation-schema.sql", "schema.sql", "db/opac-tables.sql", "data.sql", "db/opac-seed.sql"}) {
			db.addScript(new ClassPathResource(file));
		}
		db.execute(ds);
		int port;
		// Binding port 0 and then closing the socket gives a port that was free a moment earlier,
		// for Solr to take.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Process solrProcess = SolrProcess.start(port, home);
		try {
			HttpSolrServer solr = new HttpSolrServer("http://127.0.0.1:" + port + "/solr/opac");
			List<Long> ids = List.of(1L, 2L);
			// The same id list goes both to the constructor and to index, which sends both records
			// straight to the given server.
			new BookIndexer(new CountDownLatch(1), ids, new ConcurrentHashMap<>(), ds).index(solr, ids);
			// Waiting for the flush and the new searcher makes the documents visible to the
			// queries that follow; the third flag requests a soft commit.
			solr.commit(true, true, true);
			assertEquals(2, solr.query(new SolrQuery("*:*")).getResults().getNumFound());
			SolrDocumentList hits = solr.query(new SolrQuery("title:\"西游记\"")).getResults();
			assertEquals(1, hits.getNumFound());
			assertEquals("2", String.valueOf(hits.get(0).getFieldValue("id")));
			// The marc field holds the record's MARC text, so a term from that text finds exactly
			// one record.
			assertEquals(1, solr.query(new SolrQuery("marc:CNY25.00")).getResults().getNumFound());
		} finally {
			// waitFor makes sure the process has exited before the temporary Solr home is deleted.
			solrProcess.destroy();
			solrProcess.waitFor();
		}
	}

	@Test
	void aRunWhoseBatchSolrCannotTakeFailsAndStillCountsDown() throws Throwable {
		CountDownLatch latch = new CountDownLatch(1);
		BookIndexer indexer = new BookIndexer(latch, List.of(1L, 2L), new ConcurrentHashMap<>(), seeded("indexerDown"));
		withSolrDown(() -> {
			// run must throw on the failed batch and still count the latch down to 0, so a thread
			// waiting on it is not left blocked.
			assertThrows(RuntimeException.class, indexer::run);
			assertEquals(0, latch.getCount());
		});
	}

	@Test
	void anUpdateRunWhoseQueryTimeCannotBeReadIsStillDone() throws Throwable {
		DriverManagerDataSource ds = seeded("indexerTime");
		// Adds an updateIndexQueryTime option in a form the update run cannot read.
		new JdbcTemplate(ds).update("insert into opac_system_options (id, option_name, option_value) values (99023, 'updateIndexQueryTime', '2026/12/01')");
		BookIndexer indexer = new BookIndexer(null, null, new ConcurrentHashMap<>(), ds);
		withSolrDown(() -> {
			// The run fails, yet isIndexDone still reports true, so the failure does not leave the
			// indexer looking busy.
			assertThrows(Exception.class, indexer::indexUpdated);
			assertTrue(indexer.isIndexDone());
		});
	}

	private static DriverManagerDataSource seeded(String name) {
		// Each caller passes its own name, so tests get separate databases even though
		// DB_CLOSE_DELAY=-1 keeps all of them alive in the JVM.
		DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		ResourceDatabasePopulator db = new ResourceDatabasePopulator();
		db.setSqlScriptEncoding("UTF-8");
		for (String file : new String[] {"db/circulation-schema.sql", "schema.sql", "db/opac-tables.sql", "data.sql", "db/opac-seed.sql"}) {
			db.addScript(new ClassPathResource(file));
		}
		db.execute(ds);
		return ds;
	}

	private static int freePort() throws IOException {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	/** Runs the check with BookIndexer's Solr address on a port nothing listens on. */
	private static void withSolrDown(Executable check) throws Throwable {
		// SOLR_URL is static, so it is read and written with a null target. The old value is put
		// back in finally even when the check throws.
		Field url = BookIndexer.class.getDeclaredField("SOLR_URL");
		url.setAccessible(true);
		Object configured = url.get(null);
		url.set(null, "http://127.0.0.1:" + freePort() + "/solr/opac");
		try {
			check.execute();
		} finally {
			url.set(null, configured);
		}
	}
}
