/*
 * Serves a JSON list of recently added catalogue records for sharing: it builds a Solr query from
 * a configurable date field, a day limit and optional library, type and class filters, then runs
 * it through SolrSearchService with the session reader. Each returned Solr document is copied
 * field by field into a Biblios bean. Records come newest first, paged by start and rows.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.BiblioSearchResultSolrDocument;
import com.bravetor.opac.domain.solr.SolrSearchResult;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.spring.annotation.AuthcodeValidation;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * json分享新书数据
 * 
 */
@Controller
public class JsonNewPublicationsController {
	private static final Logger log = LoggerFactory.getLogger(JsonNewPublicationsController.class);
    @Autowired
    public SolrSearchService solrSearchService;
    
    @Autowired
    public SystemOptionService systemOptionService;

    /**
     * 获取新书推荐列表
     * 
     * @param libcode 
     * @param bookType 
     * @param begin
     * @param num
     * @param classno
     * @param days
     * @param request
     * @return 新书推荐列表
     */
    @RequestMapping("/newpublicationList/json")
    @AuthcodeValidation("infcode066")
    @ResponseBody
    public List<Biblios> getNewPub(
    		@RequestParam(required = false, value = "libcode") String libcode,
    		@RequestParam(required = false, value = "bookType") String bookType,
            @RequestParam(required = false, value = "start", defaultValue = "0") Integer begin,
            @RequestParam(required = false, value = "rows", defaultValue = "10") Integer num,
            @RequestParam(required = false, value = "classno") String classno,
            @RequestParam(required = false, value = "limitDays", defaultValue = "30") Integer days,
            HttpServletRequest request) {
        // May be null when the session has no "reader" attribute; it is passed to the search
        // service unchanged.
        Reader reader = (Reader) request.getSession().getAttribute("reader"); // 获得读者
        // Caps the page size only from above: rows=5000 becomes 1000, while rows=20 stays 20.
        num = num > 1000 ? 1000 : num; // 最多只能显示1000条数据

        // 获取新书日期的对应solr字段名,通过opac后台配置
        String newPubLimitDaysFieldName = systemOptionService.getOptionValue("newPubLimitDaysFieldName");
        // When the option is unset or blank, "indate" is used as the new-book date field, so the
        // query and the first sort key always name a field.
        if (StringUtils.isBlank(newPubLimitDaysFieldName)) {
            newPubLimitDaysFieldName = "indate";
        }

        // 新书条件
        StringBuffer queryBuffer = new StringBuffer();
        // The date-range clause on the configured field always comes first; each optional filter
        // below is ANDed onto it.
        queryBuffer.append(newPubLimitDaysFieldName + ":" + CommonUtils.getLimitDaysQuery(days));
        // 馆代码
        if (libcode != null && !"".equals(libcode)) {
        	// Escaping keeps special characters in the request value from changing the Solr query
        	// syntax; null or empty values add no clause.
        	queryBuffer.append(" AND libcode:" + ClientUtils.escapeQueryChars(libcode));
        }
        // 资源类型
        if (bookType != null && !"".equals(bookType)) {
        	queryBuffer.append(" AND booktype:" + ClientUtils.escapeQueryChars(bookType));
        }
        // 分类号
        if (classno != null && !"".equals(classno)) {
            // The class number is lowercased before escaping, so a classno of "TP3" is searched as
            // "tp3".
            queryBuffer.append(" AND class:" + ClientUtils.escapeQueryChars(classno.toLowerCase()));
        }
        SolrQuery solrQuery = new SolrQuery();
        solrQuery.setQuery(queryBuffer.toString());// 新书条件
        // Sorts newest first by the new-book date field, then by pubdate_sort for records with the
        // same date.
        solrQuery.addSortField(newPubLimitDaysFieldName, SolrQuery.ORDER.desc);// 排序字段
        solrQuery.addSortField("pubdate_sort", SolrQuery.ORDER.desc);// 排序字段
        // start is a zero-based offset into the sorted hits, so start=10 with rows=10 returns the
        // second page.
        solrQuery.setStart(begin);// 起始
        solrQuery.setRows(num);// 每页数

        SolrSearchResult solrSearchResult = solrSearchService.searchNewPublications(solrQuery, reader);
        List<Biblios> bibliosList = new ArrayList<Biblios>();
        // A null result or an empty hit list yields an empty list rather than null, so the JSON
        // body is [].
        if (solrSearchResult != null && solrSearchResult.getSearchResultList().size() > 0) {
            for (BiblioSearchResultSolrDocument solrDocument : solrSearchResult.getSearchResultList()) {
                Biblios biblios = new Biblios();
                biblios.setAuthor(solrDocument.getAuthorMeta());
                // Stays null when the Solr value is null or not a whole number, because the parse
                // failure is caught.
                Long bookrecno = null;
                try {
                    bookrecno = Long.parseLong(solrDocument.getBookrecno());
                } catch (Exception e) {
                }
                biblios.setBookrecno(bookrecno);
                Integer booktype = null;
                try {
                    // Same rule as bookrecno: a missing or non-numeric type leaves booktype null
                    // instead of failing the whole list.
                    booktype = Integer.parseInt(solrDocument.getBookTypeMeta());
                } catch (Exception e) {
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
        return bibliosList;
    }

}
