/*
 * Serves recently added titles from Solr as a SOAP service. Both methods build the same filter: a
 * date-window clause on a configurable field, plus optional escaped libcode, booktype and class
 * clauses joined with AND. getNewPub adds paging and a descending sort, then copies selected
 * fields of each Solr document into a Biblios. getNewPubCount runs the same filter only for its
 * total hit count. Field names come from system options and fall back to indate when blank.
 */
package com.bravetor.opac.webservice.impl;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.solr.BiblioSearchResultSolrDocument;
import com.bravetor.opac.domain.solr.SolrSearchResult;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.webservice.NewPubWebservice;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WebService(endpointInterface = "com.bravetor.opac.webservice.NewPubWebservice", targetNamespace = "http://webservice.opac.bravetor.com/")
public class NewPubWebserviceImpl implements NewPubWebservice {

	
	@Autowired
	public SolrSearchService solrSearchService;
	
	@Autowired
	public SystemOptionService systemOptionService;
	
	/**
	 * 获取 新书信息
	 * 
	 * @param libcode 馆
	 * @param bookType 类型
	 * @param start 起始数
	 * @param rows 行数
	 * @param classno 
	 * @param limitDays 获取新书的天数
	 * @return List<Biblios>
	 */
	@Override
	public List<Biblios> getNewPub(String libcode, String bookType,
			String start, String rows, String classno, String limitDays) {
		// Defaults apply when an argument is null, empty or not an integer: start 0, 10 rows and a
		// 30-day window. A parse failure leaves the default in place without an error.
		int begin = 0;
		int num = 10;
		int days = 30;
		if (limitDays != null && !limitDays.equals("")) {
			try {
				days = Integer.parseInt(limitDays);
			} catch (NumberFormatException e) {
				// do nothing
			}
		}
		if (start != null && !start.equals("")) {
			try {
				begin = Integer.parseInt(start);
			} catch (NumberFormatException e) {
				// do nothing
			}
		}
		if (rows != null && !rows.equals("")) {
			try {
				num = Integer.parseInt(rows);
			} catch (NumberFormatException e) {
				// do nothing
			}
		}
		// Rows are capped at 1000, so a rows value of "5000" becomes 1000. Smaller values,
		// including zero or negatives, pass unchanged.
		num = num > 1000 ? 1000 : num;
		String newPubLimitDaysFieldName = systemOptionService.getOptionValue("newPubLimitDaysFieldName");
		if(StringUtils.isBlank(newPubLimitDaysFieldName)) {
			newPubLimitDaysFieldName = "indate";
		}
		StringBuffer queryBuffer = new StringBuffer();
		// The text after the colon comes from CommonUtils.getLimitDaysQuery(days) for the chosen
		// window.
		queryBuffer.append(newPubLimitDaysFieldName + ":" + CommonUtils.getLimitDaysQuery(days));
		if (libcode != null && !"".equals(libcode)) {
			// Caller values go through ClientUtils.escapeQueryChars, so Solr syntax characters in
			// them are matched literally instead of changing the query.
			queryBuffer.append(" AND libcode:" + ClientUtils.escapeQueryChars(libcode));
		}
		if (bookType != null && !"".equals(bookType)) {
			queryBuffer.append(" AND booktype:" + ClientUtils.escapeQueryChars(bookType));
		}
		if (classno != null && !"".equals(classno)) {
			// classno is lowercased before it is escaped, so the class clause always searches the
			// lowercase form.
			queryBuffer.append(" AND class:" + ClientUtils.escapeQueryChars(classno.toLowerCase()));
		}
		

		// Solr 查询
		SolrQuery solrQuery = new SolrQuery();
		solrQuery.setQuery(queryBuffer.toString());
		// 排序字段, 降序
		String newPubSortFieldName = StringUtils.trimToEmpty(systemOptionService.getOptionValue("newPubSortFieldName"));
		if(StringUtils.isBlank(newPubSortFieldName)) {
			newPubSortFieldName = "indate";
		}
		solrQuery.addSortField(newPubSortFieldName, SolrQuery.ORDER.desc);
		solrQuery.setStart(begin);// 起始
		solrQuery.setRows(num);// 行数
		// The second argument to searchNewPublications is passed as null.
		SolrSearchResult solrSearchResult = solrSearchService.searchNewPublications(solrQuery, null);
		List<Biblios> bibliosList = new ArrayList<Biblios>();
		// A null result or an empty hit list skips the copy loop and leads to the placeholder
		// below.
		if (solrSearchResult != null && solrSearchResult.getSearchResultList().size() > 0) {
			for (BiblioSearchResultSolrDocument solrDocument : solrSearchResult.getSearchResultList()) {
				Biblios biblios = new Biblios();
				biblios.setAuthor(solrDocument.getAuthorMeta());
				Long bookrecno = null;
				// A missing or non-numeric record number leaves bookrecno null rather than failing
				// the whole list.
				try {
					bookrecno = Long.parseLong(solrDocument.getBookrecno());
				} catch (Exception e) {
					// do nothing
				}
				biblios.setBookrecno(bookrecno);
				Integer booktype = null;
				try {
					// A missing or non-numeric book type likewise leaves booktype null.
					booktype = Integer.parseInt(solrDocument.getBookTypeMeta());
				} catch (Exception e) {
					// do nothing
				}
				biblios.setBooktype(booktype);
				biblios.setClassNo(solrDocument.getClassNoMeta());
				biblios.setIsbn(solrDocument.getIsbnMeta());
				biblios.setPage(solrDocument.getPageMeta());
				biblios.setPrice(solrDocument.getPriceMeta());
				biblios.setPubdate(solrDocument.getPubDateMeta());
				biblios.setSubject(solrDocument.getSubjectMeta());
				biblios.setPublisher(solrDocument.getPublisherMeta());
				biblios.setTitle(solrDocument.getTitleMeta());
				bibliosList.add(biblios);
			}
		}
		// The returned list is never empty. With no hits it holds one Biblios whose bookSign is
		// -1, so callers must test for that marker rather than for an empty list.
		if (bibliosList.size() > 0) {
			return bibliosList;
		} else {
			Biblios biblios = new Biblios();
			biblios.setBookSign(-1);// 标记没有的情况
			bibliosList.add(biblios);
			return bibliosList;
		}
	}

	/**
	 * 获取 新书信息 的数量
	 * @param libcode 馆
	 * @param bookType 类型
	 * @param classno 
	 * @param limitDays 获取新书的天数
	 * @return Long count 
	 */
	@Override
	public Long getNewPubCount(@WebParam(name = "libcode") String libcode, 
			@WebParam(name = "bookType") String bookType, @WebParam(name = "classno") String classno, 
			@WebParam(name = "limitDays") String limitDays) {
		// Days parsing, field fallback and clause building match getNewPub, with no start, rows or
		// sort, so the count covers the same filter that getNewPub pages through.
		int days = 30;
		if (limitDays != null && !limitDays.equals("")) {
			try {
				days = Integer.parseInt(limitDays);
			} catch (NumberFormatException e) {
				// do nothing
			}
		}
		String newPubLimitDaysFieldName = systemOptionService.getOptionValue("newPubLimitDaysFieldName");
		if(StringUtils.isBlank(newPubLimitDaysFieldName)) {
			newPubLimitDaysFieldName = "indate";
		}
		StringBuffer queryBuffer = new StringBuffer();
		queryBuffer.append(newPubLimitDaysFieldName + ":" + CommonUtils.getLimitDaysQuery(days));
		if (libcode != null && !"".equals(libcode)) {
			queryBuffer.append(" AND libcode:" + ClientUtils.escapeQueryChars(libcode));
		}
		if (bookType != null && !"".equals(bookType)) {
			queryBuffer.append(" AND booktype:" + ClientUtils.escapeQueryChars(bookType));
		}
		if (classno != null && !"".equals(classno)) {
			queryBuffer.append(" AND class:" + ClientUtils.escapeQueryChars(classno.toLowerCase()));
		}
		

		// Solr 查询
		SolrQuery solrQuery = new SolrQuery();
		solrQuery.setQuery(queryBuffer.toString());
		SolrSearchResult solrSearchResult = solrSearchService.searchNewPublications(solrQuery, null);
		// Returns the total number of matches Solr reports, which the 1000-row cap in getNewPub
		// does not limit.
		return solrSearchResult.getNumFound();
	}

}
