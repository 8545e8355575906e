/*
 * Exercises the home page and the catalogue search endpoints of SearchController, with Solr
 * replaced by a mock that reports 23 hits. setUp builds a small application context holding three
 * search-way beans and a blank option service, publishes it through WebApplicationManager, and
 * wires the controller's services by field. The search tests capture the query string and filter
 * array the controller hands to solrSearch. They then check how the form parameters were turned
 * into them.
 */
package com.bravetor.opac.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.bravetor.opac.common.VisitLogUtils;
import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SpellCheckOption;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.Collections;
import java.util.List;

import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.util.NamedList;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * Home page and catalogue search. The Solr call is a mock; the query string is built by the
 * project's SearchWayHolder beans.
 */
class SearchControllerTest {

	/**
	 * Both mocks are fields because the tests must stub and verify the same instances the
	 * controller was wired with in setUp.
	 */
	private final SolrSearchService solr = mock(SolrSearchService.class);
	private final LibcodeService libcodeService = mock(LibcodeService.class);
	private MockMvc mvc;

	@BeforeEach
	void setUp() {
		SystemOptionService options = mock(SystemOptionService.class);
		// Every option lookup yields an empty string, so option-driven branches in the controller
		// see a blank value instead of null.
		when(options.getOptionValue(any())).thenReturn("");
		// The search-way beans are not injected into the controller; they live only in this
		// context, which is refreshed before it is handed to WebApplicationManager.
		GenericApplicationContext ctx = new GenericApplicationContext();
		ctx.registerBean(SearchWayHolder.MarcSearchWay.class);
		ctx.registerBean(SearchWayHolder.TitleSearchWay.class);
		ctx.registerBean(SearchWayHolder.AuthorSearchWay.class);
		ctx.registerBean(SystemOptionService.class, () -> options);
		ctx.refresh();
		new WebApplicationManager().setApplicationContext(ctx);
		new VisitLogUtils().setSystemOptionService(options);

		SolrDocumentList docs = new SolrDocumentList();
		// A numFound of 23 with an empty document list is all the paging arithmetic uses; 23 hits
		// at 10 rows give ceil(23 / 10) = 3 pages, the value the title test expects.
		docs.setNumFound(23);
		NamedList<Object> body = new NamedList<Object>();
		body.add("response", docs);
		QueryResponse response = new QueryResponse();
		response.setResponse(body);
		// The stub matches only when the first and last arguments are null; a call with anything
		// else in those positions gets null back from the mock.
		when(solr.solrSearch(isNull(), any(String.class), any(String[].class), anyList(), anyInt(), anyInt(),
				any(FacetOption.class), any(SpellCheckOption.class), isNull())).thenReturn(response);

		SearchController controller = new SearchController();
		controller.solrSearchService = solr;
		controller.libcodeService = libcodeService;
		controller.booktypeService = mock(BooktypeService.class);
		controller.systemOptionService = options;
		mvc = MockMvcBuilders.standaloneSetup(controller).build();
	}

	@Test
	void indexListsTheLibraries() throws Exception {
		List<Libcode> libcodes = Collections.singletonList(new Libcode());
		when(libcodeService.getLibcodeSimpleInfoList()).thenReturn(libcodes);
		mvc.perform(get("/index")).andExpect(view().name("search_index")).andExpect(model().attribute("libcodes", libcodes));
	}

	@Test
	void titleSearchWithBooktypeFilterPagesTheHits() throws Exception {
		// ACCESS_COUNTER is static and shared across tests, so the check compares against the
		// value read before the request rather than an absolute count.
		long before = SearchController.ACCESS_COUNTER.get();
		mvc.perform(get("/search").param("q", "Java").param("searchWay", "title").param("booktype", "1")
				.param("page", "2").param("rows", "10"))
				.andExpect(view().name("search_result"))
				.andExpect(model().attribute("numFound", 23L))
				.andExpect(model().attribute("pages", 3L));
		ArgumentCaptor<String> query = ArgumentCaptor.forClass(String.class);
		ArgumentCaptor<String[]> filters = ArgumentCaptor.forClass(String[].class);
		// Both int arguments are expected to be 10. Page 2 at 10 rows starts at (2 - 1) * 10 = 10,
		// and the row count is also 10, so the check holds whichever position carries which value.
		verify(solr).solrSearch(isNull(), query.capture(), filters.capture(), anyList(), org.mockito.ArgumentMatchers.eq(10),
				org.mockito.ArgumentMatchers.eq(10), any(FacetOption.class), any(SpellCheckOption.class), isNull());
		// The term arrives as "Java" but is expected lower-cased, quoted and boosted by 30 on the
		// title field in the built query.
		assertTrue(query.getValue().contains("title:\"java\"^30"), query.getValue());
		// The booktype=1 parameter becomes the single filter query "booktype:1".
		assertArrayEquals(new String[] {"booktype:1"}, filters.getValue());
		assertEquals(before + 1, SearchController.ACCESS_COUNTER.get());
	}

	@Test
	void advancedSearchJoinsTheClausesWithTheirLogicals() throws Exception {
		// Clause indexes pair the fields: searchWay0 with q0 form the first clause, searchWay1
		// with q1 the second, and logical1 joins clause 1 to the clause before it.
		mvc.perform(get("/advance/search").param("searchWay0", "title").param("q0", "java")
				.param("searchWay1", "author").param("q1", "gosling").param("logical1", "or"))
				.andExpect(view().name("search_result"));
		ArgumentCaptor<String> query = ArgumentCaptor.forClass(String.class);
		verify(solr).solrSearch(isNull(), query.capture(), any(String[].class), anyList(), anyInt(), anyInt(),
				any(FacetOption.class), any(SpellCheckOption.class), isNull());
		// Each clause is expected in parentheses, with the lower-case "or" written as an
		// upper-case OR between them.
		assertTrue(query.getValue().matches("\\(.*title:.*java.*\\) OR \\(.*gosling.*\\)"), query.getValue());
	}
}
