/*
 * Sends HTTP GET requests straight to a Solr select endpoint at a fixed local address and returns
 * the raw response body as a String. Each search method builds its own URL from URL-encoded query,
 * sort and filter values, runs it with a new commons-httpclient HttpClient, and keeps the body
 * only on status 200. On any other status, and when an HttpException or IOException is caught, it
 * returns a fixed placeholder response instead of throwing. The methods are static and share no
 * state; encode2UTF8 is the encoding helper used by the filter-aware search.
 */
package com.bravetor.opac.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

@Repository
@Deprecated
public class SolrSearchImpl {

	/**
	 * A null query becomes the match-all *:* query, and results are sorted by indate and then
	 * pubdate_sort, both descending; with q null, start 0 and rows 10 the URL ends in
	 * &q=*%3A*&sort=indate+desc%2Cpubdate_sort+desc.
	 */
	@Cacheable(value="newPublications")	
	public static String searchNewPublications(final String q, final int start, final int rows) {
		System.out.println("running searchNewPublications...");
		HttpClient httpClient = new HttpClient();
		String q1 = (q == null) ? "*:*" : q;
		String sort = "indate desc,pubdate_sort desc";
		try {
			// UTF-8 is a charset every Java platform must support, so the catch branch does not
			// run in practice and the encoded values are always used.
			q1 = URLEncoder.encode(q1, "UTF-8");
			sort = URLEncoder.encode(sort, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://localhost:8983/solr/select?start=" + start
				+ "&rows=" + rows + "&q=" + q1 + "&sort=" + sort;
		GetMethod method = new GetMethod(url);
		System.out.println("url: \n" + url);
		// This placeholder is the result whenever no 200 body is read, so callers receive a String
		// in every case rather than an exception.
		String result = "<response>search is not available now.</response>";
		try {
			int responseCode = httpClient.executeMethod(method);
			if (responseCode == HttpStatus.SC_OK) {
				// The body is decoded with the charset that commons-httpclient reports for the
				// response, and is read fully into a String before the finally block runs.
				String charset = method.getResponseCharSet();
				final InputStream is = method.getResponseBodyAsStream();
				result = IOUtils.toString(is, charset);
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Aborting in finally releases the request after every outcome; it is safe to do here
			// because the body has already been copied out.
			method.abort();
		}
		return result;
	}

	/**
	 * There is no null check on q here: URLEncoder.encode throws NullPointerException for a null
	 * argument, and that exception is not caught.
	 */
	public static String search(final String q, final int start, final int rows) {
		HttpClient httpClient = new HttpClient();
		String q1 = q;
		try {
			q1 = URLEncoder.encode(q, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Requests a fixed field list and facet counts on seven fields, capped at 10 values per
		// field.
		String url = "http://localhost:8983/solr/select?fl=author_meta,classno_meta,isbn_meta,page_meta,price_meta,publisher_meta,pubdate_meta,title_meta,subject_meta,booktype_meta,id"
				+ "&facet=true&facet.field=f_subject&facet.field=curlibcode&facet.field=f_author&facet.field=f_pubdate&facet.field=booktype&facet.field=f_lang&facet.field=f_class1"
				+ "&facet.limit=10" + "&start=" + start + "&rows=" + rows
				+ "&q=" + q1;
		GetMethod method = new GetMethod(url);
		System.out.println("url: \n" + url);
		String result = "<response>search is not available now.</response>";
		try {
			int responseCode = httpClient.executeMethod(method);
			if (responseCode == HttpStatus.SC_OK) {
				String charset = method.getResponseCharSet();
				final InputStream is = method.getResponseBodyAsStream();
				result = IOUtils.toString(is, charset);
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			method.abort();
		}
		return result;
	}

	/**
	 * Returns null for null input, and otherwise the form-encoded text; for example, title:java
	 * becomes title%3Ajava.
	 */
	public static String encode2UTF8(final String text) {
		if (text == null) return null;
		String result = text;
		try {
			result = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * A blank or whitespace-only query becomes *:*, each filter becomes its own fq parameter, and
	 * a blank sort omits the sort parameter. For example, queryStr " java ", filters
	 * {"booktype:1"} and sortStr "" give &q=java&fq=booktype%3A1 with no &sort.
	 */
	public static String search(final String queryStr, final String[] filters, final String sortStr, final int start, final int rows) {
		HttpClient httpClient = new HttpClient();		
		final String q = (StringUtils.trimToEmpty(queryStr).equals("")) ? "*:*" : StringUtils.trimToEmpty(queryStr);
		final String qEncoded = "&q="+encode2UTF8(q);
		final StringBuffer filterBuff = new StringBuffer();
		if (filters != null) {
			for (String filter : filters) {
				filterBuff.append("&fq=" + encode2UTF8(filter));
			}
		}
		String sort = (StringUtils.trimToEmpty(sortStr).equals("")) ? "" : ("&sort="+encode2UTF8(StringUtils.trimToEmpty(sortStr)));
		
		String url = "http://localhost:8983/solr/select?facet=true&start=" + start
				+ "&rows=" + rows + qEncoded + filterBuff + sort;
		GetMethod method = new GetMethod(url);
		System.out.println("url: \n" + url);
		String result = "<response>search is not available now.</response>";
		try {
			int responseCode = httpClient.executeMethod(method);
			if (responseCode == HttpStatus.SC_OK) {
				String charset = method.getResponseCharSet();
				final InputStream is = method.getResponseBodyAsStream();
				result = IOUtils.toString(is, charset);
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			method.abort();
		}
		return result;
	}
	
	
	/**
	 * Runs one sample query for "java" with rows 0 to 10 and discards the returned body.
	 */
	public static void main(String[] args) {
		SolrSearchImpl.search("java", 0, 10);
	}

}
