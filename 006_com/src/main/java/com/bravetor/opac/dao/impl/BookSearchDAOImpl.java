/*
 * Builds Solr-style select URLs from the caller's query text, filters, sort and paging, sends them
 * by HTTP GET through a client from httpClientFactory, and returns the raw response body as a
 * string. Every request URL ends with the exclusion filters that getFilters builds from the
 * configured lists. A request that fails or answers with a status other than 200 yields a fixed
 * fallback response instead of an exception. The Spring cache annotations test for that fallback
 * string, or for the "200" marker in search, so failures are not cached.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.dao.BookSearchDAO;
import com.bravetor.opac.domain.Configuration;
import com.bravetor.opac.spring.httpclient.HttpClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

@Repository
public class BookSearchDAOImpl implements BookSearchDAO {
	private final Logger log = LoggerFactory.getLogger(getClass());

	// 配置信息
	Configuration conf = Configuration.getConfiguration();

	// 注入HttpClientFactory
	@Autowired
	HttpClientFactory httpClientFactory;

	/**
	 * Appends the filters in a fixed order: state, cirtype, curlocal, stateall, cirtypeall,
	 * curlocalall. It returns an empty string when every list is null or empty, so it can always
	 * be added to the end of a URL.
	 */
	public String getFilters() {

		StringBuffer sb = new StringBuffer();

		composeFilterQuery(sb, "state", conf.getStateList()); // 图书状态
		composeFilterQuery(sb, "cirtype", conf.getCirtypeList()); // 图书类型
		composeFilterQuery(sb, "curlocal", conf.getCurlocalList()); // 典藏分馆
		composeFilterQuery(sb, "stateall", conf.getStateallList());
		composeFilterQuery(sb, "cirtypeall", conf.getCirtypeallList());
		composeFilterQuery(sb, "curlocalall", conf.getCurlocalallList());

		return sb.toString();
	}

	/**
	 * Adds to sb, so repeated calls build on each other; a null list adds nothing. Example:
	 * fieldName "state" with values ["a","b"] appends "&fq=" plus encode2UTF8("NOT state:a"), then
	 * the same for "NOT state:b". Only the filter text goes through encode2UTF8, not the "&fq="
	 * prefix.
	 */
	public void composeFilterQuery(StringBuffer sb, String fieldName, List<String> fieldValues) {
		if (fieldValues != null) {
			for (String fieldValue : fieldValues) {
				sb.append("&fq=" + CommonUtils.encode2UTF8("NOT " + fieldName + ":" + fieldValue));
			}
		}
	}

	public HttpClient getHttpClient() {
		HttpClient httpClient = httpClientFactory.getHttpClient();
		return httpClient;
	}

	/**
	 * Cached in newPublications under all three arguments. The unless text must match the fallback
	 * literal below exactly, or failed searches would be cached.
	 */
	@Override
	@Cacheable(value = "newPublications", unless = "#result == '<response>search is not available now.</response>'")
	public String searchNewPublications(String q, int start, int rows) {
		HttpClient httpClient = this.getHttpClient();
		String sort = "indate desc,pubdate_sort desc";
		try {
			// Only null becomes the match-all "*:*". Unlike the other methods, this one does not
			// trim, and an empty string is sent as it is.
			if (q == null) {
				q = "*:*";
			}
			// URLEncoder turns spaces into '+' and ',' into %2C. With q null, start 0 and rows 10,
			// the URL reads
			// <server>/select?start=0&rows=10&q=*%3A*&sort=indate+desc%2Cpubdate_sort+desc,
			// followed by getFilters().
			q = URLEncoder.encode(q, "UTF-8");
			sort = URLEncoder.encode(sort, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// 查询串
		String url = Configuration.getConfiguration().getSolrServerURL() + "/select?start=" + start + "&rows=" + rows
				+ "&q=" + q + "&sort=" + sort + getFilters();
		GetMethod method = new GetMethod(url);
		// Kept for transport errors and for any status other than 200; non-200 statuses are not
		// logged.
		String result = "<response>search is not available now.</response>";
		try {
			int responseCode = httpClient.executeMethod(method);
			if (responseCode == 200) {
				String charset = method.getResponseCharSet();
				InputStream is = method.getResponseBodyAsStream();
				result = IOUtils.toString(is, charset);
			}
		} catch (HttpException e) {
			log.error("search new publication error.", e);
		} catch (IOException e) {
			log.error("search new publication error.", e);
		} finally {
			// Runs on every path, after the body has already been copied into result.
			method.abort();
		}
		return result;
	}

	/**
	 * Not cached, unlike the three-argument overload. Sends qt=search_newpublications with facet
	 * controls. facetFields must be non-null (an empty array adds no facet.field), and its names
	 * are appended without encoding, while the query, each filter and the sort go through
	 * encode2UTF8.
	 */
	@Override
	public String searchNewPublications(String queryStr, String[] filters, String[] facetFields, int facetLimit,
			String sortStr, boolean isFacet, int start, int rows) {
		HttpClient httpClient = this.getHttpClient();

		// Null or whitespace-only text is trimmed to empty and then replaced by "*:*".
		queryStr = StringUtils.trimToEmpty(queryStr);
		if (queryStr.equals("")) {
			queryStr = "*:*";
		}

		String q = "&q=" + CommonUtils.encode2UTF8(queryStr);

		StringBuffer filterBuff = new StringBuffer();
		if (filters != null) {
			for (String filter : filters) {
				filterBuff.append("&fq=" + CommonUtils.encode2UTF8(filter));
			}
		}

		String sort = "";
		sortStr = StringUtils.trimToEmpty(sortStr);
		// A blank sort adds no sort parameter at all.
		if (!sortStr.equals("")) {

			sort = "&sort=" + CommonUtils.encode2UTF8(sortStr);
		}

		StringBuffer sbFacetFields = new StringBuffer();
		for (String facetField : facetFields) {
			sbFacetFields.append("&facet.field=" + facetField);
		}

		// 查询串
		String url = Configuration.getConfiguration().getSolrServerURL() + "/select?qt=search_newpublications&facet="
				+ (isFacet ? "true" : "false") + sbFacetFields + "&facet.limit=" + facetLimit + "&start=" + start
				+ "&rows=" + rows + q + filterBuff + sort + getFilters();

		GetMethod method = new GetMethod(url);

		String result = "<response>search is not available now.</response>";
		try {
			int responseCode = httpClient.executeMethod(method);
			if (responseCode == 200) {
				String charset = method.getResponseCharSet();
				InputStream is = method.getResponseBodyAsStream();
				result = IOUtils.toString(is, charset);
			}
		} catch (HttpException e) {
			log.error("search new publication error.", e);
		} catch (IOException e) {
			log.error("search new publication error.", e);
		} finally {
			method.abort();
		}
		return result;
	}

	/**
	 * Returns two elements: [0] is a status marker and [1] the body. Only "200" results are
	 * cached, keyed on all eight arguments. Every failure, whatever the real HTTP status, comes
	 * back as "500" with the fallback body.
	 */
	@Override
	@Cacheable(value = "books", unless = "#result[0] != '200'")
	public String[] search(String queryType, String queryStr, String[] filters, String sortStr, boolean isFacet,
			int start, int rows, String extraQueryString) {

		HttpClient httpClient = this.getHttpClient();

		queryType = StringUtils.trimToEmpty(queryType);
		String queryTypeStr = "";
		// A blank queryType leaves out the qt parameter completely.
		if (!queryType.equals("")) {

			queryTypeStr = "&qt=" + queryType;

		}

		queryStr = StringUtils.trimToEmpty(queryStr);
		if (queryStr.equals("")) {
			queryStr = "*:*";
		}

		String q = "&q=" + CommonUtils.encode2UTF8(queryStr);

		StringBuffer filterBuff = new StringBuffer();
		if (filters != null) {
			for (String filter : filters) {
				filterBuff.append("&fq=" + CommonUtils.encode2UTF8(filter));
			}
		}

		String sort = "";
		sortStr = StringUtils.trimToEmpty(sortStr);
		if (!sortStr.equals("")) {

			sort = "&sort=" + CommonUtils.encode2UTF8(sortStr);
		}

		// 查询串
		String url = Configuration.getConfiguration().getSolrServerURL() + "/select?facet="
				+ (isFacet ? "true" : "false") + queryTypeStr + "&start=" + start + "&rows=" + rows + q + filterBuff
				+ sort + getFilters() + "&" + extraQueryString;

		// extraQueryString is added after a bare '&' without encode2UTF8, so callers must pass it
		// already in query-string form.
		log.info("search url: " + url);

		GetMethod method = new GetMethod(url);

		String[] result = new String[] { "500", "<response>search is not available now.</response>" };
		try {
			int responseCode = httpClient.executeMethod(method);
			if (responseCode == 200) {
				String charset = method.getResponseCharSet();
				InputStream is = method.getResponseBodyAsStream();
				result = new String[] { "200", IOUtils.toString(is, charset) };

			}
		} catch (HttpException e) {
			log.error("search error.", e);
		} catch (IOException e) {
			log.error("search error.", e);
		} finally {
			method.abort();
		}
		return result;
	}

	/**
	 * Uses the search_count handler with paging, query, filters and sort but no facet parameter.
	 * The unless text must stay identical to the fallback literal.
	 */
	@Override
	@Cacheable(value = "browseCount", unless = "#result == '<response>search is not available now.</response>'")
	public String searchBrowseCount(String queryStr, String[] filters, String sortStr, int start, int rows) {

		HttpClient httpClient = this.getHttpClient();

		queryStr = StringUtils.trimToEmpty(queryStr);
		if (queryStr.equals("")) {
			queryStr = "*:*";
		}

		String q = "&q=" + CommonUtils.encode2UTF8(queryStr);

		StringBuffer filterBuff = new StringBuffer();
		if (filters != null) {
			for (String filter : filters) {
				filterBuff.append("&fq=" + CommonUtils.encode2UTF8(filter));
			}
		}

		String sort = "";
		sortStr = StringUtils.trimToEmpty(sortStr);
		if (!sortStr.equals("")) {

			sort = "&sort=" + CommonUtils.encode2UTF8(sortStr);
		}

		// 查询串

		String url = Configuration.getConfiguration().getSolrServerURL() + "/select?qt=search_count" + "&start=" + start
				+ "&rows=" + rows + q + filterBuff + sort + getFilters();

		GetMethod method = new GetMethod(url);

		String result = "<response>search is not available now.</response>";
		try {
			int responseCode = httpClient.executeMethod(method);
			if (responseCode == 200) {
				String charset = method.getResponseCharSet();
				InputStream is = method.getResponseBodyAsStream();
				result = IOUtils.toString(is, charset);
			}
		} catch (HttpException e) {
			log.error("search browse error.", e);
		} catch (IOException e) {
			log.error("search browse error.", e);
		} finally {
			method.abort();
		}
		return result;
	}

}
