/*
 * Renders a hand-built Solr QueryResponse through MappingJackson2JsonpView into a mock response,
 * then reads the written JSON back with Jackson.
 */
package com.bravetor.opac.spring.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.util.NamedList;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** return_fmt=json of a search page: the Solr response with its facets is written as plain JSON. */
class MappingJackson2JsonpViewTest {

	@Test
	void writesTheSearchModelWithItsFacets() throws Exception {
		// The NamedList nesting follows a Solr reply: facet_counts holds facet_fields, which maps
		// f_author to one author with count 1. setResponse parses this into the response's facet
		// fields.
		NamedList<Object> counts = new NamedList<>();
		counts.add("曹雪芹", 1);
		NamedList<Object> fields = new NamedList<>();
		fields.add("f_author", counts);
		NamedList<Object> facets = new NamedList<>();
		facets.add("facet_fields", fields);
		NamedList<Object> body = new NamedList<>();
		body.add("response", new SolrDocumentList());
		body.add("facet_counts", facets);
		QueryResponse queryResponse = new QueryResponse();
		queryResponse.setResponse(body);

		MockHttpServletResponse response = new MockHttpServletResponse();
		new MappingJackson2JsonpView().render(Map.of("queryResponse", queryResponse), new MockHttpServletRequest(), response);
		// The written bytes are parsed, and a JSON pointer finds the first facet field. It expects
		// the facetFields, name and values keys that Jackson writes from the QueryResponse
		// getters.
		JsonNode facet = new ObjectMapper().readTree(response.getContentAsByteArray()).at("/queryResponse/facetFields/0");
		assertEquals("f_author", facet.get("name").asText());
		assertEquals("曹雪芹", facet.at("/values/0/name").asText());
	}
}
