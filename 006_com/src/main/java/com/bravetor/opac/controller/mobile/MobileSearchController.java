/*
 * Handles the mobile catalogue pages: search home pages, simple and advanced search forms, the
 * result list, a bestseller list and a welcome page. The main path is the search endpoint. When
 * the system option mp_weixin_qq is "1", it runs the query on an external HTTP search service and
 * maps the JSON it returns into Biblios rows. Otherwise it builds a Lucene-style query string and
 * filters and sends them through SolrSearchService. The index endpoints can put a reader into the
 * session attribute "mobileReader", which the search endpoint later reads and hands to the Solr
 * search.
 */
package com.bravetor.opac.controller.mobile;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.ControllerUtil;
import com.bravetor.opac.common.HttpClientUtil;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.VisitLogUtils;
import com.bravetor.opac.common.ZHConverter;
import com.bravetor.opac.controller.SearchController;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.QueryParameter;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.WeixinReader;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SortFieldPair;
import com.bravetor.opac.service.AlipayReaderService;
import com.bravetor.opac.service.BookStatCategoryService;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.HotSearchKeywordService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * Spring MVC controller mounted under "/m". Every handler returns a ModelAndView whose view name
 * is picked from system options read on each request. The services are injected into public
 * fields.
 */
@Controller
@RequestMapping("/m")
public class MobileSearchController {
	/**
	 * The logger is keyed to SearchController.class, so this controller's log lines appear under
	 * that class's category.
	 */
	protected final Logger log = LoggerFactory.getLogger(SearchController.class);
	
	/**
	 * Visit type code passed to VisitLogUtils.createVisitDetail at the end of each search request.
	 */
	private static final String VISIT_TYPE = "102";

	@Autowired
	public CacheManager cacheManager;
	
	@Autowired
	public HotSearchKeywordService hotSearchKeywordService;
	
	@Autowired
	public SolrSearchService solrSearchService;
	
	@Autowired
	public LibcodeService libcodeService;

	@Autowired	
	public SystemOptionService systemOptionService;
	
	/**
	 * Shared injected HTTP client. The external search branch sets credentials on its state on
	 * every call before executing the GET.
	 */
	@Autowired
	public HttpClient httpclient;
	
	@Autowired
	public BooktypeService booktypeService;
	
	@Autowired
	public BookStatCategoryService bookStatCategoryService;
	
	@Autowired
	public AlipayReaderService alipayReaderService;
	
	@Autowired
	public ReaderService readerService;
	
	/**
	 * Search home page. The themed branch can also sign a reader into the session.
	 */
	@RequestMapping("/index")
	public ModelAndView search_index(@RequestParam(required=false, value="wxId") String wxId,
			@RequestParam(required=false, value="cmdAct") String cmdAct,
			@RequestParam(required=false, value="s_ticket") String s_ticket, HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("m/search_index");

		mav.addObject("curlibcode", request.getParameter("curlibcode"));
		// The theme option "1" switches to the wm_search_index view. Both branches load the
		// library list, so only the view name, cmdAct and the optional session sign-in differ.
		if("1".equals(systemOptionService.getOptionValue("wxpageTheme"))){
			if("alipay".equals(cmdAct)){
				//判断s_ticket是否正确
				String globalCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
				// The ticket is accepted only if it equals the MD5 of the global library code
				// concatenated with wxId. A missing or mismatched ticket silently skips the
				// sign-in, and the page still renders.
				if(MD5Utils.encode(globalCode+wxId).equals(s_ticket)){
					WeixinReader wxReader = alipayReaderService.find(wxId, false, "");
					if(wxReader!=null){
						// Stores the full Reader found by the bound rdid under "mobileReader". The
						// search endpoint reads that attribute to pass the reader to Solr.
						request.getSession().setAttribute("mobileReader", readerService.getReaderByRdid(wxReader.getRdid()));
					}
				}
			}
			mav.setViewName("wm_search_index");
			mav.addObject("cmdAct", "index");
			getLibCodes(mav);
		}else{
			getLibCodes(mav);
		}
		return mav;
	}
	
	/**
	 * Puts the library list into the model as "libcodes". The list is reduced only when the
	 * disableLibCodeInPage option is non-blank; in that case the list and that option's value go
	 * to ControllerUtil.reduceLibCode first.
	 */
	private void getLibCodes(ModelAndView mav){
		List<Libcode> libcodes = libcodeService.getLibcodeSimpleInfoList();
		if(StringUtils.isNotBlank(systemOptionService.getOptionValue("disableLibCodeInPage"))){
			ControllerUtil.reduceLibCode(libcodes, systemOptionService.getOptionValue("disableLibCodeInPage"));
		}
		mav.addObject("libcodes",libcodes);
	}
	
	/**
	 * 图书馆搜索首页
	 */
	@RequestMapping("/toy")
	public ModelAndView search_toy(@RequestParam(required=false, value="wxId") String wxId,
			@RequestParam(required=false, value="cmdAct") String cmdAct,
			@RequestParam(required=false, value="s_ticket") String s_ticket, HttpServletRequest request) {
		// Same session sign-in logic as search_index, but the themed branch adds no library list.
		// The plain branch adds the unreduced list, the HTML-encoded libcode parameter and the
		// searchToy flag "1".
		ModelAndView mav = new ModelAndView("m/search_index");
		mav.addObject("curlibcode", CommonUtils.xssEncode(request.getParameter("curlibcode")));
		if("1".equals(systemOptionService.getOptionValue("wxpageTheme"))){
			if("alipay".equals(cmdAct)){
				//判断s_ticket是否正确
				String globalCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
				if(MD5Utils.encode(globalCode+wxId).equals(s_ticket)){
					WeixinReader wxReader = alipayReaderService.find(wxId, false, "");
					if(wxReader!=null){
						request.getSession().setAttribute("mobileReader", readerService.getReaderByRdid(wxReader.getRdid()));
					}
				}
			}
			mav.setViewName("wm_search_index");
			mav.addObject("cmdAct", "index");
		}else{
			List<Libcode> libcodes = libcodeService.getLibcodeSimpleInfoList();
			mav.addObject("libcode", CommonUtils.xssEncode(request.getParameter("libcode")));
			mav.addObject("libcodes",libcodes);
			mav.addObject("searchToy","1");
		}
		return mav;
	}
	
	/**
	 * Shows the simple search form and passes curlibcode through untouched.
	 */
	@RequestMapping("/simpleSearch")
	public ModelAndView search(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("wm_search_search");
		mav.addObject("curlibcode", request.getParameter("curlibcode"));
		return mav;
	}
	
	/**
	 * 高级搜索
	 */
	@RequestMapping("/advance")
	public ModelAndView advance(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("wm_search_advance");
		// The option mp_weixin_qq set to "1" selects the alternative advanced form, matching the
		// external-service branch of the search endpoint.
		if("1".equals(systemOptionService.getOptionValue("mp_weixin_qq"))){
			mav.setViewName("wm_search_advance_sz");
		}
		
		//判断当前登录用户过来的，如果有选当前图书馆的话，放值
		String curlibcode = StringUtils.trimToEmpty(request.getParameter("curlibcode"));
		mav.addObject("curlibcode", curlibcode);
		
		List<Libcode> libcodes = libcodeService.getLibcodeSimpleInfoList();
		// curlib and libname are added only when a non-empty curlibcode exactly matches a known
		// library code. Otherwise the form gets just the raw curlibcode.
		if(libcodes != null && libcodes.size()>0 && !("".equals(curlibcode))){
			for(Libcode libcode : libcodes){
				if(curlibcode.equals(libcode.getLibcode())){
					mav.addObject("curlib", curlibcode);
					mav.addObject("libname", libcode.getSimpleName());
					break;
				}
			}
		}
		List<Booktype> booktypes =   booktypeService.getBooktypeList();
		mav.addObject("booktypes", booktypes);
		mav.addObject("libcodes",libcodes);
		return mav;
	}
	
	/**
	 * Parses a trimmed integer and falls back to defaultNumber on null, blank or unparsable input.
	 * For example, "abc" prints a stack trace and returns the default, and " 20 " returns 20.
	 */
	public int covert2Int(String srcStr, int defaultNumber) {
		String tempStr = StringUtils.trimToEmpty(srcStr);
		int result = defaultNumber;
		if (tempStr.equals("")) {
		} else {
			try {
				result = Integer.parseInt(tempStr);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		return result;
	}
	
	
	/**
	 * Runs a catalogue search and fills the result page: the hit list, the total count, the next
	 * page number and the echoed query parameters.
	 */
	@RequestMapping("/search")
	public ModelAndView search(HttpServletRequest request, HttpServletResponse response, HttpSession session,
			@RequestParam(required = false, value = "dialogFlag") String dialogFlag) throws UnsupportedEncodingException {
		// This may be null when no reader signed in through an index page. It is used only by the
		// Solr branch.
		Reader reader = (Reader)request.getSession().getAttribute("mobileReader");
		long startTime = System.currentTimeMillis();
		String searchWay = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("searchWay")));//检索途径
		String marcformat = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("marcformat")));//图书类型
		String booktype = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("booktype")));//图书类型
		String integration = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("integration")));//综合查询
		
		String showViewPage = "search_result";

		// 新的显示view
		ModelAndView mav = new ModelAndView("m/search/result");
		
		String curlibcode = StringUtils.trimToEmpty(request.getParameter("curlibcode"));
		mav.addObject("curlibcode", curlibcode);
		// rows is clamped to 1..1000, with anything below 1 falling back to 10. For example,
		// rows=0 gives 10 and rows=5000 gives 1000.
		int rows = covert2Int(request.getParameter("rows"), 10);
		rows = rows<1?10:rows;
		rows = rows>1000?1000:rows;
		// The parsed start value is overwritten by the page-based value below. With page=3 and
		// rows=10, start becomes 20.
		int start = covert2Int(request.getParameter("start"), 0);
		int page = covert2Int(request.getParameter("page"), 1);
		page = page<1?1:page;
		start = (page-1)*rows;
		String q = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("q")));
		String globalCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// External-service branch: the query goes as an HTTP GET, and the response JSON is mapped
		// by hand into Biblios objects.
		if("1".equals(systemOptionService.getOptionValue("mp_weixin_qq"))){
			mav.setViewName("m/search/result_ba");
			GetMethod method = null;
			try{
				String crtype = "cirtype_l";
				// An empty search way defaults to "title". A non-empty marcformat replaces the
				// default circulation type, but the cirtype parameter is only sent when marcformat
				// is non-empty.
				if(("").equals(searchWay)){
					searchWay = "title";
				}
				if(!"".equals(marcformat)){
					crtype=marcformat;
				}
				// For this one global library code, crtype is blanked and the library filter below
				// is also skipped.
				if("P3GD0755009".equals(globalCode)){
					crtype="";
				}
				String getUrl = "";
				//获取结果名字
				String resultName = "response";
				// For this global code, the query goes to a fixed HTTPS endpoint with client
				// parameters, and the hits sit under "data". Every other code uses the host and
				// port from the circulation and readerManage options, with hits under "response".
				if("P3GD0755007".equals(globalCode)){
			    	getUrl = "https://api.library-a.example/opacservice/getQueryResult?"
			    			+"v_index="+searchWay
			    			+"&v_value="+ URLEncoder.encode(q,"utf-8")
			    			+"&v_tablearray=bibliosm,serbibm,apabibibm,mmbibm"
			    			+("".equals(marcformat)?"":"&cirtype="+crtype)
			    			+"&sortfield=score&sorttype=desc" +
			    					"&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET" +
			    					"&v_page="+page
			    			+"&pageNum="+rows;
			    	resultName = "data";
				}else{
			    	getUrl = "http://"+systemOptionService.getOptionValue("circulation")+":"+systemOptionService.getOptionValue("readerManage")
			    		+"/SSBusiness/opac/getQueryResult?v_tablearray=bibliosm,serbibm,apabibibm,mmbibm"
			    		+"&v_index="+searchWay
			    		+"&v_value="+ URLEncoder.encode(q,"utf-8")
			    		+("".equals(marcformat)?"":"&cirtype="+crtype)
			    		+"&v_page="+page
			    		+"&pageNum="+rows;
				   	// The library parameter is appended only when curlibcode is non-empty and the
				   	// global code is not the excluded one.
				   	if(!("".equals(curlibcode)||"P3GD0755009".equals(globalCode))){
						getUrl = getUrl+"&library="+curlibcode;
					}
				}
		    	// Prints the URL with any client_secret value replaced by asterisks.
		    	System.out.println(getUrl.replaceAll("client_secret=[^&]*", "client_secret=***")+"<---");
		    	method =new GetMethod(getUrl);
		    	
		    		Credentials defaultcreds = new UsernamePasswordCredentials("YOUR_USERNAME","YOUR_PASSWORD");
		    		// The credentials are scoped to the circulation host and the readerManage
		    		// port. A non-numeric readerManage value throws here and lands in the outer
		    		// catch, so no result objects are added.
		    		httpclient.getState().setCredentials(new AuthScope(systemOptionService.getOptionValue("circulation"), Integer.parseInt(systemOptionService.getOptionValue("readerManage")), AuthScope.ANY_REALM), defaultcreds);
		    		
				int state = httpclient.executeMethod(method);
				QueryParameter queryParameter = new QueryParameter();
				Long numFound = 0l;
			     // A non-200 status leaves numFound at 0 and adds no bibliosList. nextPage is then
			     // 1.
			     if(state == 200){
			    	//书目信息
			    	 List<Biblios> bibliosList = null;
			    	 
			    	 String result = IOUtils.toString(method.getResponseBodyAsStream(), "utf-8");
					 ObjectMapper mapper = new ObjectMapper();
				     Map<String, Object> resultMap = mapper.readValue(result, Map.class);
				     if(resultMap!=null){
				    	Map<String, Object> responseMap = (Map<String, Object>) resultMap.get(resultName);
				    	if(responseMap!=null&&responseMap.get("numFound")!=null){
				    		// A numFound that cannot be parsed is ignored, leaving 0, so no docs
				    		// are read.
				    		try{
				    			numFound = Long.parseLong(responseMap.get("numFound").toString());
				    		}catch(Exception e){
				    		}
				    		if(numFound > 0&&responseMap.get("docs")!=null){
				    			List<Map<String, Object>> docsList = (List<Map<String, Object>>) responseMap.get("docs");
				    			if(docsList.size() > 0){
									bibliosList= new ArrayList<Biblios>();
						    		for(Map<String, Object> bookMap : docsList){
						    			Biblios b = new Biblios();
						    			b.setControlNo((String) bookMap.get("callno"));
						    			b.setClassNo((String) bookMap.get("classno"));
						    			b.setPubdate((String) bookMap.get("publishyear"));
						    			// A missing recordid throws a NullPointerException. The
						    			// outer catch then aborts the whole branch, so none of the
						    			// later model objects are added.
						    			b.setBookrecno(Long.parseLong(bookMap.get("recordid").toString()));
						    			b.setTitle((String) bookMap.get("title"));
						    			String isbn = StringUtils.trimToEmpty((String) bookMap.get("isbn")); 
						    			// ISBNs starting with 9 keep at most 13 characters and all
						    			// others at most 10. For example, "9787111123456 (pbk)"
						    			// becomes "9787111123456".
						    			if(isbn.startsWith("9")){
						    				if(isbn.length()>13){
						    					isbn = isbn.substring(0,13);
						    				}
						    			}else{
						    				if(isbn.length()>10){
						    					isbn = isbn.substring(0,10);
						    				}
						    			}
						    			b.setIsbn(isbn);
						    			b.setPublisher((String) bookMap.get("u_publish"));
						    			b.setAuthor((String) bookMap.get("author"));
						    			b.setPrice((String) bookMap.get("u_price"));
						    			b.setAttachment((String) bookMap.get("tablename"));
						    			bibliosList.add(b);
						    		}
				    			}
				    		}
				    	}
				     }
				     mav.addObject("bibliosList", bibliosList);
			     }

			    int nextPage = 1;
			    // Ceiling division gives the page count. With numFound=25 and rows=10 there are 3
			    // pages, so page 2 yields nextPage 3. On page 3 nextPage stays 1.
			    if(numFound > 0){
				 	long totalPages = 0;
					if(numFound % rows == 0){
						totalPages = numFound / rows;
					}else{
						totalPages = numFound / rows + 1;
					}
					if(totalPages > page){
						nextPage = page + 1;
					}
			    }
			    mav.addObject("nextPage", nextPage);
			    mav.addObject("crtype", crtype);
			    mav.addObject("numFound", numFound);
			    mav.addObject("marcformat", marcformat);
			    
				queryParameter.setQ(q);
				queryParameter.setSearchWay(searchWay);
				queryParameter.setRows(rows);
				queryParameter.setRowsStr(rows+"");
				queryParameter.setStart(start);
				queryParameter.setStartStr(start+"");
				queryParameter.setPage(page);
				queryParameter.setPageStr(page+"");
				mav.addObject("queryParameter", queryParameter);
				
			}catch(Exception e){
				e.printStackTrace();
				log.error(e.getMessage());
			}finally{
				// The method is aborted and its connection released, whether or not the request
				// succeeded.
				if(method != null){
					method.abort();
					method.releaseConnection();
				}
			}
		}else{
			int nextPage = 1;
			// An empty view becomes "standard" and is echoed through queryParameter. "simple" only
			// changes the unused showViewPage variable.
			String view = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("view")));
			if(view.equals("simple")){
				showViewPage = "search_result_simple";
			}else if(view.equals("")){
				view = "standard";
			}
			if("1".equals(systemOptionService.getOptionValue("wxpageTheme"))){
				mav.setViewName("wm_search_result");
			}
			
			// The integration flag "1" overrides the theme view set just above.
			if("1".equals(integration)){
				mav.setViewName("wm_integration_search_result");
			}
			List<String> filterList = new ArrayList<String>();
			String hasHolding = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("hasholding")));
			String[] curLibcodes = CommonUtils.removeRepeatedItems(request.getParameterValues("curlibcode"));
			
			//增加学科分类的筛选
			String f_class1 = CommonUtils.xssEncode(StringUtils.trimToEmpty(request.getParameter("f_class1")));
			if (!"".equals(f_class1)){
				filterList.add("f_class1:"+f_class1);
			}
			mav.addObject("f_class1",f_class1);
			
			// Only titles with holdings are ever searched. The hasholding request parameter is
			// only echoed in queryParameter and does not change this filter.
			filterList.add("hasholding:y");
			if (!"".equals(booktype)) {
				filterList.add("booktype:" + booktype);
			}
			if (!"".equals(marcformat)) {
				filterList.add("marcformat:" + marcformat);
			}
			// A blank query becomes match-all. The check is repeated after cleaning, because
			// cleaning can empty the query (for example, an isbn query of "- -").
			if(q.equals("")){
				q = "*:*";
			}
			String queryStr = "";
			//将检索词全部转小写
			if(searchWay.equals("title") || searchWay.equals("title200a") || searchWay.equals("isbn") || searchWay.equals("author")
					|| searchWay.equals("publisher") || searchWay.equals("subject")){
				q = q.toLowerCase();
			}
			if(searchWay.equals("title")|| searchWay.equals("title200a")){
				q = SearchController.cleanForTitle(q);
			}
			// isbn检索词清理
			if(searchWay.equals("isbn")){
				q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");
			}
			//如果q为空，则置为*:*
			if(q.equals("")){
				q = "*:*";
			}else{
				//只对非全文检索的检索词进行特殊字符的转义
				if(!q.equals("*:*")){
					// Only real keywords are escaped. For title, title200a, author and publisher
					// searches, spaces then become '+'.
					q = CommonUtils.escape(q);
					if(searchWay.equals("title") || searchWay.equals("title200a") || searchWay.equals("author") || searchWay.equals("publisher")){
						q = q.replaceAll(" ", "+");
					}
				}
			}
			// Each variant returned by ZHConverter.getComposed becomes one OR clause. Prepending
			// reverses their order. With variants [a, b] and searchWay "title", the result is
			// "title:b OR title:a" after the trailing " OR " is removed.
			String[] composedQueryKeywords = ZHConverter.getComposed(q);
			//使用 分类号，索书号，订单号，题名作为检索串
			if(!searchWay.equals("") && !q.equals("*:*")){
				for(String queryKeyword : composedQueryKeywords){
					// Call-number and order-number keywords are wrapped in quotes to form a
					// phrase. Class and ISBN keywords are lower-cased and stripped of hyphens.
					if(searchWay.equals("callno") || searchWay.equals("orderno")){
						queryKeyword = "\"" + queryKeyword + "\"";//处理特殊字符
					}else if(searchWay.equals("class") || searchWay.equals("isbn")){
						queryKeyword = queryKeyword.toLowerCase().replaceAll("\\-", "");//cleanForClass
					}else if(searchWay.equals("orderno")){
						queryKeyword = queryKeyword.toLowerCase();
					}
					// A comma-separated class keyword expands into alternatives. For example,
					// "k1,k2" becomes "class:k1 OR class:k2".
					if(searchWay.equals("class")){
						queryKeyword=  queryKeyword.replaceAll(",", " OR class:");
					}
					queryStr=searchWay + ":" + queryKeyword + " OR " + queryStr;
					if(!q.equals("*:*")){
						// In this branch the extra title clause is added only when searchWay is
						// "marc".
						if(!searchWay.equals("title") && searchWay.equals("marc")){
							queryStr="title:" + queryKeyword + " OR " + queryStr;
						}
					}
				}
				queryStr = StringUtils.removeEnd(queryStr, " OR ");
			}else{
				// Used when there is no search way or the query is match-all. The variants are
				// OR-ed with no field prefix. Title-prefixed copies are added for keyword searches
				// with no search way, and for any "marc" search.
				for(String queryKeyword : composedQueryKeywords){
					queryStr=queryKeyword + " OR " + queryStr;
				}
				if((!q.equals("*:*") && searchWay.equals("")) || searchWay.equals("marc")){
					for (String queryKeyword : composedQueryKeywords){
						queryStr = "title:" + queryKeyword + " OR " + queryStr;
					}
				}
				queryStr = StringUtils.removeEnd(queryStr, " OR ");
			}

			// Each non-blank curlibcode value becomes an OR-ed clause that is AND-ed with the
			// keyword query. For libraries A and B the result is "(query) AND (curlibcode:A OR
			// curlibcode:B)".
			StringBuffer sbCurLibcode = new StringBuffer();
			if (curLibcodes != null) {
				for(String curLibcode : curLibcodes){
					curLibcode = StringUtils.trimToEmpty(curLibcode);
					if(!curLibcode.equals("")){
						sbCurLibcode.append("curlibcode:" + curLibcode + " OR ");
					}
				}
			}
			if(sbCurLibcode.length() > 0){
				queryStr = "(" + queryStr + ") AND (" + StringUtils.removeEnd(sbCurLibcode.toString(), " OR ") + ")";
			}
		
			QueryParameter queryParameter = new QueryParameter();
			queryParameter.setView(view);
			queryParameter.setCurLibcodes(curLibcodes);
			queryParameter.setHasHolding(hasHolding);
			queryParameter.setQ(q);
			queryParameter.setSearchWay(searchWay);
			queryParameter.setRows(rows);
			queryParameter.setRowsStr(rows+"");
			queryParameter.setStart(start);
			queryParameter.setStartStr(start+"");
			queryParameter.setPage(page);
			queryParameter.setPageStr(page+"");
			queryParameter.setQueryStr(queryStr);
			queryParameter.setFilters(filterList.toArray(new String[0]));
			log.info("composed query str: " + queryStr);
			mav.addObject("booktypeMap", booktypeService.getBooktypeMapWithCache());
			Integer facetLimit = null;
			List<SortFieldPair> sortFieldPairList = new ArrayList<SortFieldPair>();
			FacetOption facetOption = new FacetOption(true);
			facetOption.setFacetLimit(facetLimit);
		 
			log.info("queryStr:" + queryStr);
			// The filters pass through addQuote, so any value that begins with "f_author:" is
			// wrapped in quotes. Sorting uses an empty list and the facet limit is null.
			QueryResponse queryResponse = solrSearchService.solrSearch(null, queryStr, addQuote(filterList.toArray(new String[0]), "f_author"), 
					sortFieldPairList, start, rows, facetOption, null, reader);
			// Dialog requests, with dialogFlag "1", skip the class facet navigation. They also get
			// the bare result list under "results" instead of the full response.
			if(!"1".equals(dialogFlag)){//普通查询才显示分类导航
				
			if(queryResponse != null && queryResponse.getFacetField("f_class1")!=null){
				List<FacetField.Count> countList = queryResponse.getFacetField("f_class1").getValues();
				if(countList!=null){
					List<FacetField.Count> sortList = new ArrayList<FacetField.Count>();
					// Class facet values starting with a digit are dropped. An empty name throws
					// inside the try, and that value is logged and skipped.
					for(FacetField.Count count : countList){
						//首字母为数字，不显示。
						try{
							char firstIndex = count.getName().charAt(0);
							if('0'<=firstIndex&&'9'>=firstIndex){
								continue;
							}else{
								sortList.add(count);
							}
						}catch(Exception e){
							log.error("count.getName().charAt(0) error",e);
						}
					}
					mav.addObject("sortList", sortList);
					mav.addObject("bookStatName2DescMap", bookStatCategoryService.getName2CategorydescMap());
				}
			}
			}
			// QTime covers the time from the start of the handler through the Solr call. It is
			// measured only in this branch.
			long endTime = System.currentTimeMillis();
			long QTime = endTime-startTime;
			mav.addObject("QTime", QTime);
			mav.addObject("queryParameter", queryParameter);
	
			if (queryResponse != null && queryResponse.getResults() != null) {
				if(!"1".equals(dialogFlag)){
					mav.addObject("queryResponse", queryResponse);
				}else{
					mav.addObject("results", queryResponse.getResults());
				}
				
				mav.addObject("numFound", queryResponse.getResults().getNumFound());
				// The page count uses the same ceiling division as the external branch. nextPage
				// stays 1 on the last page or when there are no hits.
				if(queryResponse.getResults().getNumFound() > 0){
				 	long totalPages = 0;
					if(queryResponse.getResults().getNumFound() % rows == 0){
						totalPages = queryResponse.getResults().getNumFound()/rows;
					}else{
						totalPages = queryResponse.getResults().getNumFound()/rows +1;
					}
					if(totalPages > page){
						nextPage = page+1;
					}
				}
			}else{
				// A null response, or one with no results, reports zero hits, leaves nextPage at 1
				// and adds no results.
				mav.addObject("numFound", 0);
			}
			mav.addObject("nextPage", nextPage);
		}
		//add访问者访问轨迹
		VisitLogUtils.createVisitDetail(request , null , VISIT_TYPE);
		
		// Only a non-null return from xssEncode sets the session "source" to the fixed value. The
		// parameter's own value is not stored.
		Object sourceObj = CommonUtils.xssEncode(request.getParameter("source"));
		if(sourceObj != null){
			session.setAttribute("source", "weixin");
		}
		mav.addObject("integration",integration);
		return mav;
	}
	
	/**
	 * Fetches a bestseller list by POST from a fixed endpoint. Each JSON object in "data" becomes
	 * one map of string values for the view.
	 */
	@RequestMapping(value = "/recommon")
	public ModelAndView recommon(HttpServletRequest request,HttpServletResponse response) throws UnsupportedEncodingException {
		ModelAndView mav = new ModelAndView("m/recommon");
		
		
		String url ="http://library-b.example/api/bestseller/expr";
		//1、调用URL
		HttpClientUtil httpClientUtil = new HttpClientUtil();
		Map<String,String> params = new HashMap<String,String>();
		String pageSize = request.getParameter("pageSize");
		String pageNum = request.getParameter("pageNum");
		
		// pageSize and pageNum default only when they are absent. An empty or non-numeric value is
		// forwarded as it is.
		if(pageSize==null) {
			pageSize ="10";
		}
		if(pageNum==null) {
			pageNum = "1";
		}
		params.put("pageSize",pageSize);
		params.put("pageNum",pageNum);
		params.put("onlib","true");
		params.put("netLibs","FG018");
		 
		//2.得到返回内容
		String resultJsonStr = httpClientUtil.doPost(url, params, "UTF-8");
		System.out.println(resultJsonStr);
    
		try {
	    	JSONObject json = new JSONObject(resultJsonStr);
	    	
	    	// A response without "ack", non-JSON text or a null body throws. The catch below
	    	// replaces all of these with a fixed failure message.
	    	boolean ack = json.getBoolean("ack");

	    	if(ack) {
	    		JSONArray data  = json.getJSONArray("data");
	    		
	    		System.out.println(data);
	    		
	    		List<Map<String,String>> listResult = new ArrayList<Map<String,String>>();
	    		
	    		if(data!=null && data.length()>0) {
	    			
	    			
	    			for(int i=0;i<data.length();i++) {
	    				JSONObject jsonObj = (JSONObject) data.get(i);
	    				
	    				Map<String,String> map = new HashMap<String,String>();
	    				 
	    				@SuppressWarnings("rawtypes")
						Iterator<?> iter = jsonObj.keys();
	    				while(iter.hasNext()) {
	    					String key = (String)iter.next();
	    					String value = jsonObj.get(key).toString();
	     				
	    					map.put(key, value);
	     				
	    				}
	    				listResult.add(map);
	    			}
	    			
	    		}
	    		mav.addObject("listResult", listResult);
	    	}else {
	    		// When ack is false, the service's own msg text is shown instead of a list.
	    		String msg = json.getString("msg");
	    		mav.addObject("message", msg);
	    	}
	    	
	    } catch (Exception e) {
	      e.printStackTrace();
	      		mav.addObject("message", "热门图书获取失败");

	    }
		 
		return mav;
	}

	@RequestMapping("/index_welcome")
	public ModelAndView welcomeIndex(HttpServletRequest request, HttpServletResponse response) {
		String showViewPage = "m/index_welcome";
		ModelAndView mav = new ModelAndView(showViewPage);
		String openid = request.getParameter("openid");
		// A blank openid leaves any openid already in the session unchanged.
		if(StringUtils.isNotBlank(openid)){
			request.getSession().setAttribute("openid", openid);
		}
		return mav;
	}

	/**
	 * Returns the trimmed parameter, or "" when the parameter is absent.
	 */
	private String getParamFromReq(HttpServletRequest req, String parameterName){
		return StringUtils.trimToEmpty(req.getParameter(parameterName));
	}

	/**
	 * Wraps the value of each entry prefixed "name:" in double quotes, changing the array in
	 * place. For example, "f_author:Li Ming" becomes "f_author:\"Li Ming\"". A null array or null
	 * entries are left as they are.
	 */
	private String[] addQuote(String[] info, String name) {
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				String s = info[i];
				if (s != null) {
					if (s.startsWith(name + ":")) {
						StringBuffer sb = new StringBuffer(s);
						sb.insert(name.length() + 1, "\"");
						sb.append("\"");
						info[i] = sb.toString();
					}
				}
			}
		}
		return info;
	}

}
