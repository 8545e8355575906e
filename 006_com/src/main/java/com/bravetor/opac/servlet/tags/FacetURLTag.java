/*
 * Builds the query strings for search-result links from a QueryParameter, and works out the page
 * numbers shown in pagination. Each URL builder appends "&name=value" pairs to a local
 * StringBuffer, through wrapURL and then composeAdvancedSearchURL, and finally drops the first "&"
 * so the result has no leading separator. Values are trimmed, blank ones are skipped, selected
 * fields are URL-encoded as UTF-8, and every value goes through xssEncode before it is appended.
 * The builders differ only in which parameters they include; dropping one facet is done afterwards
 * by regex replacement on the built string. Page counts are derived from a total-row string, and
 * getNavPages picks a window of at most eleven page numbers around the current page.
 */
package com.bravetor.opac.servlet.tags;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.LanguageConvertUtils;
import com.bravetor.opac.domain.QueryParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FacetURLTag {
	
	/**
	 * Written to only by createPageMetas and getTotalPages, when the total-row string is not a
	 * valid int.
	 */
	private static final Logger log = LoggerFactory.getLogger(FacetURLTag.class);
	
	/**
	 * Emits only filter parameters plus f_edit and the advanced-search terms; q, queryType, view,
	 * sorting and the f_ facet limits other than f_edit are not included.
	 */
	public static String createBaseURL(QueryParameter queryParameter) {
		StringBuffer sb = new StringBuffer();
		wrapURL(sb, "cirtype", queryParameter.getCirtypes()); 
		wrapURL(sb, "booktype", queryParameter.getBooktypes()); 
		wrapURL(sb, "marcformat", queryParameter.getMarcformats()); 
		wrapURL(sb, "rows", queryParameter.getRowsStr()); 
		wrapURL(sb, "libcode", queryParameter.getLibcodes()); 
		wrapURL(sb, "curlibcode", queryParameter.getCurLibcodes()); 
		wrapURL(sb, "curlocal", queryParameter.getCurLocals()); 
		wrapURL(sb, "state", queryParameter.getStates()); 
		wrapURL(sb, "startPubdate", queryParameter.getStartPubdate()); 
		wrapURL(sb, "endPubdate", queryParameter.getEndPubdate()); 
		wrapURL(sb, "hasholding", queryParameter.getHasHolding()); 
		// The null check matters: concatenating a null Integer with "" would give the text "null",
		// which is not blank, so "limitDays=null" would be emitted.
		wrapURL(sb, "limitDays", queryParameter.getLimitDays()==null?"":(queryParameter.getLimitDays()+""));
		wrapURL(sb, "f_edit", queryParameter.getEdit());
		
		// 高级检索条件
		composeAdvancedSearchURL(sb, queryParameter);
		
		// Every pair starts with "&", so the first "&" is the leading one; escaped entities such
		// as "&lt;" always come after it. An empty buffer gives "".
		return sb.toString().replaceFirst("&", "");
	}
	
	/**
	 * Carries the full current search: the query, view, sorting, filters, every applied facet
	 * limit and the advanced-search terms.
	 */
	public static String createFacetURL(QueryParameter queryParameter) {
		StringBuffer sb = new StringBuffer();
		wrapURL(sb, "q", queryParameter.getQ()); 
		wrapURL(sb, "queryType", queryParameter.getQueryType()); 
		wrapURL(sb, "searchType", queryParameter.getSearchType()); 
		wrapURL(sb, "limitDays", queryParameter.getLimitDays()==null?"":(queryParameter.getLimitDays()+""));
		wrapURL(sb, "isFacet", queryParameter.isFacet() ? "true" : "false"); 
		wrapURL(sb, "view", queryParameter.getView()); 
		wrapURL(sb, "searchWay", queryParameter.getSearchWay()); 
		wrapURL(sb, "booktype", queryParameter.getBooktypes()); 
		wrapURL(sb, "cirtype", queryParameter.getCirtypes()); 
		wrapURL(sb, "marcformat", queryParameter.getMarcformats()); 
		wrapURL(sb, "rows", queryParameter.getRowsStr()); 
		wrapURL(sb, "sortWay", queryParameter.getSortWay()); 
		wrapURL(sb, "sortOrder", queryParameter.getSortOrder()); 
		wrapURL(sb, "libcode", queryParameter.getLibcodes()); 
		wrapURL(sb, "curlibcode", queryParameter.getCurLibcodes());
		// curlocal is written only when ipLimit is exactly "0"; a null or any other ipLimit leaves
		// it out.
		if ("0".equals(queryParameter.getIpLimit())) {
			wrapURL(sb, "curlocal", queryParameter.getCurLocals());
		}
		wrapURL(sb, "state", queryParameter.getStates()); 
		wrapURL(sb, "startPubdate", queryParameter.getStartPubdate()); 
		wrapURL(sb, "endPubdate", queryParameter.getEndPubdate()); 
		wrapURL(sb, "hasholding", queryParameter.getHasHolding()); 
		
		// 已限定条件
		wrapURL(sb, "f_curlibcode", queryParameter.getFacetCurlibcodes()); 
		wrapURL(sb, "f_subject", queryParameter.getFacetSubjects()); 
		wrapURL(sb, "f_level", queryParameter.getFacetLevels()); 
		wrapURL(sb, "f_object", queryParameter.getFacetObjects()); 
		wrapURL(sb, "f_author", queryParameter.getFacetAuthors()); 
		wrapURL(sb, "f_pubdate", queryParameter.getFacetPubdates()); 
		wrapURL(sb, "f_booktype", queryParameter.getFacetBooktypes()); 
		wrapURL(sb, "f_lang", queryParameter.getFacetLangs()); 
		wrapURL(sb, "f_class1", queryParameter.getFacetClass1s());
		wrapURL(sb, "f_class2", queryParameter.getFacetClass2s());
		wrapURL(sb, "f_class3", queryParameter.getFacetClass3s());
		wrapURL(sb, "f_class4", queryParameter.getFacetClass4s());
		wrapURL(sb, "f_class5", queryParameter.getFacetClass5s());
		wrapURL(sb, "f_class6", queryParameter.getFacetClass6s());
		wrapURL(sb, "f_class7", queryParameter.getFacetClass7s());
		wrapURL(sb, "f_class8", queryParameter.getFacetClass8s());
		wrapURL(sb, "f_class", queryParameter.getFacetClass());
		wrapURL(sb, "f_edit", queryParameter.getEdit());
		wrapURL(sb, "f_curlocal", queryParameter.getFacetCurlocals()); 
		// research.q values are URL-encoded by the array wrapURL before escaping, like the author
		// and subject facets.
		wrapURL(sb, "research.q", queryParameter.getCustomFqs()); 
		
		// 高级检索条件
		composeAdvancedSearchURL(sb, queryParameter);
		
		return sb.toString().replaceFirst("&", "");
	}

	/**
	 * 构造高级检索URL
	 */
	public static void composeAdvancedSearchURL(StringBuffer sb, QueryParameter queryParameter) {
		
		String[] searchWays = queryParameter.getSearchWays();
		String[] searchKeywords = queryParameter.getSearchKeywords();
		String[] searchLogicals = queryParameter.getSearchLogicals();
		
		// Every searchWay and logical entry is written, even a blank one (giving e.g.
		// "&searchWay1="), so their indexes stay contiguous.
		if (searchWays != null) {
			for (int i = 0; i < searchWays.length; i++) {
				sb.append("&searchWay"+i+"="+xssEncode(StringUtils.trimToEmpty(searchWays[i])));
			}
		}
		
		// Blank keywords are skipped but keep their index, so {"x", "", "y"} yields q0 and q2 with
		// no q1.
		if (searchKeywords != null) {
			for (int i = 0; i < searchKeywords.length; i++) {
				String value = StringUtils.trimToEmpty(searchKeywords[i]);
				if (!value.equals("")) {
					try {
						// If encoding fails, the trimmed raw keyword is still escaped and
						// appended.
						value = URLEncoder.encode(value, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					sb.append("&q"+i+"="+xssEncode(value));
				}
			}
		}
		
		if (searchLogicals != null) {
			for (int i = 0; i < searchLogicals.length; i++) {
				sb.append("&logical"+i+"="+xssEncode(StringUtils.trimToEmpty(searchLogicals[i])));
			}
		}
	}
	
	/**
	 * 构造已限定条件URL
	 */
	public static String createLimitedFacetURL(QueryParameter queryParameter, String facetField, String facetValue) {
		// Builds the same parameter set as createSortOrderURL plus sortWay and sortOrder, then
		// removes the one facet pair named by facetField and facetValue.
		StringBuffer sb = new StringBuffer();
		wrapURL(sb, "q", queryParameter.getQ()); 
		wrapURL(sb, "queryType", queryParameter.getQueryType()); 
		wrapURL(sb, "searchType", queryParameter.getSearchType()); 
		wrapURL(sb, "limitDays", queryParameter.getLimitDays()==null?"":(queryParameter.getLimitDays()+""));
		wrapURL(sb, "isFacet", queryParameter.isFacet() ? "true" : "false"); 
		wrapURL(sb, "view", queryParameter.getView()); 
		wrapURL(sb, "searchWay", queryParameter.getSearchWay()); 
		wrapURL(sb, "booktype", queryParameter.getBooktypes()); 
		wrapURL(sb, "cirtype", queryParameter.getCirtypes()); 
		wrapURL(sb, "marcformat", queryParameter.getMarcformats()); 
		wrapURL(sb, "rows", queryParameter.getRowsStr()); 
		wrapURL(sb, "sortWay", queryParameter.getSortWay()); 
		wrapURL(sb, "sortOrder", queryParameter.getSortOrder()); 
		wrapURL(sb, "libcode", queryParameter.getLibcodes()); 
		wrapURL(sb, "curlibcode", queryParameter.getCurLibcodes()); 
		wrapURL(sb, "curlocal", queryParameter.getCurLocals()); 
		wrapURL(sb, "state", queryParameter.getStates()); 
		wrapURL(sb, "startPubdate", queryParameter.getStartPubdate()); 
		wrapURL(sb, "endPubdate", queryParameter.getEndPubdate()); 
		wrapURL(sb, "hasholding", queryParameter.getHasHolding()); 
		wrapURL(sb, "f_curlibcode", queryParameter.getFacetCurlibcodes()); 
		wrapURL(sb, "f_subject", queryParameter.getFacetSubjects()); 
		wrapURL(sb, "f_level", queryParameter.getFacetLevels()); 
		wrapURL(sb, "f_object", queryParameter.getFacetObjects()); 
		wrapURL(sb, "f_author", queryParameter.getFacetAuthors()); 
		wrapURL(sb, "f_pubdate", queryParameter.getFacetPubdates()); 
		wrapURL(sb, "f_booktype", queryParameter.getFacetBooktypes()); 
		wrapURL(sb, "f_lang", queryParameter.getFacetLangs()); 
		wrapURL(sb, "f_class1", queryParameter.getFacetClass1s());
		wrapURL(sb, "f_class2", queryParameter.getFacetClass2s());
		wrapURL(sb, "f_class3", queryParameter.getFacetClass3s());
		wrapURL(sb, "f_class4", queryParameter.getFacetClass4s());
		wrapURL(sb, "f_class5", queryParameter.getFacetClass5s());
		wrapURL(sb, "f_class6", queryParameter.getFacetClass6s());
		wrapURL(sb, "f_class7", queryParameter.getFacetClass7s());
		wrapURL(sb, "f_class8", queryParameter.getFacetClass8s());
		wrapURL(sb, "f_class", queryParameter.getFacetClass());
		wrapURL(sb, "f_edit", queryParameter.getEdit());
		wrapURL(sb, "f_curlocal", queryParameter.getFacetCurlocals()); 
		wrapURL(sb, "research.q", queryParameter.getCustomFqs()); 
		
		// 高级检索条件
		composeAdvancedSearchURL(sb, queryParameter);
		
		String url = sb.toString();
		
		// Pattern.quote makes the pair match literally, and the lookahead requires the next "&" or
		// the end, so removing "f_lang=en" leaves "&f_lang=eng" alone. facetValue must be in its
		// appended form (URL-encoded and escaped where wrapURL does that). The match still sees
		// the leading "&", so it runs before that is stripped.
		url = url.replaceFirst("&"+Pattern.quote(facetField+"="+facetValue)+"(?=&|$)", "");
		
		// If the removed pair was the only one, the result is "".
		return url.replaceFirst("&", "");
	}
	
	/**
	 * 根据URL，构造已限定条件URL
	 */
	public static String createLimitedFacetURLWithBaseURL(String baseURL, String facetField, String facetValue) {
		// The value goes through CommonUtils.escapeForLibcode, then is joined with the field into
		// a regular expression; only the first "&field=value" match is removed, and baseURL is
		// returned unchanged when nothing matches.
		return baseURL.replaceFirst("&"+facetField+"="+CommonUtils.escapeForLibcode(facetValue), "");
	}
	
	/**
	 * Same as the facet URL but without sortWay and sortOrder, and curlocal is written regardless
	 * of ipLimit.
	 */
	public static String createSortOrderURL(QueryParameter queryParameter) {
		StringBuffer sb = new StringBuffer();
		wrapURL(sb, "q", queryParameter.getQ()); 
		wrapURL(sb, "queryType", queryParameter.getQueryType()); 
		wrapURL(sb, "searchType", queryParameter.getSearchType()); 
		wrapURL(sb, "limitDays", queryParameter.getLimitDays()==null?"":(queryParameter.getLimitDays()+""));
		wrapURL(sb, "isFacet", queryParameter.isFacet() ? "true" : "false"); 
		wrapURL(sb, "view", queryParameter.getView()); 
		wrapURL(sb, "searchWay", queryParameter.getSearchWay()); 
		wrapURL(sb, "booktype", queryParameter.getBooktypes()); 
		wrapURL(sb, "cirtype", queryParameter.getCirtypes()); 
		wrapURL(sb, "marcformat", queryParameter.getMarcformats());
		wrapURL(sb, "rows", queryParameter.getRowsStr()); 
		wrapURL(sb, "libcode", queryParameter.getLibcodes()); 
		wrapURL(sb, "curlibcode", queryParameter.getCurLibcodes()); 
		wrapURL(sb, "curlocal", queryParameter.getCurLocals()); 
		wrapURL(sb, "state", queryParameter.getStates()); 
		wrapURL(sb, "startPubdate", queryParameter.getStartPubdate()); 
		wrapURL(sb, "endPubdate", queryParameter.getEndPubdate()); 
		wrapURL(sb, "hasholding", queryParameter.getHasHolding()); 
		wrapURL(sb, "f_curlibcode", queryParameter.getFacetCurlibcodes()); 
		wrapURL(sb, "f_subject", queryParameter.getFacetSubjects()); 
		wrapURL(sb, "f_level", queryParameter.getFacetLevels()); 
		wrapURL(sb, "f_object", queryParameter.getFacetObjects()); 
		wrapURL(sb, "f_author", queryParameter.getFacetAuthors()); 
		wrapURL(sb, "f_pubdate", queryParameter.getFacetPubdates()); 
		wrapURL(sb, "f_booktype", queryParameter.getFacetBooktypes()); 
		wrapURL(sb, "f_lang", queryParameter.getFacetLangs()); 
		wrapURL(sb, "f_class1", queryParameter.getFacetClass1s());
		wrapURL(sb, "f_class2", queryParameter.getFacetClass2s());
		wrapURL(sb, "f_class3", queryParameter.getFacetClass3s());
		wrapURL(sb, "f_class4", queryParameter.getFacetClass4s());
		wrapURL(sb, "f_class5", queryParameter.getFacetClass5s());
		wrapURL(sb, "f_class6", queryParameter.getFacetClass6s());
		wrapURL(sb, "f_class7", queryParameter.getFacetClass7s());
		wrapURL(sb, "f_class8", queryParameter.getFacetClass8s());
		wrapURL(sb, "f_class", queryParameter.getFacetClass());
		wrapURL(sb, "f_edit", queryParameter.getEdit());
		wrapURL(sb, "f_curlocal", queryParameter.getFacetCurlocals()); 
		wrapURL(sb, "research.q", queryParameter.getCustomFqs()); 
		// 高级检索条件
		composeAdvancedSearchURL(sb, queryParameter);
		
		return sb.toString().replaceFirst("&", "");
	}
	
	/**
	 * Adds limitMonth, limitStartDate, limitEndDate and scWay to the facet URL's parameters;
	 * neither start nor page is written.
	 */
	public static String createNavPageBaseURL(QueryParameter queryParameter) {
		StringBuffer sb = new StringBuffer();
		wrapURL(sb, "q", queryParameter.getQ()); 
		wrapURL(sb, "queryType", queryParameter.getQueryType()); 
		wrapURL(sb, "searchType", queryParameter.getSearchType()); 
		wrapURL(sb, "limitDays", queryParameter.getLimitDays()==null?"":(queryParameter.getLimitDays()+""));
		// These null checks are redundant with wrapURL's own trimToEmpty but keep the calls
		// uniform with limitDays.
		wrapURL(sb, "limitMonth", queryParameter.getLimitMonth()==null?"":(queryParameter.getLimitMonth()));
		wrapURL(sb, "limitStartDate", queryParameter.getLimitStartDate()==null?"":(queryParameter.getLimitStartDate()));
		wrapURL(sb, "limitEndDate", queryParameter.getLimitEndDate()==null?"":(queryParameter.getLimitEndDate()));
		wrapURL(sb, "isFacet", queryParameter.isFacet() ? "true" : "false"); 
		wrapURL(sb, "view", queryParameter.getView()); 
		wrapURL(sb, "searchWay", queryParameter.getSearchWay()); 
		wrapURL(sb, "booktype", queryParameter.getBooktypes()); 
		wrapURL(sb, "cirtype", queryParameter.getCirtypes()); 
		wrapURL(sb, "marcformat", queryParameter.getMarcformats()); 
		wrapURL(sb, "rows", queryParameter.getRowsStr()); 
		wrapURL(sb, "sortWay", queryParameter.getSortWay()); 
		wrapURL(sb, "sortOrder", queryParameter.getSortOrder()); 
		wrapURL(sb, "libcode", queryParameter.getLibcodes()); 
		wrapURL(sb, "curlibcode", queryParameter.getCurLibcodes()); 
		if ("0".equals(queryParameter.getIpLimit())) {
			wrapURL(sb, "curlocal", queryParameter.getCurLocals());
		}
		wrapURL(sb, "state", queryParameter.getStates()); 
		wrapURL(sb, "startPubdate", queryParameter.getStartPubdate()); 
		wrapURL(sb, "endPubdate", queryParameter.getEndPubdate()); 
		wrapURL(sb, "hasholding", queryParameter.getHasHolding()); 
		wrapURL(sb, "f_curlibcode", queryParameter.getFacetCurlibcodes()); 
		wrapURL(sb, "f_subject", queryParameter.getFacetSubjects()); 
		wrapURL(sb, "f_level", queryParameter.getFacetLevels()); 
		wrapURL(sb, "f_object", queryParameter.getFacetObjects()); 
		wrapURL(sb, "f_author", queryParameter.getFacetAuthors()); 
		wrapURL(sb, "f_pubdate", queryParameter.getFacetPubdates()); 
		wrapURL(sb, "f_booktype", queryParameter.getFacetBooktypes()); 
		wrapURL(sb, "f_lang", queryParameter.getFacetLangs()); 
		wrapURL(sb, "f_class1", queryParameter.getFacetClass1s());
		wrapURL(sb, "f_class2", queryParameter.getFacetClass2s());
		wrapURL(sb, "f_class3", queryParameter.getFacetClass3s());
		wrapURL(sb, "f_class4", queryParameter.getFacetClass4s());
		wrapURL(sb, "f_class5", queryParameter.getFacetClass5s());
		wrapURL(sb, "f_class6", queryParameter.getFacetClass6s());
		wrapURL(sb, "f_class7", queryParameter.getFacetClass7s());
		wrapURL(sb, "f_class8", queryParameter.getFacetClass8s());
		wrapURL(sb, "f_class", queryParameter.getFacetClass());
		wrapURL(sb, "f_edit", queryParameter.getEdit());
		wrapURL(sb, "f_curlocal", queryParameter.getFacetCurlocals()); 
		wrapURL(sb, "research.q", queryParameter.getCustomFqs()); 
		wrapURL(sb, "scWay", queryParameter.getScWay()); 
		
		// 高级检索条件
		composeAdvancedSearchURL(sb, queryParameter);
		
		return sb.toString().replaceFirst("&", "");
	}
	
	/**
	 * Derives the page count from the total-row string and returns the navigation window from
	 * getNavPages for the current page.
	 */
	public static int[] createPageMetas(QueryParameter queryParameter, String totalRowsStr) {
		int totalRows = 0;
		if (StringUtils.isNotBlank(totalRowsStr)) {
			try {
				totalRows = Integer.parseInt(totalRowsStr);
			} catch (NumberFormatException nfe) {
				// A blank or non-numeric total leaves totalRows at 0, which later gives one page.
				log.error("createPageMetas error.", nfe);
			}
		}

		int start = queryParameter.getStart();
		start = start < 0 ? 0 : start;

		int rows = queryParameter.getRows();
		// A zero or negative row count falls back to 10, which also keeps the divisions below from
		// dividing by zero.
		rows = rows <= 0 ? 10 : rows;

		int pages = 0;
		// Ceiling division: 95 rows at 10 per page is 9 remainder 5, so 10 pages; 90 rows gives
		// exactly 9.
		if (totalRows % rows == 0) {
			pages = totalRows / rows;
		} else {
			pages = totalRows / rows + 1;
		}
		
		// At least one page, so an empty result still shows page 1.
		pages = pages < 1 ? 1 : pages;
		
		int page = queryParameter.getPage();
		// page is raised to at least 1 but not capped at pages.
		page = page < 1 ? 1 : page;
		
		return getNavPages(page, pages);
	}
	
	/**
	 * Same parsing, row default and ceiling division as createPageMetas, returning just the page
	 * count (minimum 1).
	 */
	public static int getTotalPages(QueryParameter queryParameter, String totalRowsStr) {
		int pages = 0;
		int totalRows = 0;
		if (StringUtils.isNotBlank(totalRowsStr)) {
			try {
				totalRows = Integer.parseInt(totalRowsStr);
			} catch (NumberFormatException nfe) {
				log.error("getTotalPages error.", nfe);
			}
		}
		
		int rows = queryParameter.getRows();
		rows = rows <= 0 ? 10 : rows;
		
		if (totalRows % rows == 0) {
			pages = totalRows / rows;
		} else {
			pages = totalRows / rows + 1;
		}
		
		pages = pages < 1 ? 1 : pages;
		return pages;
	}
	
	/**
	 * True when any of the listed facet arrays has an entry, limitDays is set, or hasHolding is
	 * "1" or "0". Facet levels, objects, class arrays and curlocals are not consulted.
	 */
	public static boolean hasFacetedLimit(QueryParameter queryParameter) {
		boolean hasFacetedLimit = FacetURLTag.isEmpty(queryParameter.getFacetCurlibcodes())
				|| FacetURLTag.isEmpty(queryParameter.getFacetSubjects()) || FacetURLTag.isEmpty(queryParameter.getFacetAuthors())
				|| FacetURLTag.isEmpty(queryParameter.getFacetPubdates())
				|| FacetURLTag.isEmpty(queryParameter.getFacetBooktypes())
				|| FacetURLTag.isEmpty(queryParameter.getFacetLangs()) 
				|| FacetURLTag.isEmpty(queryParameter.getEdit())
				|| queryParameter.getLimitDays() != null
				|| StringUtils.equals(queryParameter.getHasHolding(), "1")
				|| StringUtils.equals(queryParameter.getHasHolding(), "0");
		return hasFacetedLimit;
	}
	
	// Despite the name, returns true when the array has at least one element
	public static boolean isEmpty(String[] values) {
		return values == null ? false : (values.length > 0 ? true : false);
	}
	
	/**
	 * Returns the last run of digits in the text: "vol.12 no.3" becomes "   12    3", whose last
	 * non-empty part is "3", so 3.
	 */
	public static Integer toInt(String text) {
		try {
			String regEx = "[^0-9]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(text);
			String string = m.replaceAll(" ").trim();
			// Splitting on single spaces turns runs of spaces into empty parts, which the loop
			// skips.
			String[] parts = string.split(" ");
			for (String s : parts) {
				if (!"".equals(s)) {
					text = s;
				}
			}
			// With no digits at all, text keeps its original value, so "" gives null and "abc"
			// fails to parse and returns null; a digit run too big for an int also returns null.
			return StringUtils.isEmpty(text) ? null : Integer.parseInt(text);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Computes a page window like getNavPages and prints it to standard output with the current
	 * page in brackets; for page 3 of 36 it prints "1 2 [3] 4 5 6 7 8 9 10".
	 */
	public static void getPages_bak1(int page, int pages) {
		int minPage = page - 5;
		minPage = minPage < 1 ? 1 : minPage;

		int maxPage = page + 5;
		maxPage = maxPage > pages ? pages : maxPage;

		if (maxPage - minPage < 10) {
			if (page <= 5) {
				maxPage += (5 - page);
			}
			maxPage = maxPage > pages ? pages : maxPage;

			if (maxPage - page <= 5) {
				minPage -= (5 - (maxPage - page));
			}
			minPage = minPage < 1 ? 1 : minPage;
		}

		int[] pageArr = new int[maxPage - minPage + 1];
		int i = 0;
		for (int j = minPage; j <= maxPage; j++) {
			pageArr[i] = j;
			i++;
		}
		for (int pageNo : pageArr) {
			if (page == pageNo) {
				System.out.print("[" + pageNo + "] ");
			} else {
				System.out.print(pageNo + " ");
			}
		}
	}
	
	/**
	 * Returns page numbers centred on page, shifting the window when it meets either end. Page 20
	 * of 36 gives 15..25; page 3 gives 1..10; page 34 gives 26..36; page 2 of 3 gives 1..3.
	 */
	public static int[] getNavPages(int page, int pages) {
		int minPage = page - 5;
		minPage = minPage < 1 ? 1 : minPage;
		int maxPage = page + 5;

		// Near the start, the right edge is pushed out by the pages lost on the left: page 1 gives
		// maxPage 6 + 4 = 10.
		if (page <= 5) {
			maxPage += (5 - page);
		}
		maxPage = maxPage > pages ? pages : maxPage;

		// Near the end, the left edge is pulled back by the shortfall: page 34 of 36 has maxPage
		// 36, so minPage 29 − 3 = 26.
		if (maxPage - page <= 5) {
			minPage -= (5 - (maxPage - page));
		}
		minPage = minPage < 1 ? 1 : minPage;

		// The window holds maxPage − minPage + 1 entries, at most 11.
		int[] pageArr = new int[maxPage - minPage + 1];
		int i = 0;
		for (int j = minPage; j <= maxPage; j++) {
			pageArr[i] = j;
			i++;
		}
		return pageArr;
	}
	
	public static void main(String[] args) {
		int pages = 36;
		for(int i=1;i<=pages;i++) {
			FacetURLTag.getNavPages(i, pages);
		}
	}
	
	/**
	 * before is a regular expression, not a literal string.
	 */
	public static String replaceFirst(String src, String before, String after) {
		return src.replaceFirst(before, after);
	}
	
	/**
	 * Delegates to the LanguageConvertUtils singleton.
	 */
	public static String convertLangauge(String ori) {
		return LanguageConvertUtils.getInstance().getLanguage(ori);
	}
	
	/**
	 * Appends nothing for a null or blank value. Only "q" is URL-encoded, so "a b" becomes "a+b";
	 * other single values are only escaped.
	 */
	public static void wrapURL(StringBuffer sb, String field, String value) {
		value = StringUtils.trimToEmpty(value);
		if (!value.equals("")) {
			if (field.equals("q")) {
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			value = xssEncode(value);
			sb.append("&"+field+"="+value);
		}
	}
	
	/**
	 * Each non-blank element gets its own pair, so libcode {"A", " ", "B"} yields
	 * "&libcode=A&libcode=B"; a null array appends nothing.
	 */
	public static void wrapURL(StringBuffer sb, String field, String[] values) {
		if (values != null) {
			for (String value : values) {
				value = StringUtils.trimToEmpty(value);
				if (!value.equals("")) {
					// Only these six fields are URL-encoded; all other array values are only
					// escaped.
					if (field.equals("research.q") || field.equals("f_author")|| field.equals("f_subject")
							|| field.equals("f_level") || field.equals("f_object")|| field.equals("curlibcode")) {
						try {
							value = URLEncoder.encode(value, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					value = xssEncode(value);
					sb.append("&"+field+"="+value);
				}
			}
		}
	}
	
	/**
	 * Escapes ; < > " and ' as HTML entities. The semicolon must be replaced first: the later
	 * replacements add semicolons ("&lt;"), and those would be escaped again if the order changed.
	 * A blank or null input is returned unchanged.
	 */
	private static String xssEncode(String xssStr) {
		if (!StringUtils.trimToEmpty(xssStr).equals("")) {
			return xssStr.replaceAll(";", "&#x3b;").replaceAll("<", "&lt;")
					.replaceAll(">", "&gt;").replaceAll("\"", "&quot;")
					.replaceAll("'", "&#39;");
		}
		return xssStr;
	}
	
	public static String test(String text) {
		return "test: "+text;
	}
	
}
