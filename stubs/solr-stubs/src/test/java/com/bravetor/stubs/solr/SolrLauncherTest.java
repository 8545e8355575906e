package com.bravetor.stubs.solr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.IntervalFacet;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrInputDocument;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SolrLauncherTest {

	// Solr logs each request at INFO through java.util.logging; keep the build output short
	private static final Logger SOLR_LOG = Logger.getLogger("org.apache.solr");
	static {
		SOLR_LOG.setLevel(Level.WARNING);
	}

	@TempDir
	Path home;

	private static final long DAY = 24L * 3600 * 1000;

	private static SolrInputDocument book(long bookrecno, String title, String author, String subject, long indate) {
		SolrInputDocument sid = new SolrInputDocument();
		sid.addField("indate", indate);
		sid.addField("id", bookrecno);
		sid.addField("recno", bookrecno);
		sid.addField("title", title);
		sid.addField("titleKeyword", title);
		sid.addField("author_main", author);
		sid.addField("f_subject", subject);
		sid.addField("hasholding", "y");
		sid.addField("title_meta", title);
		sid.addField("author_meta", author);
		sid.addField("title_sort", title);
		return sid;
	}

	@Test
	void indexesAndAnswersTheOpacQueries() throws Exception {
		long now = System.currentTimeMillis();
		Server server = SolrLauncher.start(0, home);
		HttpSolrServer solr = new HttpSolrServer("http://127.0.0.1:" + SolrLauncher.port(server) + "/solr/opac");
		try {
			solr.add(book(101L, "红楼梦", "曹雪芹", "古典小说", now - 100 * DAY));
			solr.add(book(102L, "java programming", "james gosling", "计算机", now - 2 * DAY));
			solr.commit(true, true, true); // BookIndexer soft-commits without waiting; the test waits for the searcher

			QueryResponse byTitle = solr.query(new SolrQuery("title:\"红楼梦\"").setFilterQueries("hasholding:y"));
			assertEquals(1, byTitle.getResults().getNumFound());
			assertEquals("101", byTitle.getResults().get(0).getFieldValue("id"));
			assertEquals("曹雪芹", byTitle.getResults().get(0).getFieldValue("author_meta"));

			SolrQuery byAuthor = new SolrQuery("author_main:gosling");
			byAuthor.setQueryType("search_count");
			assertEquals("102", solr.query(byAuthor).getResults().get(0).getFieldValue("id"));

			SolrQuery all = new SolrQuery("*:*").setFacet(true).addFacetField("f_subject");
			all.addSortField("title_sort", SolrQuery.ORDER.asc);
			// the new-arrival intervals SolrSearchUtils.setFacetOption adds to every faceted search
			all.setParam("facet.interval", "{!key=newInRange}indate");
			all.setParam("f.indate.facet.interval.set", "{!key=range7}[" + (now - 7 * DAY) + "," + now + "]",
					"{!key=rangeall}[*," + now + "]");
			QueryResponse facets = solr.query(all);
			assertEquals(2, facets.getResults().getNumFound());
			FacetField subjects = facets.getFacetField("f_subject");
			assertEquals(2, subjects.getValueCount());
			assertEquals(1, subjects.getValues().get(0).getCount());
			IntervalFacet newInRange = facets.getIntervalFacets().get(0);
			assertEquals("newInRange", newInRange.getField());
			assertEquals("range7", newInRange.getIntervals().get(0).getKey());
			assertEquals(1, newInRange.getIntervals().get(0).getCount());
			assertEquals(2, newInRange.getIntervals().get(1).getCount());
			assertEquals("java programming", facets.getResults().get(0).getFieldValue("title_meta"));

			assertEquals(0, solr.query(new SolrQuery("title:不存在的书")).getResults().getNumFound());
		} finally {
			solr.shutdown();
			server.stop();
		}
	}
}
