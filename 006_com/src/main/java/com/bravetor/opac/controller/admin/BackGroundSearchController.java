/*
 * Runs the admin background search. One handler shows the empty search page; the other turns the q
 * and searchWay parameters into a Solr query string, with each keyword form from
 * ZHConverter.getComposed OR-ed in. That query runs through SolrSearchService.bgSolrSearch with
 * spell checking on, facets off and score-descending order. The response, the booktype map, the
 * query time and the paging bean all go back into the same BGSearch_view. A static block loads
 * filterRegexForTitleIndex from the index properties, with a fallback pattern.
 */
package com.bravetor.opac.controller.admin;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.common.ZHConverter;
import com.bravetor.opac.controller.SearchController;
import com.bravetor.opac.domain.BGPageBean;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SortFieldPair;
import com.bravetor.opac.domain.solr.SpellCheckOption;
import com.bravetor.opac.service.BookListService;
import com.bravetor.opac.service.BookSciCategoryService;
import com.bravetor.opac.service.BookStatCategoryService;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.HotSearchKeywordService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class BackGroundSearchController {

	private static final Logger log = LoggerFactory
			.getLogger(SearchController.class);

	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	@Autowired
	public SolrSearchService solrSearchService;
	@Autowired
	public SystemOptionService systemOptionService;
	@Autowired
	public CacheManager cacheManager;
	

	@Autowired
	private GlobalConfig globalConfig;

	@Autowired
	public HotSearchKeywordService hotSearchKeywordService;

	@Autowired
	public BookStatCategoryService bookStatCategoryService;

	@Autowired
	public BooktypeService booktypeService;

	@Autowired
	public LibcodeService libcodeService;
	
	@Autowired
	public BookSciCategoryService bookSciCategoryService;
	
	@Autowired
	public BookListService bookListService;
	
	private static final String VISIT_TYPE = "100";
	
	

	/**
	 * 用于书名首字索引, 过滤不需要缓存的字符
	 */
	private static String filterRegexForTitleIndex = null;
	static{
		// If loading fails, the error is logged and the field stays null. The fallback pattern
		// applies only when the properties load but the key is blank.
		Properties indexProp = null;
		try {
			indexProp = CommonUtils.loadParams("index");
		} catch (IOException e) {
			log.error("加载index.properties时出错, 请检查index.properties配置文件是否正确.", e);
		}
		if(indexProp != null){
			filterRegexForTitleIndex = indexProp.getProperty("filterRegexForTitleIndex"); //过滤首字索引不需要的内容
			if(StringUtils.isBlank(filterRegexForTitleIndex)){filterRegexForTitleIndex = "[．·，：\\[\\]【】。]";}
			log.info("set filterRegexForTitleIndex: " + filterRegexForTitleIndex);
		}
	}
	/**
	 * 后台检索视图
	 * @return
	 * 
	 */
	@RequestMapping("/admin/BGSearch/searchView")
	public ModelAndView BGSearchView() {

		ModelAndView mav = new ModelAndView("BGSearch_view");
		mav.addObject(
				"ACTIVE_MENU", "BGSearch");
		return mav;
	}
	

	/**
	 * 后台检索
	 * 
	 * @param request
	 * @param response
	 * @param session
	 * @param pageBean
	 * @return
	 * 
	 */
	@RequestMapping("/admin/BGSearch/search")
	public ModelAndView backGroudSearch(HttpServletRequest request,
			HttpServletResponse response, HttpSession session,
			BGPageBean pageBean) {

		ModelAndView mav = new ModelAndView("BGSearch_view");
		mav.addObject(
				"ACTIVE_MENU", "BGSearch");
		// ======================================================================================
		// 前台传来的参数
			String queryType = StringUtils.trimToEmpty(request
				.getParameter("queryType"));
		String queryStr = "";
		// trimToEmpty turns missing parameters into empty strings, so a request without searchWay
		// takes the quick-search branch.
		String q = StringUtils.trimToEmpty(request.getParameter("q"));
		String searchWay = StringUtils.trimToEmpty(request
				.getParameter("searchWay"));// 检索方式
		
		String[] composedQueryKeywords = ZHConverter.getComposed(q);
		

		// The quick-search branch covers an empty searchWay, or q of *:* with any searchWay.
		if (searchWay.equals("") || q.equals("*:*")) {// 1.快速检索

			// 不设置field,搜索所有字段
			for (String queryKeyword : composedQueryKeywords) {
				// Each form is prepended, so forms a and b build "b OR a OR "; the trailing
				// separator is stripped afterwards.
				queryStr = queryKeyword + " OR " + queryStr;
			}
			// 快速检索或MARC检索时追加title字段
			if (!q.equals("*:*") && searchWay.equals("") || searchWay.equals("marc")) {
				for (String queryKeyword : composedQueryKeywords) {
					queryStr = "title:" + queryKeyword + " OR " + queryStr;
				}
			}
			
			queryStr = StringUtils.removeEnd(queryStr, " OR ");
		} else {// 2.choise条件的检索
			for (String queryKeyword : composedQueryKeywords) {
				// callno and orderno values become quoted, escaped phrases. class and isbn values
				// are lowercased with hyphens removed, so 978-7-1 becomes 97871.
				if (searchWay.equals("callno") || searchWay.equals("orderno")) {
					queryKeyword = "\"" + CommonUtils.escape(queryKeyword) + "\"";
				} else if (searchWay.equals("class") || searchWay.equals("isbn")) {
					queryKeyword = queryKeyword.toLowerCase().replaceAll("\\-",
							"");
				} else if (searchWay.equals("orderno")) {
					queryKeyword = queryKeyword.toLowerCase();
				}
				if (searchWay.equals("class")) {
					// Commas in a class value expand into extra clauses: a,b ends up as class:a OR
					// class:b once the field prefix below is added.
					queryKeyword = queryKeyword.replaceAll(",", " OR class:");
				}
				// Every form is prefixed with searchWay as the field name, so searchWay has to
				// name a searchable Solr field.
				queryStr = searchWay + ":" + queryKeyword + " OR " + queryStr;

				// MARC检索时追加title字段
				if (!q.equals("*:*") && !searchWay.equals("title")) {
					if (searchWay.equals("marc")) {
						queryStr = "title:" + queryKeyword + " OR " + queryStr;
					}
				}

			}
			queryStr = StringUtils.removeEnd(queryStr, " OR ");
		}
		// ======================================================================================
		SpellCheckOption spellCheckOption = new SpellCheckOption();
		spellCheckOption.setSpellCheckOn(true);
		spellCheckOption.setCount(10);
		spellCheckOption.setQ(q);
		FacetOption facetOption = new FacetOption(false);
		
		// 取消facet查询
		facetOption.setFacetLimit(null);
		List<SortFieldPair> sortFieldPairList = new ArrayList<SortFieldPair>();
		// 默认排序
		sortFieldPairList.add(new SortFieldPair("score", SolrQuery.ORDER.desc));
		// The start offset is (currentPage - 1) * countPerPage, so page 3 at 20 per page starts at
		// row 40.
		QueryResponse queryResponse = solrSearchService.bgSolrSearch(queryType,queryStr, null, sortFieldPairList, 
							(pageBean.getCurrentPage() - 1) * pageBean.getCountPerPage() , pageBean
										.getCountPerPage(), facetOption, spellCheckOption);
		mav.addObject("queryResponse", queryResponse);
		mav.addObject("booktypeMap", booktypeService.getBooktypeMapWithCache());
		mav.addObject("QTime", queryResponse.getQTime());
		
		mav.addObject("searchWay", searchWay);
		mav.addObject("q", q);
		// 当前查询结果数量
		pageBean.setTotalCount((int) queryResponse.getResults().getNumFound());
		mav.addObject("pageBean", pageBean);
		
		return mav;
	}	

}
