/*
 * Translates spell-check and facet option objects into Solr request parameters on a SolrQuery. It
 * also maps the documents of a Solr QueryResponse into RSS items or BibliosMapping records by
 * reading their trimmed *_meta fields. The facet setup and the BibliosMapping mapping read system
 * options through a SystemOptionService that Spring injects into a static field, so those static
 * methods work only after this component has been created. The query setters return early on a
 * null query or option, and both mapping methods return an empty list for a null response.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.domain.RssItemContent;
import com.bravetor.opac.domain.solr.BibliosMapping;
import com.bravetor.opac.domain.solr.FacetFieldLimitPair;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SpellCheckOption;
import com.bravetor.opac.service.SystemOptionService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Component;

@Component
public class SolrSearchUtils {
	private static final Logger log = LoggerFactory.getLogger(SolrSearchUtils.class);
	/**
	 * Static so the static helpers can reach it. It stays null until Spring calls the setter
	 * below; setFacetOption uses it whenever faceting is on, and
	 * getBibliosMappingListFromQueryResponse uses it for every document.
	 */
	private static SystemOptionService systemOptionService;

	/**
	 * An instance setter that writes the static field: Spring calls it once when it creates this
	 * component, and from then on every static method sees the same service.
	 */
	@Autowired
	public void setSystemOptionService(SystemOptionService systemOptionService) {
		this.systemOptionService = systemOptionService;
	}

	/**
	 * Turns spell checking on only when the option enables it and carries a non-empty query. Each
	 * further spellcheck.* parameter is sent only when its option value is non-null, so Solr's own
	 * defaults apply to the rest. Numeric options become strings by concatenation with an empty
	 * string.
	 */
	public static void setSpellCheckOption(SolrQuery solrQuery, SpellCheckOption spellCheckOption) {
		if (solrQuery == null || spellCheckOption == null) {
			return;
		}
		if (spellCheckOption.getSpellCheckOn() && !StringUtils.isEmpty(spellCheckOption.getQ())) {
			solrQuery.setParam("spellcheck", "true");
			// The spell-check query is cut to its first 40 characters: a 55-character query is
			// sent as characters 0 to 39, and one of 40 or fewer is sent unchanged.
			solrQuery.setParam("spellcheck.q",
					spellCheckOption.getQ().length() > 40 ? spellCheckOption.getQ().substring(0, 40)
							: spellCheckOption.getQ());
			if (spellCheckOption.getBuild() != null) {
				solrQuery.setParam("spellcheck.build", spellCheckOption.getBuild());
			}
			if (spellCheckOption.getReload() != null) {
				solrQuery.setParam("spellcheck.reload", spellCheckOption.getReload());
			}
			if (spellCheckOption.getDictionary() != null) {
				solrQuery.setParam("spellcheck.dictionary", spellCheckOption.getDictionary());
			}
			if (spellCheckOption.getCount() != null) {
				solrQuery.setParam("spellcheck.count", spellCheckOption.getCount() + "");
			}
			if (spellCheckOption.getOnlyMorePopular() != null) {
				solrQuery.setParam("spellcheck.onlyMorePopular", spellCheckOption.getOnlyMorePopular());
			}
			if (spellCheckOption.getExtendedResults() != null) {
				solrQuery.setParam("spellcheck.extendedResults", spellCheckOption.getExtendedResults());
			}
			if (spellCheckOption.getCollate() != null) {
				solrQuery.setParam("spellcheck.collate", spellCheckOption.getCollate());
			}
			if (spellCheckOption.getMaxCollations() != null) {
				solrQuery.setParam("spellcheck.maxCollations", spellCheckOption.getMaxCollations() + "");
			}
			if (spellCheckOption.getMaxCollationTries() != null) {
				solrQuery.setParam("spellcheck.maxCollationTries", spellCheckOption.getMaxCollationTries() + "");
			}
			if (spellCheckOption.getMaxCollationEvaluations() != null) {
				solrQuery.setParam("spellcheck.maxCollationEvaluations",
						spellCheckOption.getMaxCollationEvaluations() + "");
			}
			if (spellCheckOption.getCollateExtendedResults() != null) {
				solrQuery.setParam("spellcheck.collateExtendedResults",
						spellCheckOption.getCollateExtendedResults());
			}
			if (spellCheckOption.getAccuracy() != null) {
				solrQuery.setParam("spellcheck.accuracy", spellCheckOption.getAccuracy() + "");
			}
			// The per-dictionary key parameter is named after the dictionary option, so with
			// dictionary "title" the parameter name becomes spellcheck.title.key.
			if (spellCheckOption.getDictNameKey() != null) {
				solrQuery.setParam("spellcheck." + spellCheckOption.getDictionary() + ".key",
						spellCheckOption.getDictNameKey());
			}
		}
	}

	/**
	 * When faceting is on, adds the configured facet query, global limit, minimum count, fields
	 * and per-field limits. It then always adds an interval facet over the new-publication date
	 * field with day ranges that reach back from today. When faceting is off, it only sets facet
	 * to false.
	 */
	public static void setFacetOption(SolrQuery solrQuery, FacetOption facetOption) {
		if (solrQuery == null || facetOption == null) {
			return;
		}
		if (facetOption.getIsFacet()) {
			solrQuery.setFacet(facetOption.getIsFacet());
			if (facetOption.getFacetQuery() != null) {
				solrQuery.addFacetQuery(facetOption.getFacetQuery());
			}
			if (facetOption.getFacetLimit() != null) {
				solrQuery.setFacetLimit(facetOption.getFacetLimit());
			}
			if (facetOption.getFacetMinCount() != null) {
				solrQuery.setFacetMinCount(facetOption.getFacetMinCount());
			}
			if (facetOption.getFacetFieldList() != null && facetOption.getFacetFieldList().size() > 0) {
				solrQuery.addFacetField(facetOption.getFacetFieldList().toArray(new String[] {}));
			}
			// Each pair becomes a Solr per-field override: field f_pubdate with limit 20 gives
			// f.f_pubdate.facet.limit=20. That value takes precedence over the global facet.limit
			// set above for that field.
			if (facetOption.getFacetFieldLimitPairList() != null && facetOption.getFacetFieldLimitPairList().size() > 0) {
				for (FacetFieldLimitPair facetFieldLimitPair : facetOption.getFacetFieldLimitPairList()) {
					String name = "f." + facetFieldLimitPair.getFacetField() + ".facet.limit";
					String value = String.valueOf(facetFieldLimitPair.getFacetFieldLimit());
					solrQuery.setParam(name, value);
				}
			}
			
			// Only an option value of exactly 1 after trimming switches the publication-date facet
			// to this sort. A null or any other value leaves Solr's default facet sort.
			String facetSortByYear =  systemOptionService.getOptionValue("facetSortByYear");
			if(StringUtils.trimToEmpty(facetSortByYear).equals("1")) {
				solrQuery.setParam("f.f_pubdate.facet.sort", "false(index,lex)");
			}
			
			// A blank option falls back to the field indate. This name picks both the field the
			// interval facet runs on and the f.<field>.facet.interval.set parameter name built
			// below.
			String newPubField = systemOptionService.getOptionValue("newPubLimitDaysFieldName");
			if(StringUtils.isBlank(newPubField))
				newPubField = "indate";
			
			// The key local parameter makes the response report this interval facet as newInRange
			// rather than under the field name.
			solrQuery.setParam("facet.interval", "{!key=newInRange}"+ newPubField); 
			
			String intervalSet = "f."+newPubField+"."+"facet.interval.set";
			
		    Calendar date = Calendar.getInstance();    
			// Truncates now to midnight of today by formatting the current date as yyyy-MM-dd and
			// parsing it back in the default time zone. If parsing failed, the calendar would keep
			// the current time of day.
			try {
				date.setTime(org.apache.commons.lang3.time.DateUtils.parseDate(DateFormatUtils.ISO_DATE_FORMAT.format(new Date()), "yyyy-MM-dd"));
			} catch (ParseException e) {
			}
			
			// getBeginTime moves the calendar back each call, so the range starts accumulate
			String endTime = date.getTimeInMillis()+"";
			// endTime is captured before any shift, and the begin offsets add up on the same
			// calendar. With today's midnight as T, the starts are T-7, T-30 (7+23), T-60, T-90
			// and T-180 days, all as epoch-millisecond strings, and rangeall has an open lower
			// bound. Java evaluates the arguments left to right, so reordering them or changing
			// one offset moves every later range.
			solrQuery.setParam(intervalSet,
					"{!key=range7}" + String.format("[%s,%s]", getBeginTime(date, -7), endTime),
					"{!key=range30}" + String.format("[%s,%s]", getBeginTime(date, -23), endTime),
					"{!key=range60}" + String.format("[%s,%s]", getBeginTime(date, -30), endTime),
					"{!key=range90}" + String.format("[%s,%s]", getBeginTime(date, -30), endTime),
					"{!key=range180}" + String.format("[%s,%s]", getBeginTime(date, -90), endTime),
					"{!key=rangeall}" + String.format("[*,%s]", endTime));
		}else {
			solrQuery.setFacet(facetOption.getIsFacet());
		}
	}

	/**
	 * Moves the given calendar by nDay days in place and returns its new instant as epoch
	 * milliseconds in a string. The caller depends on this mutation.
	 */
	private static String getBeginTime(Calendar endDate, int nDay) {
		endDate.add(Calendar.DATE, nDay);
		Date betweenDate = endDate.getTime();
		return betweenDate.getTime()+"";
		
	}

	/**
	 * Builds one RSS item per result document. The title line comes from title, author and
	 * publication date; the summary comes from publisher, ISBN, price and subject. Each part is
	 * added only when its trimmed field is non-empty, and it is formatted through the given
	 * message keys. The link is RSS_BASE_URL plus /book/ plus the trimmed id, and the create date
	 * is the time of mapping rather than a value from the document.
	 */
	public static List<RssItemContent> getRssItemContentListFromQueryResponse(QueryResponse queryResponse,
			MessageSourceAccessor messageSourceAccessor, final String RSS_BASE_URL) {
		List<RssItemContent> rssItemContentList = new ArrayList<RssItemContent>();
		if (queryResponse != null) {
			SolrDocumentList solrDocumentList = queryResponse.getResults();
			for (SolrDocument solrDocument : solrDocumentList) {
				Map<String, Object> bookInfo = solrDocument.getFieldValueMap();
				// Each field is cast to String, so a stored value of another type throws
				// ClassCastException. A missing field becomes an empty string through trimToEmpty.
				String bookrecno = StringUtils.trimToEmpty((String) bookInfo.get("id"));
				String title = StringUtils.trimToEmpty((String) bookInfo.get("title_meta"));
				String author = StringUtils.trimToEmpty((String) bookInfo.get("author_meta"));
				String pubdate = StringUtils.trimToEmpty((String) bookInfo.get("pubdate_meta"));
				String publisher = StringUtils.trimToEmpty((String) bookInfo.get("publisher_meta"));
				String isbn = StringUtils.trimToEmpty((String) bookInfo.get("isbn_meta"));
				String price = StringUtils.trimToEmpty((String) bookInfo.get("price_meta"));
				String subject = StringUtils.trimToEmpty((String) bookInfo.get("subject_meta"));
				StringBuilder sb = new StringBuilder();
				// Only the title gets a separator from this code. The other parts are appended
				// back to back, so any spacing has to come from the message texts.
				if (!title.equals("")) {
					sb.append(title + ", ");
				}
				if (!author.equals("")) {
					sb.append(messageSourceAccessor.getMessage("rssController.getNewBookPubItems_author",
							new Object[] { author }));
				}
				if (!pubdate.equals("")) {
					sb.append(messageSourceAccessor.getMessage("rssController.getNewBookPubItems_pubdate",
							new Object[] { pubdate }));
				}

				StringBuilder summarySb = new StringBuilder();
				if (!publisher.equals("")) {
					summarySb.append(messageSourceAccessor.getMessage("rssController.getNewBookPubItems_publisher",
							new Object[] { publisher }));
				}
				if (!isbn.equals("")) {
					summarySb.append(messageSourceAccessor.getMessage("rssController.getNewBookPubItems_isbn",
							new Object[] { isbn }));
				}
				if (!price.equals("")) {
					summarySb.append(messageSourceAccessor.getMessage("rssController.getNewBookPubItems_price",
							new Object[] { price }));
				}
				if (!subject.equals("")) {
					summarySb.append(messageSourceAccessor.getMessage("rssController.getNewBookPubItems_subject",
							new Object[] { subject }));
				}

				RssItemContent item = new RssItemContent();
				item.setTitle(sb.toString());
				item.setUrl(RSS_BASE_URL + "/book/" + bookrecno);
				item.setSummary(summarySb.toString());
				item.setCreateDate(new Date());
				rssItemContentList.add(item);
			}
		}
		return rssItemContentList;
	}

	/**
	 * Maps each result document into a BibliosMapping with the same trimmed *_meta string fields
	 * plus book type, class number and page. For two configured library codes, it also fills in
	 * the accession date.
	 */
	public static List<BibliosMapping> getBibliosMappingListFromQueryResponse(QueryResponse queryResponse) {
		List<BibliosMapping> bibliosMappingList = new ArrayList<BibliosMapping>();
		if (queryResponse != null) {
			SolrDocumentList solrDocumentList = queryResponse.getResults();
			for (SolrDocument solrDocument : solrDocumentList) {
				Map<String, Object> bookInfo = solrDocument.getFieldValueMap();
				String bookrecno = StringUtils.trimToEmpty((String) bookInfo.get("id"));
				String title = StringUtils.trimToEmpty((String) bookInfo.get("title_meta"));
				String author = StringUtils.trimToEmpty((String) bookInfo.get("author_meta"));
				String pubdate = StringUtils.trimToEmpty((String) bookInfo.get("pubdate_meta"));
				String publisher = StringUtils.trimToEmpty((String) bookInfo.get("publisher_meta"));
				String isbn = StringUtils.trimToEmpty((String) bookInfo.get("isbn_meta"));
				String price = StringUtils.trimToEmpty((String) bookInfo.get("price_meta"));
				String subject = StringUtils.trimToEmpty((String) bookInfo.get("subject_meta"));
				String booktypeStr = StringUtils.trimToEmpty((String) bookInfo.get("booktype_meta"));
				// booktype stays null when the field is empty. A non-numeric value makes
				// Integer.parseInt throw NumberFormatException, which ends the whole mapping.
				Integer booktype = null;
				if (!booktypeStr.equals("")) {
					booktype = Integer.parseInt(booktypeStr);
				}
				String classno = StringUtils.trimToEmpty((String) bookInfo.get("classno_meta"));
				String page = StringUtils.trimToEmpty((String) bookInfo.get("page_meta"));

				BibliosMapping item = new BibliosMapping();
				
					// only these library codes get the accession date filled in
					String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
					// The library code option is read once per document. indate is read as a Long
					// epoch-millisecond value and formatted as yyyy-MM-dd in the default time
					// zone. If the field is missing or has another type, the exception is
					// swallowed and the item is left without an indate.
					try {
						if ("ESXS0912014".equals(glc) || "EGS0937045".equals(glc)) {
							Long indate=(Long) bookInfo.get("indate");
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
							String format = simpleDateFormat.format(new Date(indate.longValue()));
							item.setIndate(format);
						}
					} catch (Exception e) {
					}
					
				// The id must parse as a long: an empty or non-numeric id throws
				// NumberFormatException out of this method.
				item.setBookrecno(Long.parseLong(bookrecno));
				item.setTitle(title);
				item.setAuthor(author);
				item.setPubdate(pubdate);
				item.setPublisher(publisher);
				item.setIsbn(isbn);
				item.setPrice(price);
				item.setSubject(subject);
				item.setBooktype(booktype);
				item.setClassno(classno);
				item.setPage(page);
				bibliosMappingList.add(item);
			}
		}
		return bibliosMappingList;
	}



}
