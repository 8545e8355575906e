/*
 * Handles mobile purchase recommendations: a prefilled form page, a custom request flow forwarded
 * to an externally configured URL, JSON and page-based submission of a Commend, and per-type
 * history lists. Reader identity normally comes from the "mobileReader" session attribute.
 * customForNb can place a reader there after password validation. addCommend can also recover a
 * reader from a token stored in "thirtyMinutesCache" and mapped to a WeChat id. Depending on
 * system options, addCommend first searches Solr for held copies matching the title or ISBN and
 * refuses the recommendation when any match exists.
 */
package com.bravetor.opac.controller.mobile;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.controller.SearchController;
import com.bravetor.opac.domain.Commend;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.RecommendDynamicCombinationSearch;
import com.bravetor.opac.domain.WeixinReader;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.RecommendService;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinReaderService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 *@description:荐购
 */
@Controller
@RequestMapping(value = "/m/recommend")
public class MobileRecommendController {

	@Autowired
	public RecommendService recommendService;
	@Autowired
	public LibcodeService libcodeService;
	@Autowired
	public BooktypeService booktypeService;
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	public SolrSearchService solrSearchService;
	@Autowired
	private ReaderService readerService;
	/**
	 * Supplies "thirtyMinutesCache", which addCommend reads to turn a request token into a WeChat
	 * id.
	 */
	@Autowired
	private CacheManager cacheManager;
	@Autowired
	private WeixinReaderService weixinReaderService;

	private static final Logger log = LoggerFactory.getLogger(MobileRecommendController.class);

	/**
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/custom")
	public ModelAndView custom(HttpServletRequest request) {
		// Request parameters are copied into the model so the form opens prefilled. The token is
		// carried along so a later addCommend can resolve the reader without a session.
		ModelAndView mav = new ModelAndView("m/recommend_custom");
		mav.addObject("title", request.getParameter("q"));
		mav.addObject("libcode", request.getParameter("libcode"));
		mav.addObject("isbranch", request.getParameter("isbranch"));
		mav.addObject("wxaccount", request.getParameter("wxaccount"));
		mav.addObject("libcodeList", libcodeService.getLibcodeSimpleInfoList());
		mav.addObject("bookTypeList", booktypeService.getBooktypeList());
		mav.addObject("token", request.getParameter("token"));
		// 指定馆加入isbn
		if ("U2HNX0731094".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
			mav.addObject("isbn", request.getParameter("isbn"));
		}
		return mav;
	}
	
	/**
	 * 定制荐购入口
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/customForNb")
	public ModelAndView customForNb(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("m/recommend_custom_nb");
		
		String rdid = request.getParameter("rdid");
		String password = request.getParameter("password");
		// On valid credentials the reader is stored under the same session key the other handlers
		// read. On failure the session is left untouched, but the view is still rendered.
		if(readerService.validateLogin(rdid, password, true)){
			request.getSession().setAttribute("mobileReader", readerService.getReaderByRdid(rdid));
		}
		
		return mav;
	}
	
	/**
	 * 定制荐购提交
	 */
	@RequestMapping(value = "/doCustomForNb")
	@ResponseBody
	public Map<String,String> doCustomForNb(HttpServletRequest request) {
		Map<String,String> map = new HashMap<String,String>();
		// Failure values are set first, so any early return, non-200 reply or exception leaves
		// flag "0" with the default message.
		map.put("flag", "0");
		map.put("msg", "点书失败");
		GetMethod method=null;
		try {
			String postUrl = StringUtils.trimToEmpty(systemOptionService.getOptionValue("customForNbPostUrl"));
			String user_name = StringUtils.trimToEmpty(request.getParameter("user_name"));
			String user_cardid = StringUtils.trimToEmpty(request.getParameter("user_cardid"));
			String user_contact = StringUtils.trimToEmpty(request.getParameter("user_contact"));
			String user_unit = StringUtils.trimToEmpty(request.getParameter("user_unit"));
			String user_email = StringUtils.trimToEmpty(request.getParameter("user_email"));
			String book_title1 = StringUtils.trimToEmpty(request.getParameter("book_title1"));
			String book_author1 = StringUtils.trimToEmpty(request.getParameter("book_author1"));
			String book_publisher1 = StringUtils.trimToEmpty(request.getParameter("book_publisher1"));
			
			// No request is sent unless the URL, name and card id are all non-blank. The other
			// fields may be empty and are then sent as empty values.
			if(postUrl.equals("")||user_name.equals("")||user_cardid.equals("")){
				return map;
			}
			HttpClient httpClient = new HttpClient(); 
			// Each value is URL-encoded as UTF-8 and appended as a query parameter. Because "?" is
			// added directly after postUrl, the configured URL is used as a bare path.
			method = new GetMethod(postUrl+"?encode="+URLEncoder.encode("编码","utf-8")+"&user_name="+URLEncoder.encode(user_name,"utf-8")
					+"&user_cardid="+URLEncoder.encode(user_cardid,"utf-8")+"&user_contact="+URLEncoder.encode(user_contact,"utf-8")+"&user_unit="+URLEncoder.encode(user_unit,"utf-8")
					+"&user_email="+URLEncoder.encode(user_email,"utf-8")+"&book_title1="+URLEncoder.encode(book_title1,"utf-8")
					+"&book_publisher1="+URLEncoder.encode(book_publisher1,"utf-8")
					+"&book_author1="+URLEncoder.encode(book_author1,"utf-8"));
			
			int state = httpClient.executeMethod(method); 
			// Success needs all three of: status 200, a non-empty body, and a body containing
			// "成功". A 200 reply without that word passes its text back as msg, while any other
			// status keeps the default failure message.
			if(state==200&&StringUtils.isEmpty(method.getResponseBodyAsString())==false){
				if (!method.getResponseBodyAsString().contains("成功")) {
					map.put("msg", method.getResponseBodyAsString());
				} else {
					map.put("flag", "1");
					map.put("msg", "点书成功！");
				}
			}
		}catch(Exception e){
			// Only the exception message is logged. The map keeps its failure values.
			log.error("doCustomForNb error,msg:"+e.getMessage());
		}
		finally {
			// The method is released in finally, so its connection is returned even when an
			// exception is thrown after it is created.
			if (method != null) {
				method.abort();
				method.releaseConnection();
			}
		}
		return map;
	}

	/**
	 * 荐购，结果以Map返回给ajax
	 * @param commend
	 * @param session
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "doCommend")
	@ResponseBody
	public Map<String, String> doCommend(@ModelAttribute Commend commend, HttpSession session, HttpServletRequest request) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("flag", "0");
		map.put("msg", "荐购失败！");

		Reader reader = (Reader) request.getSession().getAttribute("mobileReader");
		if (reader == null) {
			map.put("msg", "请登录！");
			return map;
		}

		// The rdid and libcode are taken from the session reader and replace any values the client
		// bound into the Commend.
		commend.setRdid(reader.getRdid());
		commend.setLibcode(reader.getRdLib());
		if (recommendService.addRecommend(commend)) {
			map.put("flag", "1");
			map.put("msg", "荐购成功！");
		}
		return map;
	}

	/**
	 * @param commend
	 * @return
	 */
	@RequestMapping(value = "/addCommend")
	public ModelAndView addCommend(@ModelAttribute Commend commend,  HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("m/message");

		Reader reader = (Reader) request.getSession().getAttribute("mobileReader");
		if (reader == null) {
			// 调用缓存中存储的token获取openid
			Cache cache = cacheManager.getCache("thirtyMinutesCache");
			if (cache != null) {
				Cache.ValueWrapper valueWrapper = cache.get(StringUtils.trimToEmpty(request.getParameter("token")));
				if (valueWrapper != null) {
					String weixinId = (String) valueWrapper.get();
					WeixinReader wxReader = weixinReaderService.find(weixinId, Boolean.parseBoolean(request.getParameter("isbranch")),
							request.getParameter("wxaccount"));
					if (wxReader != null) {
						reader = readerService.getReaderByRdid(wxReader.getRdid());
					}
				}
			}
		}

		if (reader == null) {
			// After login the reader is sent back to the recommendation form.
			mav.setViewName("redirect:/m/reader/login?returnUrl=/m/recommend/custom");
			return mav;
		}
	
		commend.setRdid(reader.getRdid());
		commend.setLibcode(reader.getRdLib());
		String checkSameCommend = systemOptionService.getOptionValue("checkSameCommend");
		// The duplicate check runs when the global library code equals this value or when
		// checkSameCommend is "2"; otherwise the recommendation is saved directly.
		if ("U1HBE027001".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")) || "2".equals(checkSameCommend)) {
			String isbn = StringUtils.trimToEmpty(commend.getIsbn());
			String title = StringUtils.trimToEmpty(commend.getTitle());
			String libcode = StringUtils.trimToEmpty(commend.getLibcode());
			// The title is cleaned, escaped and quoted so Solr matches it as a phrase. Example:
			// ISBN "978-7-111 12345-6" loses its spaces and hyphens and becomes "9787111123456"
			// before query escaping.
			title = SearchController.cleanForTitle(title);
			title = CommonUtils.escape(title);
			title = "\"" + title + "\"";
			isbn = isbn.toLowerCase().replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");
			isbn = ClientUtils.escapeQueryChars(isbn);

			// Example result: title200aKeyword:"X" OR isbn:9787111123456. The ISBN clause is
			// dropped when the ISBN is empty.
			String queryStr = "title200aKeyword:" + title;
			if (!"".equals(isbn))
				queryStr += " OR " + "isbn" + ":" + isbn;
			// 判断是否分馆查询
			String checkLibcodeLimit = systemOptionService.getOptionValue("checkLibcodeLimit");
			// When checkLibcodeLimit is "1" the query becomes ( ... ) AND libcode:L. Here L is the
			// reader's rdLib, set on the Commend above.
			if ("1".equals(checkLibcodeLimit)) {
				queryStr = "( " + queryStr + " ) AND libcode:" + libcode;
			}
			SolrQuery solrQuery = new SolrQuery();
			// Only records with holdings count. Up to 8 rows are requested, but only whether any
			// exist is checked.
			solrQuery.setQueryType("").setQuery(queryStr).setFilterQueries(new String[] { "hasholding:y" }).setStart(0).setRows(8);
			QueryResponse queryResponse = solrSearchService.solrSearch(solrQuery, reader);
			// A single hit counts as "already held": the recommendation is not saved and the
			// existbook message is shown.
			if (queryResponse != null && queryResponse.getResults() != null && queryResponse.getResults().size() > 0) {
				// 有结果
				mav.addObject("message", messageSourceAccessor.getMessage("recommend.existbook"));
				return mav;
			}
		}

		boolean isTrue = recommendService.addRecommend(commend);
		if (isTrue) {
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.addCommend_message_success"));
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.addCommend_message_fail"));
		}
		return mav;
	}

	/**
	 * doPage defaults to "1", which Spring converts to true. recommendType defaults to "vender".
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/list")
	public ModelAndView getHistoryCustomList(HttpServletRequest req, HttpServletResponse resp, ModelAndView mav,
			@ModelAttribute Paginator paginator, @RequestParam(required = false, value = "doPage", defaultValue = "1")boolean doPage,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
			@RequestParam(value = "recommendType", required = false, defaultValue = "vender")String recommendType) {
		mav.setViewName("m/recommend/recommend_list");
		// 获取历史荐购列表
		Reader mobileReader = (Reader) req.getSession().getAttribute("mobileReader");
		String rdid = "";
		// A missing session reader skips all lookups and redirects to login with a return URL back
		// to this list.
		if (mobileReader != null) {
			rdid = mobileReader.getRdid();
			List recommendList = null;
			try {
				recommendType = StringUtils.trimToEmpty(recommendType);
				// recommendType selects the service query. An unrecognised type leaves
				// recommendList null and matches no empty-list message either, so the view gets no
				// list and no message.
				if (recommendType.equals("biblio")) {
					recommendList = recommendService.getHistoryList(combinationSearch, doPage, paginator, rdid);
				} else if (recommendType.equals("vender")) {
					recommendList = recommendService.getHistoryVenderBookList(combinationSearch, doPage, paginator, rdid);
				} else if (recommendType.equals("journal")) {
					recommendList = recommendService.getHistoryJournalList(combinationSearch, doPage, paginator, rdid);
				} else if (recommendType.equals("custom")) {
					recommendList = recommendService.getHistoryCustomList(combinationSearch, doPage, paginator, rdid);
				}
				if (recommendList != null && recommendList.size() > 0) {
					mav.addObject("recommendList", recommendList);
				} else {
					if (recommendType.equals("biblio")) {
						mav.addObject("message", messageSourceAccessor.getMessage("recommend.historyList_message"));
					} else if (recommendType.equals("vender")) {
						mav.addObject("message", messageSourceAccessor.getMessage("recommend.historyVenderBookList_message"));
					} else if (recommendType.equals("journal")) {
						mav.addObject("message", messageSourceAccessor.getMessage("recommend.historyJournalList_message"));
					} else if (recommendType.equals("custom")) {
						mav.addObject("message", messageSourceAccessor.getMessage("recommend.historyCustomList_message"));
					}
				}
				// The search fields and type are echoed for the view. Library and book-type names
				// come from cached lookup maps.
				mav.addObject("searchValue", combinationSearch.getSearchValue());
				mav.addObject("searchType", combinationSearch.getSearchType());
				mav.addObject("recommendType", recommendType);
				mav.addObject("libcodeMap", libcodeService.getLibcodeMapWithCache());
				mav.addObject("booktypeMap", booktypeService.getBooktypeMapWithCache());
			} catch (Exception e) {
				// Any failure is logged and a generic message is shown. The view is still returned
				// with whatever the model already holds.
				log.error("", e);
				mav.addObject("message", "获取历史荐购列表出错");
			}
			return mav;
		} else {
			mav.setViewName("redirect:/m/reader/login?returnUrl=/m/recommend/list");
			return mav;
		}
	}

}
