/*
 * Spring MVC controller under /toy that lets a reader list, place and cancel toy reservations,
 * search toys through Solr and view one toy's catalogue record with its holding libraries. The
 * page handlers share one pattern: take the reader from the "reader" session attribute, switch to
 * the "mobileReader" attribute and the mobile views when the user agent is mobile or no desktop
 * reader exists, then check the request with getToyReservationByRequest before calling
 * ToysReservationService. JSON endpoints answer with the code/msg/date map built by Result. Page
 * endpoints put a "message" and an encoded "furl" return path into the view. The search handler
 * builds a Solr query string from the q, scWay and searchWay parameters and always adds a
 * booktype:5 filter.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.CheckMobile;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.ZHConverter;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ToysReservation;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SortFieldPair;
import com.bravetor.opac.domain.solr.SpellCheckOption;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.ToysReservationService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/toy")
public class ToyController {
	/**
	 * Used only by getHoldingListByParams, to log a failed holding lookup.
	 */
	private static Logger log = LoggerFactory.getLogger(ToyController.class);

	@Autowired
	private ToysReservationService toysReservationService;
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	@Autowired
	public CommonDataService commonDataService;
	@Autowired
	public  PrelendService prelendService;
	@Autowired
	public ReaderService readerService;
	@Autowired
	public SolrSearchService solrSearchService;
	private static final String VISIT_TYPE = "100";
	@Autowired
	public BookService bookService;


	@Autowired
	public LibcodeService libcodeService;

	/**
	 * 查询读者当前玩具预约列表
	 */
	@RequestMapping("/reserveList")
	public ModelAndView reserveToys(HttpServletRequest request, @ModelAttribute Paginator paginator) {
		Reader reader = ((Reader) request.getSession().getAttribute("reader"));
		ModelAndView mav = new ModelAndView("reserveToys");
		String userAgent = request.getHeader ("USER-AGENT" );
		// 移动端或未登录时使用移动端读者及页面
		if(CheckMobile.check(userAgent) || reader == null){
			reader = ((Reader) request.getSession().getAttribute("mobileReader"));
			if(reader == null){
				mav = new ModelAndView("message");
				mav.addObject("message","登录超时");
				return mav;
			}
			mav = new ModelAndView("m/prelend/current_predetermination_list");
		}
		// Filter map for getCurrentPredetermination, passed along with the paginator. Title and
		// barcode are null when the request omits them.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("rdid", reader.getRdid());
		map.put("state","1");
		map.put("b.title", request.getParameter("title"));
		map.put("t.barcode",request.getParameter("barcode"));

		List<Map<String, Object>> prelendList = prelendService.getCurrentPredetermination(map, true, paginator);
		// Library lookup maps are added only when rows come back. An empty list sets the localized
		// no-record message instead.
		if(prelendList.size()>0){
			// 填充图书馆信息
			commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap");
			// 填充预约信息
			mav.addObject("toyReservaList", prelendList);
		}else{
			mav.addObject("message", messageSourceAccessor.getMessage("prelend.noRelevantRecord"));
		}
		// furl defaults to the current request URI, so the page can link back to itself. Either
		// value goes through xssEncode before it reaches the view.
		mav.addObject("furl", CommonUtils.xssEncode(StringUtils.isBlank(request.getParameter("furl"))?request.getRequestURI():request.getParameter("furl"))); // 添加引用路径
		return mav;
	}

	/**
	 * 取消玩具预约，返回JSON结果
	 */
	@RequestMapping("/cancelPredetermine")
	@ResponseBody
	public Map cancelPredetermineToy(HttpServletRequest request, HttpServletResponse response){
		// This JSON variant reads only the desktop session reader and has no mobile fallback, so a
		// session with only a mobile reader gets code -7.
		Reader sessionReader = ((Reader) request.getSession().getAttribute("reader"));
		if(sessionReader==null){
			return Result(-7,"登录超时", null);
		}
		List<String> messages = new ArrayList<String>();
		// The reader is reloaded by rdid through readerService rather than using the session
		// object directly.
		Reader reader= readerService.getReaderByRdid(sessionReader.getRdid());
		ToysReservation toysReservation = new ToysReservation();
		// barcode, bookrecno, resday and resTime must all be non-blank, otherwise code -7 is
		// returned.
		if(!getToyReservationByRequest(toysReservation, request)){
			return Result(-7,"取消预约参数不全", null);
		};
		// rdid comes from the reloaded reader and is never read from request parameters here.
		toysReservation.setRdid(reader.getRdid());
		messages.clear();
		toysReservationService.cancelPredetermineToy(toysReservation, reader, messages);
		// Success is judged by whether the service added messages, not by its boolean return. Any
		// message gives code -2, with the messages joined by commas as the data.
		if(messages.size() > 0){
			return Result(-2,"玩具预约取消失败", StringUtils.join(messages.toArray(),","));
		}else{
			return Result(0,"玩具预约取消成功", null);
		}
	}

	@RequestMapping("/cancelPredetermineOpt")
	public ModelAndView cancelToyReservation(HttpServletRequest request, HttpServletResponse response, @RequestParam("furl") String furl){
		List<String> messages = new ArrayList<String>();
		Reader reader = null;
		// reader stays null when there is no desktop session reader, which forces the mobile
		// branch below.
		Reader sessionReader = ((Reader) request.getSession().getAttribute("reader"));
		if(sessionReader!=null){
			reader= readerService.getReaderByRdid(sessionReader.getRdid());
		}
		ModelAndView mav = new ModelAndView("message");
		String userAgent = request.getHeader ("USER-AGENT" );
		if(CheckMobile.check(userAgent) || reader == null){
			sessionReader = ((Reader) request.getSession().getAttribute("mobileReader"));
			if(sessionReader==null){
				mav.addObject("message","登录超时");
				return mav;
			}
			reader= readerService.getReaderByRdid(sessionReader.getRdid());
			mav = new ModelAndView("m/message");
		}
		ToysReservation toysReservation = new ToysReservation();
		if(!getToyReservationByRequest(toysReservation, request)){
			mav.addObject("message","取消预约数据不全");
			return mav;
		};
		toysReservation.setRdid(reader.getRdid());
		// Unlike the JSON variant, the outcome follows the boolean return. The collected messages
		// are not put into the model.
		boolean cancelled = toysReservationService.cancelPredetermineToy(toysReservation, reader, messages);
		if(cancelled){
			mav.addObject("message","玩具预约取消成功");
		}else{
			mav.addObject("message","玩具预约取消失败");
		}
		// furl is a required @RequestParam, so Spring rejects a request without it before this
		// method runs. It is added only on the path that reaches the service call.
		mav.addObject("furl", CommonUtils.xssEncode(furl));
		return mav;
	}
	@RequestMapping(value="/search")
	@ResponseBody
	public ModelAndView search(HttpServletRequest request, HttpServletResponse response, @ModelAttribute Paginator paginator){
		// Renders toysDetailList with the raw Solr QueryResponse plus paging and echo values.
		ModelAndView mav = new ModelAndView("toysDetailList");
		String queryType = StringUtils.trimToEmpty(request.getParameter("queryType"));
		String queryStr = "";
		// 得到输入的要查询的关键字
		String q = StringUtils.trimToEmpty(request.getParameter("q"));
		// 查询方式 全词 前方一致  分词查询
		String scway = request.getParameter("scWay");
		String searchWay = StringUtils.trimToEmpty(request.getParameter("searchWay"));

		// 按查询方式处理关键字
		if(q.equals("")){
			q = "*:*"; // 添加通配符
		}else if(!q.equals("*:*")){
			// "full" escapes q, and for an empty searchWay or marc, title, title200a, author or
			// publisher it wraps q in quotes as a phrase. The title fields switch to their Keyword
			// variant, e.g. searchWay=title becomes titleKeyword.
			if(scway!= null && scway.equals("full")  ){
				q = CommonUtils.escape(q);
				if(searchWay.equals("") || searchWay.equals("marc") || searchWay.equals("title")  || searchWay.equals("title200a") || searchWay.equals("author") || searchWay.equals("publisher")){
					q = "\"" + q + "\"";
					if(searchWay.equals("title") || searchWay.equals("title200a") ){
						searchWay = searchWay + "Keyword";
					}
				}
			}
			// "prefixMatch" escapes q. Only for title and title200a does it move to the Keyword
			// field, turn remaining spaces into the single-character wildcard ? and append *, e.g.
			// "toy" becomes "toy*". Other fields get escaping alone.
			if (StringUtils.trimToEmpty(scway).equals("prefixMatch")) {
				q = CommonUtils.escape(q);
				if (searchWay.equals("title")
						|| searchWay.equals("title200a")) {
					searchWay = searchWay + "Keyword";
					q = q.replaceAll(" ", "?");
					q = q + "*";
				}
			}
			// "dim" escapes q, and for title, title200a, author and publisher turns remaining
			// spaces into +.
			if(StringUtils.trimToEmpty(scway).equals("dim")){
				q=CommonUtils.escape(q);
				if(searchWay.equals("title") || searchWay.equals("title200a") || searchWay.equals("author") || searchWay.equals("publisher")){
					q = q.replaceAll(" ", "+");
				}
			}
		}
		// Each keyword variant returned by ZHConverter.getComposed becomes its own OR clause
		// below.
		String[] composedQueryKeywords = ZHConverter.getComposed(q);
		// Field-specific branch. It runs only when a searchWay is given and q is not match-all.
		if(!searchWay.equals("") && !q.equals("*:*")  ){
			for (String queryKeyword : composedQueryKeywords) {
				// callno and orderno are escaped and quoted. class and isbn are lowercased with
				// hyphens removed.
				if (searchWay.equals("callno") || searchWay.equals("orderno")){
					queryKeyword = "\"" + CommonUtils.escape(queryKeyword)+ "\"";
				} else if (searchWay.equals("class") || searchWay.equals("isbn")) {
					queryKeyword = queryKeyword.toLowerCase().replaceAll("\\-", "");
				} else if (searchWay.equals("orderno")) {
					queryKeyword = queryKeyword.toLowerCase();
				}
				//多个分类号的处理
				if(searchWay.equals("class")){
					queryKeyword = queryKeyword.replaceAll(",", " OR class:");
				}
				// Clauses are prepended, leaving a trailing " OR " that is stripped afterwards.
				// With variants v1 and v2 the result is "f:v2 OR f:v1".
				queryStr = searchWay + ":" + queryKeyword + " OR " + queryStr;
				//如果是针对所有索引项的检索的话
				if(!q.equals("*:*")){
					// For marc, a title clause on the same keyword is also prepended, so marc
					// searches match titles too.
					if (!searchWay.equals("title") && searchWay.equals("marc")) {
						queryStr = "title:" + queryKeyword + " OR " + queryStr;
					}
				}
			}
			queryStr = StringUtils.removeEnd(queryStr, " OR ");

			if (!searchWay.equals("marc") && !searchWay.equals("title") && !searchWay.equals("author") && !searchWay.equals("subject") ){
				if(searchWay.equals("publisher")){
				}
			}

		} else {
			// Without a field, or for match-all, the bare keywords are joined with OR in the same
			// prepend-then-trim way.
			for (String queryKeyword : composedQueryKeywords) {
				queryStr = queryKeyword + " OR " + queryStr;
			}
			// Free-text searches with an empty searchWay, and marc in this branch, also get a
			// title: clause for each variant.
			if (( !q.equals("*:*") && searchWay.equals("")) ||searchWay.equals("marc")) {
				for (String queryKeyword : composedQueryKeywords) {
					queryStr = "title:" + queryKeyword + " OR " + queryStr;
				}
			}
			queryStr = StringUtils.removeEnd(queryStr, " OR ");
		}
		String[] filters = null;
		Set<String> filterList = new HashSet<String>();
		// The only filter is booktype:5. wrapQueryParameter would skip an empty value.
		wrapQueryParameter(filterList, "booktype", "5");
		// 加载过滤条件
		filters = filterList.toArray(new String[0]);

		// Spell checking runs on the processed q, which may already be escaped or quoted, and
		// returns up to 10 suggestions.
		SpellCheckOption spellCheckOption=new SpellCheckOption();
		spellCheckOption.setSpellCheckOn(true);
		spellCheckOption.setCount(10); // 返回检查结果数
		spellCheckOption.setQ(q);

		String isFacetStr = StringUtils.trimToEmpty(request.getParameter("isFacet"));
		// Faceting stays on unless isFacet is exactly "false". The facet limit is set to null.
		boolean isFacet = true;
		if(isFacetStr.equals("false")){
			isFacet = false;
		}
		FacetOption facetOption = new FacetOption(isFacet);
		facetOption.setFacetLimit(null);
		// 排序字段集合
		List<SortFieldPair> sortFieldPairList = new ArrayList<SortFieldPair>();
		// Results are ordered by relevance score, descending, with no secondary sort.
		sortFieldPairList.add(new SortFieldPair("score",SolrQuery.ORDER.desc));
		// The session reader may be absent for anonymous searches and is passed through to
		// solrSearch either way.
		Reader reader = (Reader) request.getSession().getAttribute("reader");
		QueryResponse queryResponse = solrSearchService.solrSearch(queryType, queryStr, filters, sortFieldPairList, paginator.getPage(),paginator.getRows(), facetOption, spellCheckOption,reader);

		mav.addObject("queryResponse", queryResponse);

		// queryResponse goes into the model even when null, but paging and the echoed values are
		// set only when it exists. numFound is narrowed from long to int.
		if(queryResponse!=null){
			paginator.init((int)queryResponse.getResults().getNumFound());
			mav.addObject("QTime", queryResponse.getQTime());
			mav.addObject("searchWay", searchWay);
			mav.addObject("q", q);
		}
		return mav;
	}
	/**
	 * 玩具详情
	 */
	@RequestMapping(value = "/toyDetail/{bookrecno}")
	public ModelAndView toyDetail(HttpServletRequest request, HttpServletResponse response, @PathVariable Long bookrecno) {
		// Shows one catalogue record with its MARC views, lookup maps and the libraries holding
		// it.
		ModelAndView mav  = new ModelAndView("reserveInfo");
		String flag=StringUtils.trimToEmpty(request.getParameter("flag"));
		// flag=printer marks the page for printing with printerFlag "1".
		if ("printer".equals(flag)) {
			mav.addObject("printerFlag", "1");
		}
		if (StringUtils.isNotBlank(request.getParameter("portal"))) {
			mav.addObject("portal", CommonUtils.xssEncode(request.getParameter("portal")));
		}
		Reader reader = (Reader) request.getSession().getAttribute("reader");
		// 根据id查询目录信息
		Biblios biblios = bookService.getBibliosByBookrecno(bookrecno,reader);
		// An unknown bookrecno switches to the message view with a link back to /index.
		if (biblios == null) {
			mav.addObject("message", messageSourceAccessor.getMessage("bookController.bookDetail_message"));
			mav.addObject("furl", request.getContextPath() + "/index");
			mav.setViewName("message");
			return mav;
		}
		// 相关主题信息
		if (biblios.getClassNo() != null) {
			Set<String> relatedsubjectlist = bookService.getRelateSubjects(biblios.getClassNo().toUpperCase());
			mav.addObject("relatedsubjectlist", relatedsubjectlist);
			if (relatedsubjectlist != null) {
				mav.addObject("relatedsubjectlistSize", relatedsubjectlist.size());
			}
		}
		// marc明解信息/marcXML信息
		mracXMLAndplainText(mav, bookrecno);

		Book book = new Book(biblios, null);
		mav.addObject("book", book);
		getIsbnByBook(book);

		commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap", "holdstateMap", "pbctypeMap");
		// 显示所有馆藏该bookrecno的图书馆信息
		List<Libcode> libcodeSimpleInfoWithHoldingList = libcodeService.getLibcodeSimpleInfoWithHoldingList(bookrecno);
		mav.addObject("libcodeSimpleInfoList", libcodeSimpleInfoWithHoldingList);
		mav.addObject("libcodeList", libcodeSimpleInfoWithHoldingList);
		// A blank curlibcode is trimmed to null before encoding.
		mav.addObject("curlibcode",CommonUtils.xssEncode(StringUtils.trimToNull(request.getParameter("curlibcode"))));	// 当前馆代码
		return mav;
	}
	@RequestMapping("/getAppointmentByLibcode")
	@ResponseBody
	public Map getAppointmentByLibcode(HttpServletRequest request, HttpServletResponse response){
		// A missing or blank libcode returns code -7 without calling the service.
		if(StringUtils.isBlank( request.getParameter("libcode"))){
			return  Result(-7,"预约参数缺失",null);
		}
		String libcode = request.getParameter("libcode");
		LinkedHashMap<String,List<String>> AppointmentInfoMap = new LinkedHashMap<String,List<String>>();
		try{
			List<String> message = new ArrayList<String>();
			// The service's Map is cast to LinkedHashMap. Any exception inside the try, including
			// one from that cast, becomes code -10.
			AppointmentInfoMap = (LinkedHashMap) toysReservationService.getAppointmentByLibcode( libcode,  message);

			// Messages added by the service mean failure: code -3, with the joined messages as
			// msg.
			if(message.size()>0){
				return  Result(-3,StringUtils.join(message, ","),null);
			}
			return  Result(0,"success",AppointmentInfoMap);
		}catch(Exception e){
			return  Result(-10,"玩具流通规则获取失败",null);
		}


	}
	@RequestMapping("/getHoldingListByParams")
	@ResponseBody
	public Map getHoldingListByParams(Long bookrecno,String libcode) {
		try {
			// bookrecno and libcode bind from request parameters by name, and a fresh Paginator is
			// passed. These endpoints use 200/404 codes, unlike the 0/negative codes used
			// elsewhere.
			List<Holding> holdingList =prelendService.getCanPrelendList(bookrecno, libcode, false, new Paginator());
			return Result(200,"获取成功",holdingList);
		}catch (Exception e){
			log.error("获取holding失败",e);
		}
		return Result(404,"获取失败",null);
	}

	@RequestMapping("/predetermineToy")
	@ResponseBody
	public ModelAndView  predetermineToy(HttpServletRequest request, HttpServletResponse response){
		Reader reader = null;
		Reader sessionReader = ((Reader) request.getSession().getAttribute("reader"));
		if(sessionReader!=null){

			reader= readerService.getReaderByRdid(sessionReader.getRdid());
		}
		ModelAndView mav = new ModelAndView("message");
		String userAgent = request.getHeader ("USER-AGENT" );
		// Same desktop-then-mobile reader resolution as cancelToyReservation, including the switch
		// to the m/message view.
		if(CheckMobile.check(userAgent) || reader == null){
			sessionReader = ((Reader) request.getSession().getAttribute("mobileReader"));
			if(sessionReader==null){
				mav.addObject("message","登录超时");
				return mav;
			}
			reader= readerService.getReaderByRdid(sessionReader.getRdid());
			mav = new ModelAndView("m/message");
		}
		List<String> messages = new ArrayList<String>();
		ToysReservation toysReservation = new ToysReservation();
		// Here getToyReservationByRequest only enforces the four required parameters. The service
		// gets the raw values through params.
		if(!getToyReservationByRequest(toysReservation, request)){
			mav.addObject("message","预约参数缺失");
			return mav;
		};
		messages.clear();
		// The resday request parameter is stored under the key "resDay". rdid comes from the
		// reloaded reader, not the request.
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("libcode",request.getParameter("libcode"));
		params.put("barcode",request.getParameter("barcode"));
		params.put("bookrecno",request.getParameter("bookrecno"));
		params.put("resDay",request.getParameter("resday"));
		params.put("resTime",request.getParameter("resTime"));
		params.put("rdid",reader.getRdid());

		// The outcome follows the boolean return, and the service's messages go into the model in
		// both cases.
		boolean reserved = toysReservationService.reserveToy(params, reader, messages);
		if(reserved){
			mav.addObject("message","预约成功");
		}else{
			mav.addObject("message","预约失败");
		}
		mav.addObject("messages", messages);
		mav.addObject("furl", CommonUtils.xssEncode(request.getParameter("furl")));
		return mav;

	}

	public static LinkedHashMap<String, Object> Result(int code, String msg,Object data) {
		LinkedHashMap<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("code", code);
		result.put("msg", msg);
		result.put("date", data);
		return result;
	}
	/**
	 * Returns false at the first blank of barcode, bookrecno, resday or resTime, leaving the
	 * object untouched. Fields are set only after all four checks pass. A non-numeric bookrecno
	 * such as "12a" makes Integer.parseInt throw NumberFormatException.
	 */
	public static boolean getToyReservationByRequest(ToysReservation toysReservation, HttpServletRequest request){
		if(StringUtils.isBlank( request.getParameter("barcode"))){
			return false;
		}
		if(StringUtils.isBlank(request.getParameter("bookrecno"))){
			return false;
		}
		if(StringUtils.isBlank(request.getParameter("resday"))){
			return false;
		}
		if(StringUtils.isBlank(request.getParameter("resTime"))){
			return false;
		}
		toysReservation.setBarcode(request.getParameter("barcode"));
		toysReservation.setBookrecno(Integer.parseInt(request.getParameter("bookrecno")));
		toysReservation.setResday(request.getParameter("resday"));
		toysReservation.setResTime(request.getParameter("resTime"));

		return true;
	}
	/**
	 * Adds "field:value", e.g. "booktype:5", unless the value is empty. fieldValue must be
	 * non-null because equals is called on it.
	 */
	public void wrapQueryParameter(Set<String> filterList,String fieldName,String fieldValue){
		if (!fieldValue.equals("")) {
			filterList.add(fieldName + ":" + fieldValue);
		}
	}
	/**
	 * Prefers ISBN over ISSN, treating blank as absent, and strips hyphens, e.g. "978-7-111" gives
	 * "9787111". Returns null when both are blank.
	 */
	private String getIsbnByBook(Book book) {
		String isbn = book.getBiblios().getIsbn();
		String issn = book.getBiblios().getIssn();
		String queryIsbn = null;
		if (StringUtils.trimToNull(isbn) != null) {
			queryIsbn = isbn;
		} else if (StringUtils.trimToNull(issn) != null) {
			queryIsbn = issn;
		}
		if (queryIsbn != null) {
			return queryIsbn.replaceAll("-", "");
		}
		return queryIsbn;
	}
	/**
	 * A missing map leaves both values null. The XML is passed through stripNonValidXMLCharacters
	 * and then removeInvalidMarcXML before it is stored as bookDetailXML.
	 */
	private void mracXMLAndplainText(ModelAndView mav,Long bookrecno){
		Map<String,String> marcXmlAndPlainTextMap = bookService.getMarcXmlAndPlainTextByBookrecno(bookrecno);
		String marcXML = null;
		String plainText = null;
		if(marcXmlAndPlainTextMap !=null){
			marcXML = marcXmlAndPlainTextMap.get("marcXML");
			plainText = marcXmlAndPlainTextMap.get("plainText");
		}
		mav.addObject("bookMarc", plainText);
		mav.addObject("bookDetailXML", CommonUtils.removeInvalidMarcXML(CommonUtils.stripNonValidXMLCharacters(marcXML)));
	}
}
