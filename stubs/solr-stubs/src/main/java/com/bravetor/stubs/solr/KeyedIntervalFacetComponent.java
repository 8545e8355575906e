/*
 * Stands in for the keyed interval faceting of later Solr servers (facet.interval={!key=name}field and
 * f.field.facet.interval.set={!key=name}[from,to]), which the OPAC (006_com SolrSearchUtils.setFacetOption) sends
 * with every faceted search but Solr 4.10.4 rejects. Registered in solrconfig.xml as the "facet" component: it
 * takes keyed interval requests out before Solr's own faceting runs and counts each interval itself with a range
 * query over the matched documents, answering under facet_counts/facet_intervals/{key}/{interval key}.
 */
package com.bravetor.stubs.solr;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.search.Query;
import org.apache.solr.common.SolrException;
import org.apache.solr.common.params.FacetParams;
import org.apache.solr.common.params.ModifiableSolrParams;
import org.apache.solr.common.params.SolrParams;
import org.apache.solr.common.util.NamedList;
import org.apache.solr.common.util.SimpleOrderedMap;
import org.apache.solr.handler.component.FacetComponent;
import org.apache.solr.handler.component.ResponseBuilder;
import org.apache.solr.schema.SchemaField;
import org.apache.solr.search.QueryParsing;
import org.apache.solr.search.SyntaxError;

public class KeyedIntervalFacetComponent extends FacetComponent {

	private static final String CONTEXT_KEY = KeyedIntervalFacetComponent.class.getName();

	@Override
	public void prepare(ResponseBuilder rb) throws IOException {
		SolrParams params = rb.req.getParams();
		String[] intervals = params.getParams(FacetParams.FACET_INTERVAL);
		if (intervals != null && params.getBool(FacetParams.FACET, false)) {
			ModifiableSolrParams rest = new ModifiableSolrParams(params);
			rest.remove(FacetParams.FACET_INTERVAL);
			rb.req.setParams(rest);
			rb.req.getContext().put(CONTEXT_KEY, intervals);
		}
		super.prepare(rb);
	}

	@Override
	public void process(ResponseBuilder rb) throws IOException {
		super.process(rb);
		String[] intervals = (String[]) rb.req.getContext().get(CONTEXT_KEY);
		if (!rb.doFacets || intervals == null) {
			return;
		}
		NamedList<Object> facetCounts = (NamedList<Object>) rb.rsp.getValues().get("facet_counts");
		if (facetCounts == null) {
			return;
		}
		try {
			SimpleOrderedMap<Object> result = new SimpleOrderedMap<>();
			for (String interval : intervals) {
				Map<String, String> local = new HashMap<>();
				String field = withoutLocalParams(interval, local, rb.req.getParams());
				SchemaField sf = rb.req.getSchema().getField(field);
				String[] sets = rb.req.getParams().getFieldParams(field, FacetParams.FACET_INTERVAL_SET);
				if (sets == null) {
					throw new SolrException(SolrException.ErrorCode.BAD_REQUEST,
							"Missing required parameter: f." + field + ".facet.interval.set");
				}
				SimpleOrderedMap<Object> counts = new SimpleOrderedMap<>();
				for (String set : sets) {
					Map<String, String> setLocal = new HashMap<>();
					String range = withoutLocalParams(set, setLocal, rb.req.getParams()).trim();
					counts.add(setLocal.containsKey("key") ? setLocal.get("key") : range, count(rb, sf, range));
				}
				result.add(local.containsKey("key") ? local.get("key") : field, counts);
			}
			// replaces the empty entry Solr's own faceting left
			facetCounts.remove("facet_intervals");
			facetCounts.add("facet_intervals", result);
		} catch (SyntaxError e) {
			throw new SolrException(SolrException.ErrorCode.BAD_REQUEST, e);
		}
	}

	/** Fills local with the {!...} local params of text and returns what follows them. */
	private static String withoutLocalParams(String text, Map<String, String> local, SolrParams params)
			throws SyntaxError {
		if (!text.startsWith(QueryParsing.LOCALPARAM_START)) {
			return text;
		}
		int end = QueryParsing.parseLocalParams(text, 0, local, params);
		return text.substring(end);
	}

	/** Counts the matched documents whose field lies in an interval written [from,to], (from,to) or mixed; * is open. */
	private static int count(ResponseBuilder rb, SchemaField sf, String range) throws IOException {
		int comma = range.indexOf(',');
		if (range.length() < 3 || comma < 0 || "[(".indexOf(range.charAt(0)) < 0
				|| "])".indexOf(range.charAt(range.length() - 1)) < 0) {
			throw new SolrException(SolrException.ErrorCode.BAD_REQUEST, "Invalid interval: " + range);
		}
		String from = range.substring(1, comma).trim();
		String to = range.substring(comma + 1, range.length() - 1).trim();
		Query query = sf.getType().getRangeQuery(null, sf, "*".equals(from) ? null : from, "*".equals(to) ? null : to,
				range.charAt(0) == '[', range.charAt(range.length() - 1) == ']');
		return rb.req.getSearcher().numDocs(query, rb.getResults().docSet);
	}
}
