/*
 * Serves the catalogue search pages. The entry page lists libraries and book types. The simple and
 * advanced handlers each turn request parameters into a Solr query string, plus a QueryParameter
 * that echoes the form, and hand both to doSearch. doSearch adds filters, facet filters, sorting,
 * paging and spell-check options, calls SolrSearchService, and fills the result view with the
 * response, page count and elapsed time. ACCESS_COUNTER is static and shared by every request, and
 * each search bumps it once before the Solr call.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.ControllerUtil;
import com.bravetor.opac.common.VisitLogUtils;
import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.QueryParameter;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SortFieldPair;
import com.bravetor.opac.domain.solr.SpellCheckOption;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 书目检索: 首页、简单检索、高级检索
 */
@Controller
public class SearchController {

	protected final Logger log = LoggerFactory.getLogger(SearchController.class);

	/**
	 * Recorded for every search by VisitLogUtils.createVisitDetail as the last step of doSearch.
	 */
	private static final String VISIT_TYPE = "100";

	/** 检索请求计数, TrackServiceImpl 在运行状况日志中输出 */
	public static final AtomicLong ACCESS_COUNTER = new AtomicLong();

	/** 分面参数名 -> QueryParameter 属性名, 与 FacetURLTag 生成的链接一致 */
	private static final Map<String, String> FACET_PARAMS = new LinkedHashMap<String, String>();
	static {
		// LinkedHashMap keeps insertion order, so facet filters are appended in this order: the
		// named facets, then f_class1 to f_class8, then f_curlocal.
		FACET_PARAMS.put("f_curlibcode", "facetCurlibcodes");
		FACET_PARAMS.put("f_subject", "facetSubjects");
		FACET_PARAMS.put("f_level", "facetLevels");
		FACET_PARAMS.put("f_object", "facetObjects");
		FACET_PARAMS.put("f_author", "facetAuthors");
		FACET_PARAMS.put("f_pubdate", "facetPubdates");
		FACET_PARAMS.put("f_booktype", "facetBooktypes");
		FACET_PARAMS.put("f_lang", "facetLangs");
		// Adds eight entries; for example i=3 maps f_class3 to facetClass3s. Each property name
		// must be writable on QueryParameter, or BeanWrapperImpl throws as soon as a matching
		// parameter arrives.
		for (int i = 1; i <= 8; i++) {
			FACET_PARAMS.put("f_class" + i, "facetClass" + i + "s");
		}
		FACET_PARAMS.put("f_curlocal", "facetCurlocals");
	}

	/**
	 * The four services are public fields set by field injection after construction, so none of
	 * them can be used from a constructor.
	 */
	@Autowired
	public SolrSearchService solrSearchService;

	@Autowired
	public LibcodeService libcodeService;

	@Autowired
	public BooktypeService booktypeService;

	@Autowired
	public SystemOptionService systemOptionService;

	/**
	 * 首页 (检索入口)
	 */
	@RequestMapping("/index")
	public ModelAndView index(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("search_index");
		List<Libcode> libcodes = libcodeService.getLibcodeSimpleInfoList();
		// The list is handed to ControllerUtil.reduceLibCode only when the disableLibCodeInPage
		// option is non-blank. The same list object is then put in the model, so any change that
		// call makes reaches the page.
		if (StringUtils.isNotBlank(systemOptionService.getOptionValue("disableLibCodeInPage"))) {
			ControllerUtil.reduceLibCode(libcodes, systemOptionService.getOptionValue("disableLibCodeInPage"));
		}
		mav.addObject("libcodes", libcodes);
		List<Booktype> booktypes = booktypeService.getBooktypeList();
		mav.addObject("booktypes", booktypes);
		mav.addObject("curlibcode", CommonUtils.xssEncode(request.getParameter("curlibcode")));
		return mav;
	}

	/**
	 * 简单检索
	 */
	@RequestMapping("/search")
	public ModelAndView search(HttpServletRequest request) {
		// q stays unencoded here. It is title-cleaned, then encoded only for the QueryParameter
		// echo, while the raw q builds the Solr query and the spell-check text.
		String q = StringUtils.trimToEmpty(request.getParameter("q"));
		String searchWay = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("searchWay")));
		String scWay = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("scWay")));
		// Only the title and title200a search ways strip punctuation; every other way searches q
		// as entered.
		if (searchWay.equals("title") || searchWay.equals("title200a")) {
			q = cleanForTitle(q);
		}
		QueryParameter queryParameter = new QueryParameter();
		queryParameter.setQueryType("basic");
		queryParameter.setQ(CommonUtils.xssEncode(q));
		queryParameter.setSearchWay(searchWay);
		queryParameter.setScWay(scWay);
		// SearchWayHolder.getQ turns the search way, scWay and term into the Solr query string; q
		// itself goes on as the spell-check text.
		return doSearch(request, SearchWayHolder.getQ(searchWay, scWay, q), q, queryParameter);
	}

	/**
	 * 高级检索: searchWayN/qN/logicalN 三组参数, logicalN (AND/OR/NOT) 连接第N项与前面各项
	 */
	@RequestMapping("/advance/search")
	public ModelAndView advanceSearch(HttpServletRequest request) {
		String scWay = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("scWay")));
		List<String> searchWays = new ArrayList<String>();
		List<String> keywords = new ArrayList<String>();
		List<String> logicals = new ArrayList<String>();
		StringBuilder queryStr = new StringBuilder();
		StringBuilder spell = new StringBuilder();
		// Scans searchWay0/q0, searchWay1/q1 and so on until an index has neither parameter. A
		// form with rows 0 and 2 but no row 1 therefore stops at 1 and drops row 2.
		for (int i = 0; request.getParameter("searchWay" + i) != null || request.getParameter("q" + i) != null; i++) {
			String way = StringUtils.trimToEmpty(request.getParameter("searchWay" + i));
			String q = StringUtils.trimToEmpty(request.getParameter("q" + i));
			String logical = StringUtils.trimToEmpty(request.getParameter("logical" + i)).toUpperCase();
			// Every row, empty ones included, is echoed encoded so the form redisplays in place;
			// the raw values build the query.
			searchWays.add(CommonUtils.xssEncode(way));
			keywords.add(CommonUtils.xssEncode(q));
			logicals.add(CommonUtils.xssEncode(logical));
			// An empty term adds no clause, no spell text and no operator, and its logical value
			// is ignored.
			if (q.equals("")) {
				continue;
			}
			if (way.equals("title") || way.equals("title200a")) {
				q = cleanForTitle(q);
			}
			String clause = "(" + SearchWayHolder.getQ(way, scWay, q) + ")";
			// The first used clause takes no operator, so its logical is never applied. Later
			// clauses use OR or NOT as given and AND for anything else. Example: q0=a, q1=b with
			// logical1=NOT, q2=c with logical2=xyz gives (A) NOT (B) AND (C), where each letter is
			// getQ's output.
			if (queryStr.length() > 0) {
				if (!logical.equals("OR") && !logical.equals("NOT")) {
					logical = "AND";
				}
				queryStr.append(" ").append(logical).append(" ");
			}
			queryStr.append(clause);
			// Each used term, after title cleaning, is added to the spell-check text with a
			// trailing space; the caller trims the result.
			spell.append(q).append(" ");
		}
		QueryParameter queryParameter = new QueryParameter();
		queryParameter.setQueryType("advanced");
		queryParameter.setScWay(scWay);
		queryParameter.setSearchWays(searchWays.toArray(new String[0]));
		queryParameter.setSearchKeywords(keywords.toArray(new String[0]));
		queryParameter.setSearchLogicals(logicals.toArray(new String[0]));
		// With no non-empty term the query falls back to *:*, which matches every document.
		return doSearch(request, queryStr.length() == 0 ? "*:*" : queryStr.toString(), spell.toString().trim(), queryParameter);
	}

	/**
	 * 简单检索与高级检索共用: 过滤条件、分面、排序、分页, 然后查询 Solr
	 */
	private ModelAndView doSearch(HttpServletRequest request, String queryStr, String q, QueryParameter queryParameter) {
		// Incremented before anything else, so every search counts, including one whose Solr call
		// fails.
		ACCESS_COUNTER.incrementAndGet();
		long startTime = System.currentTimeMillis();
		// reader is null for anonymous visitors and is passed on to the search service and the
		// visit log as is.
		Reader reader = (Reader) request.getSession().getAttribute("reader");

		String view = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("view")));
		// Only view=simple picks the compact template; any other value renders search_result, and
		// a blank view is recorded as standard.
		ModelAndView mav = new ModelAndView(view.equals("simple") ? "search_result_simple" : "search_result");
		if (view.equals("")) {
			view = "standard";
		}

		// rows defaults to 10 when it is missing, non-numeric or below 1, and is capped at 1000;
		// page defaults to 1. Example: rows=20 and page=3 give start=40.
		int rows = covert2Int(request.getParameter("rows"), 10);
		rows = rows < 1 ? 10 : rows;
		rows = rows > 1000 ? 1000 : rows;
		int page = covert2Int(request.getParameter("page"), 1);
		page = page < 1 ? 1 : page;
		int start = (page - 1) * rows;

		// Each array is null when its parameter is absent, and addFilter skips a null array.
		String[] booktypes = CommonUtils.removeRepeatedItems(request.getParameterValues("booktype"));
		String[] marcformats = CommonUtils.removeRepeatedItems(request.getParameterValues("marcformat"));
		String[] curLibcodes = CommonUtils.removeRepeatedItems(request.getParameterValues("curlibcode"));
		String[] libcodes = CommonUtils.removeRepeatedItems(request.getParameterValues("libcode"));
		String[] curLocals = CommonUtils.removeRepeatedItems(request.getParameterValues("curlocal"));
		String[] cirtypes = CommonUtils.removeRepeatedItems(request.getParameterValues("cirtype"));
		String[] states = CommonUtils.removeRepeatedItems(request.getParameterValues("state"));
		String hasHolding = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("hasholding")));
		String sortWay = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("sortWay")));
		String sortOrder = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("sortOrder")));

		// Each plain filter field contributes at most one entry of OR-ed values. Values within one
		// field widen the match, while each field is a separate entry in the filter list.
		List<String> filterList = new ArrayList<String>();
		addFilter(filterList, "booktype", booktypes);
		addFilter(filterList, "marcformat", marcformats);
		addFilter(filterList, "curlibcode", curLibcodes);
		addFilter(filterList, "libcode", libcodes);
		addFilter(filterList, "curlocal", curLocals);
		addFilter(filterList, "cirtype", cirtypes);
		addFilter(filterList, "state", states);
		// Only y or 1 adds the holdings filter; any other value leaves it off but is still echoed
		// back.
		if (hasHolding.equals("y") || hasHolding.equals("1")) {
			filterList.add("hasholding:y");
		}
		// Facet arrays are set on QueryParameter by property name from FACET_PARAMS, so adding a
		// facet needs only a map entry and a matching array property.
		BeanWrapperImpl qpWrapper = new BeanWrapperImpl(queryParameter);
		for (Map.Entry<String, String> facet : FACET_PARAMS.entrySet()) {
			String[] values = CommonUtils.removeRepeatedItems(request.getParameterValues(facet.getKey()));
			if (values != null && values.length > 0) {
				for (String value : values) {
					// Each value is quoted as a phrase, with backslashes escaped before quotes, so
					// a"b becomes f_author:"a\"b". Unlike addFilter, values are not trimmed, and
					// several values of one facet become separate entries.
					filterList.add(facet.getKey() + ":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
				}
				qpWrapper.setPropertyValue(facet.getValue(), values);
			}
		}

		List<SortFieldPair> sortFieldPairList = new ArrayList<SortFieldPair>();
		// A blank sortWay, or score, sorts by relevance descending. Any other field sorts
		// ascending unless sortOrder is exactly desc.
		if (!sortWay.equals("") && !sortWay.equals("score")) {
			sortFieldPairList.add(new SortFieldPair(sortWay, sortOrder.equals("desc") ? SolrQuery.ORDER.desc : SolrQuery.ORDER.asc));
		} else {
			sortFieldPairList.add(new SortFieldPair("score", SolrQuery.ORDER.desc));
		}

		// Faceting stays on unless isFacet is exactly false after trimming.
		boolean isFacet = !"false".equals(StringUtils.trimToEmpty(request.getParameter("isFacet")));
		FacetOption facetOption = new FacetOption(isFacet);
		facetOption.setFacetLimit(null);
		SpellCheckOption spellCheckOption = new SpellCheckOption();
		// Spell checking always runs, with count 10, on the term text rather than the composed
		// query string.
		spellCheckOption.setSpellCheckOn(true);
		spellCheckOption.setCount(10);
		spellCheckOption.setQ(q);

		queryParameter.setView(view);
		queryParameter.setBooktypes(booktypes);
		queryParameter.setMarcformats(marcformats);
		queryParameter.setCurLibcodes(curLibcodes);
		queryParameter.setLibcodes(libcodes);
		queryParameter.setCurLocals(curLocals);
		queryParameter.setCirtypes(cirtypes);
		queryParameter.setStates(states);
		queryParameter.setHasHolding(hasHolding);
		queryParameter.setSortWay(sortWay);
		queryParameter.setSortOrder(sortOrder);
		queryParameter.setFacet(isFacet);
		queryParameter.setRows(rows);
		queryParameter.setRowsStr(rows + "");
		queryParameter.setStart(start);
		queryParameter.setStartStr(start + "");
		queryParameter.setPage(page);
		queryParameter.setPageStr(page + "");
		queryParameter.setQueryStr(queryStr);
		queryParameter.setFilters(filterList.toArray(new String[0]));
		log.info("composed query str: " + queryStr);

		QueryResponse queryResponse = solrSearchService.solrSearch(null, queryStr, filterList.toArray(new String[0]),
				sortFieldPairList, start, rows, facetOption, spellCheckOption, reader);

		mav.addObject("queryParameter", queryParameter);
		mav.addObject("booktypeMap", booktypeService.getBooktypeMapWithCache());
		// pages is a ceiling division: numFound=95 and rows=10 give (95+9)/10=10. A null response
		// or result list yields numFound 0 and puts no queryResponse in the model.
		if (queryResponse != null && queryResponse.getResults() != null) {
			long numFound = queryResponse.getResults().getNumFound();
			mav.addObject("queryResponse", queryResponse);
			mav.addObject("numFound", numFound);
			mav.addObject("pages", (numFound + rows - 1) / rows);
		} else {
			mav.addObject("numFound", 0);
		}
		// Wall time of the whole handler in milliseconds, measured from after the counter bump.
		mav.addObject("QTime", System.currentTimeMillis() - startTime);
		VisitLogUtils.createVisitDetail(request, reader, VISIT_TYPE);
		return mav;
	}

	/**
	 * Builds one OR-ed clause per field from trimmed, escaped values. For example, booktype values
	 * " a ", "" and "b" give booktype:a OR booktype:b when escaping leaves them unchanged. An
	 * array holding only blanks adds nothing.
	 */
	private void addFilter(List<String> filterList, String field, String[] values) {
		if (values == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			value = StringUtils.trimToEmpty(value);
			if (!value.equals("")) {
				sb.append(sb.length() == 0 ? "" : " OR ").append(field).append(":").append(CommonUtils.escape(value));
			}
		}
		if (sb.length() > 0) {
			filterList.add(sb.toString());
		}
	}

	/**
	 * Null, blank or non-numeric text yields defaultNumber, because trimToEmpty turns null into an
	 * empty string that parseInt rejects.
	 */
	private int covert2Int(String srcStr, int defaultNumber) {
		try {
			return Integer.parseInt(StringUtils.trimToEmpty(srcStr));
		} catch (NumberFormatException nfe) {
			return defaultNumber;
		}
	}

	/**
	 * 题名检索词按题名索引的规则去掉标点 (与 BookIndexer 建索引时一致)
	 */
	public static String cleanForTitle(String title) {
		return SearchWayHolder.cleanForTitle(title);
	}
}
