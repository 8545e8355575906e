/*
 * Accepts requests under /websearch, where a cmdACT parameter picks the action, and maps them onto
 * the application's other pages and services, mostly by redirect or forward. The reader entry
 * points log a reader in, either by an MD5 sign over the reader id or by id and password, and
 * store the Reader in the HTTP session under "reader". They answer with a view, a redirect or a
 * short status code. The wapSearch path turns request parameters into a Solr query string and
 * filter set, runs them through SolrSearchService, and renders hits, paging and the final query as
 * hand-built XML. A loan interface writes a reader's current loans as XML straight to the
 * response. Request data is kept only in locals and the session; the injected services are the
 * only other state the handlers share.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.VisitLogUtils;
import com.bravetor.opac.common.ZHConverter;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SortFieldPair;
import com.bravetor.opac.domain.solr.SpellCheckOption;
import com.bravetor.opac.service.BarcodeStructService;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * Spring MVC controller; every handler reads its own parameters and shares no mutable instance
 * state, so concurrent requests do not interfere through this object.
 */
@Controller
public class Opac2AdapterController {
	private final Logger log = LoggerFactory.getLogger(this.getClass());	

	@Autowired
	public SystemOptionService systemOptionService;

	@Autowired
	public SolrSearchService solrSearchService;

	@Autowired
	public ReaderService readerService;

	@Autowired
	private BarcodeStructService barcodeStructService;

	@Autowired
	public LibcodeService libcodeService;

	@Autowired
	public BooktypeService booktypeService;

	// 显示reader_login_for_reg.jsp和reader_register.jsp这两个页面用到的提示
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	
	@Autowired
	private BookService bookService;

	@Autowired
	private LoanService loanService;

	/**
	 * DAO used directly, next to LoanService, for the reader's total debt and earliest loan date
	 * in the rdloan branch of hsInterface.
	 */
	@Autowired
	private LoanDAO loanDao;

	/** 记录访问类别-借书证登录 */
	private static final String VISIT_TYPE = "101";

	/**
	 * The bare /websearch path has no content of its own and always redirects to the index page.
	 */
	@RequestMapping("/websearch")
	public ModelAndView redirectToIndex() {
		return new ModelAndView("redirect:/index");
	}

	@RequestMapping("/websearch/HSInterface")
	public ModelAndView hsInterface(HttpServletRequest request,
			@RequestParam(value = "cmdACT", required = false) String cmdACT,
			@RequestParam(value = "loginid", required = false) String loginid,
			@RequestParam(value = "sign", required = false) String sign,
			@RequestParam(value = "furl", required = false) String furl) {

		// Absent parameters become empty strings, so the equals checks below never see null.
		cmdACT = StringUtils.trimToEmpty(cmdACT);
		loginid = StringUtils.trimToEmpty(loginid);
		sign = StringUtils.trimToEmpty(sign);
		furl=StringUtils.trimToEmpty(furl);
	

		// An empty cmdACT is handled as "login". Any value other than rdloan or login falls
		// through to the rdloan view with all counters left at zero.
		if (cmdACT.equals(""))
			cmdACT = "login";

		// 当前待还图书的数量
		int currentnum = 0;
		// 当前逾期图书的数量
		int duenum = 0;
		// 当前未逾期图书的数量
		int notduenum = 0;
		// 当前在借最早日期
		String earliestdate = "";
		// 读者全部滞纳金
		double cirfee = 0.0;

		// Default view. It is rendered with zeros and an empty date when the sign does not match
		// or no reader has the id.
		ModelAndView mav = new ModelAndView("rdloan");

		// 处理系统接口要显示的信息
	
		if ("rdloan".equals(cmdACT)) {
			
			// 使用ＭＤ５加密过的条码号进行验证，统一为“shoulib条码号interlib”加密
			if (MD5Utils.encode("shoulib" + loginid + "bravetor").equalsIgnoreCase(sign)) {
				System.out.println("equal");
				Reader reader = readerService.getReaderByRdid(loginid);
				if (reader != null) {
					System.out.println("reader is not null");
					// 放到session中
					request.getSession().setAttribute("reader", reader);
					// 当前借阅图书数量
					currentnum = loanService.getCurrentLoanCount(reader.getRdid());
					// 当前逾期图书数量
					duenum = loanService.getOverdueLoanCount(reader.getRdid());
					// 当前未逾期图书数量
					notduenum = currentnum - duenum;
					// 读者欠款
					cirfee = this.loanDao.getReaderDebt(reader.getRdid());
					// 当前在借最早日期
					
					try{
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						earliestdate = sdf.format(this.loanDao.getEarliestdate(reader.getRdid()));
					}
					catch(Exception e){
						log.error(e.getMessage());
					}
				}
			}
		} else if ("login".equals(cmdACT)) {
			// The redirect to the current loan list is set before the sign check, so a failed sign
			// or unknown reader still redirects there, only without a reader in the session.
			mav.setViewName("redirect:/loan/currentLoanList");
			
			// 通过加密验证，使用ＭＤ５加密过的条码号进行验证，统一为“shoulib条码号interlib”加密
			// hslib外部调用
			if ((MD5Utils.encode("shoulib" + loginid + "bravetor").equalsIgnoreCase(sign)) || (MD5Utils.encode("hslib" + loginid + "bravetor").equalsIgnoreCase(sign))) {
				// 跳转到我的图书馆页面
				// 系统接口登陆
				Reader reader = readerService.getReaderByRdid(loginid);
				if (reader != null) {
					// 获取登录者IP
					String hostIp = ClientVisitUtils.getRemortIP(request);
					// The client IP is stored on the Reader before it goes into the session, so
					// later pages can read it from there.
					reader.setRdHostIp(hostIp);

					// 把登入的读者信息保存到session中
					request.getSession().setAttribute("reader", reader);
					
					// 如果传过来的F_URL不为空，说明要先跳转到此URL地址
					if (CommonUtils.isLocalUrl(furl)) {
						mav.setViewName("redirect:" + furl);
					}
				}
			}
			// Returns early, so the login redirect never carries the loan counters added below.
			return mav;
		}


		// Only the rdloan view and the fall-through case reach here.
		mav.addObject("currentnum", currentnum);
		mav.addObject("duenum", duenum);
		mav.addObject("notduenum", notduenum);
		mav.addObject("earliestdate", earliestdate);
		mav.addObject("cirfee", cirfee);

		return mav;
	}

	/**
	 * 兼容口袋图书馆借阅证直接登录
	 * URL:/websearch/WuhanReaderLogin
	 * @param uid 登录借阅证条码号
	 * @param pwd 登录密码
	 * @param backurl 登陆成功后的跳转URL
	 * @param response
	 * @param session
	 */
	@RequestMapping("/websearch/WuhanReaderLogin")
	public void getReaderByRdRegisterName(
			@RequestParam(value = "uid", required = false) String uid,
			@RequestParam(value = "pwd", required = false) String pwd,
			@RequestParam(value = "backurl", required = false) String backurl,
			HttpServletResponse response, HttpSession session) {

		// Writes a plain status code instead of a view. "0000" means uid or pwd is missing, "0001"
		// means no reader has that id, "0002" means the password check failed, and "1111" means
		// success when no local backurl was given.
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = null;

		if (StringUtils.trimToEmpty(uid).equals("") || StringUtils.trimToEmpty(pwd).equals("")) {
			try {
				out = response.getWriter();
				out.write("0000");
				out.flush();
				out.close();
			} catch (Exception e) {
				log.error(e.getMessage());
			}
			return;
		}

		// A Reader carrying only the submitted id and password is built for readerService.login.
		// The session later gets the full record loaded by id instead.
		Reader loginReader = new Reader();
		loginReader.setRdid(uid);
		loginReader.setRdPasswd(pwd);

		// The reader is looked up before the password check, so an unknown id gives "0001" and
		// never reaches login.
		Reader reader = readerService.getReaderByRdid(uid);
		if (reader != null) {
			List<String> messages = new ArrayList<>();
			if (readerService.login(loginReader, messages, false)) {
				// Set before the response is chosen, so both the "1111" reply and the redirect
				// leave the reader logged in.
				session.setAttribute("reader", reader);
				// A backurl that CommonUtils.isLocalUrl rejects, including an empty one, gives the
				// "1111" text. Only an accepted URL causes a redirect.
				if(!CommonUtils.isLocalUrl(backurl)){
					try {
						out = response.getWriter();
						out.write("1111");
						out.flush();
						out.close();
					} catch (Exception e) {
						log.error(e.getMessage());
					}
					return;  
				}else{  
					try {  
						response.sendRedirect(backurl);  
					} catch (IOException e) {  
						log.error(e.getMessage());  
					}  
				}  
			} else {
				try {
					out = response.getWriter();
					out.write("0002");
					out.flush();
					out.close();
				} catch (Exception e) {
					log.error(e.getMessage());
				}
			}
		} else {
			try {
				out = response.getWriter();
				out.write("0001");
				out.flush();
				out.close();
			} catch (Exception e) {
				log.error(e.getMessage());
			}
		}
	}

	/**
	 * URL:/websearch/bookSearch
	 */
	@RequestMapping("/websearch/bookSearch")
	public ModelAndView handleBookSearchRequest(HttpServletRequest request, HttpServletResponse response) {
		// cmdACT chooses one of five behaviours. Any other value, or a branch whose checks fail,
		// ends in the index redirect at the bottom.
		String cmdACT = StringUtils.trimToEmpty(request.getParameter("cmdACT"));

		if (cmdACT.equals("detailmarc")) {
			String bookrecno = StringUtils.trimToEmpty(request.getParameter("bookrecno"));
			// An empty bookrecno does not return here; it falls through to the index redirect.
			if (!bookrecno.equals(""))
				return new ModelAndView("redirect:/book/" + bookrecno);
		} else if (cmdACT.equals("wapSearch")) {
			// The XML is written straight to the response. Returning null keeps any view from
			// being rendered over it.
			String resultXML = wapSearchAdapter(request);
			response.setContentType("text/xml; charset=UTF-8");
			try {
				response.getWriter().write(resultXML);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		} else if (cmdACT.equals("list")) {
			return handleBookSearch(request);
		} else if (cmdACT.equals("searchLOGIN")) {
			// 用户登录页面
			String xsl = StringUtils.trimToEmpty(request.getParameter("xsl"));
			// With no xsl given, the login page variant is used.
			if (StringUtils.isBlank(xsl)) {
				xsl = "linkRdLogin.xsl";
			}
			String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");

			if (xsl.equals("linkRdLogin.xsl")) {
				Object sessionReader = request.getSession().getAttribute("reader");
				ModelAndView mav = new ModelAndView("opac2login_adapter");
				// Barcode-rule data is added only for visitors not yet logged in, and branch
				// library info only when the rule is in use.
				if (sessionReader == null) {
					// 获取借阅证规则，是否显示条码号和图书分馆
					boolean useBarcodeRule = barcodeStructService.useBarcodeRule();
					mav.addObject("useBarcodeRule", useBarcodeRule);
					if(useBarcodeRule){
						mav.addObject("libcodeInfoList", libcodeService.getLibcodeSimpleInfoList()); //获取所有的图书馆分馆信息
					}
				} 

				// The configured GLOBAL_LIBRARY_CODE picks a site-specific login view. Other codes
				// keep opac2login_adapter.
				if ("P4FJ0595013".equals(globalLibraryCode)) {
					//晋江
					mav.setViewName("opac2login_adapter_jinjiang");
				} else if ("P1HBE027004".equals(globalLibraryCode)) {
					//襄阳
					mav.setViewName("opac2login_adapter_hubei");
				}
				return mav;
			} else {
				// Every xsl other than linkRdLogin.xsl shows the link-search page, with the xsl
				// value passed to the view.
				ModelAndView mav = new ModelAndView("opac2linkSearch_adapter");

				if ("P1HBE027004".equals(globalLibraryCode)) {
					mav.setViewName("opac2linkSearch_adapter_hubei");
				}
				mav.addObject("xsl", xsl);
				return mav;
			}
		} else if (cmdACT.equals("simpleSearch")) {
			String xsl = StringUtils.trimToEmpty(request.getParameter("xsl"));
			// The express search page is shown only for a non-empty xsl other than
			// simpleSearch.xsl. Those two cases fall through to the index redirect.
			if (!xsl.equals("simpleSearch.xsl") && !xsl.equals("")) {
				// 简单检索页面
				ModelAndView mav = new ModelAndView("search_index_express");

				// 获取所有藏书库信息
				List<Booktype> booktypes = booktypeService.getBooktypeList();
				mav.addObject("booktypes", booktypes);

				// 获取对外公开出版日期
				mav.addObject("pubdateYears", this.createPubdateYears());

				return mav;
			}
		}

		return new ModelAndView("redirect:/index");
	}

	@RequestMapping("/websearch/bookSearchWithCtrlno")
	public ModelAndView handleBookSearchWithCtrlno(HttpServletRequest request) {

		String cmdACT = StringUtils.trimToEmpty(request.getParameter("cmdACT"));

		if (cmdACT.equals("detailmarc")) {
			String bookrecno = "";
			String controlNo = StringUtils.trimToEmpty(request.getParameter("controlNo"));
			// The control number is resolved through BookService. A null or empty result leaves
			// the method, which then returns null.
			bookrecno = bookService.getBookrecnoByControlNo(controlNo);

			if (bookrecno != null && !bookrecno.equals(""))
				return new ModelAndView("redirect:/book/" + bookrecno);
		}

		// Reached for any other cmdACT, or when no book matches the control number. No
		// ModelAndView is returned.
		return null;
	}

	/**
	 * 生成对外公开的年份list
	 *
	 * @return [上限-当前自然年]
	 */
	public String[] createPubdateYears() {
		// Fixed lower bound of the year list; createPubdateLimit clamps to the same 1900.
		int minYear = 1900;
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// One slot per year from 1900 to the current year inclusive, so the length is currentYear
		// − 1899.
		String[] years = new String[currentYear - minYear + 1];

		// 从大到小排列
		for (int i = 0, y = currentYear; y >= minYear; i++, y--) {
			years[i] = String.valueOf(y);
		}

		return years;
	}

	/**
	 * 简单检索-包括：关键词和字段限定
	 */
	public ModelAndView handleBookSearch(HttpServletRequest request) {
		// col1 and val1 carry the search field and the term. The field name is mapped to the
		// current search-way names first.
		String searchWay = StringUtils.trimToEmpty(request.getParameter("col1"));
		// 转换检索途径
		searchWay = covertOpac2SearchWayToOpac3(searchWay);

		String q = StringUtils.trimToEmpty(request.getParameter("val1"));
		String booktype = StringUtils.trimToEmpty(request.getParameter("booktype"));

		// 编码检索词, 防止出现空格检索词无法跳转
		try {
			// Encoding keeps spaces and reserved characters from breaking the redirect URL; a term
			// "a b" becomes "a+b". If encoding fails, the raw term is used.
			q = URLEncoder.encode(q, "utf-8");
		} catch (Exception e) {
		}

		// hasholding=1 is always sent. booktype is added only when not blank and is appended
		// without encoding.
		String redirectUrl = "redirect:/search?hasholding=1&searchWay=" + searchWay + "&q=" + q;
		if (org.apache.commons.lang.StringUtils.isNotBlank(booktype)) {
			redirectUrl += "&booktype=" + booktype;
		}

		return new ModelAndView(redirectUrl);
	}

	/**
	 * 将opac 2.0的检索途径转换成opac 3.0的
	 *
	 * @param searchWay
	 * @return
	 */
	public String covertOpac2SearchWayToOpac3(String searchWay) {
		// Null passes through as null. Callers in this class pass trimmed, non-null values.
		if (searchWay == null)
			return null;

		// 转换检索途径
		if (searchWay.equals("order"))
			searchWay = "orderno";
		else if (searchWay.equals("publish"))
			searchWay = "publisher";

		return searchWay;
	}

	/**
	 * 提取检索项最大的序号
	 *
	 * @param request
	 * @return
	 */
	public int extractMaxIndex(HttpServletRequest request) {
		// The names are copied into a list first, then scanned for the searchName prefix.
		Enumeration<String> enume = request.getParameterNames();
		List<String> list = new ArrayList<>();

		while (enume.hasMoreElements()) {
			list.add(enume.nextElement());
		}

		int maxIndex = 0;
		String term = "searchName";
		for (String name : list) {
			if (name.startsWith(term)) {
				// The suffix after "searchName" is the index. The bare name "searchName" has an
				// empty suffix and counts as 0.
				String indexNumStr = StringUtils.trimToEmpty(name.substring(term.length()));

				int indexNum = 0;
				if (!indexNumStr.equals("")) {
					try {
						// A non-numeric suffix such as "searchNameX" is logged and counted as 0,
						// so it cannot raise the maximum.
						indexNum = Integer.parseInt(indexNumStr);
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
					}
				}

				maxIndex = Math.max(maxIndex, indexNum);
			}
		}

		// Returns a count, not an index. With searchName0 and searchName2 present, the max is 2
		// and 3 is returned, so callers loop over indexes 0 to 2. With no such parameters it
		// returns 1.
		return maxIndex + 1;
	}

	/**
	 * 将字符串转换成整数
	 *
	 * @param srcStr
	 * @param defaultNumber
	 * @return
	 */
	public int covert2Int(String srcStr, int defaultNumber) {
		// Null or blank input returns defaultNumber. Text that does not parse, such as "abc", logs
		// a stack trace and also returns defaultNumber.
		String tempStr = StringUtils.trimToEmpty(srcStr);
		int result = defaultNumber;

		if (!tempStr.equals("")) {
			try {
				result = Integer.parseInt(tempStr);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Adds "field:value" only for a non-empty value. fieldValue must not be null and is not
	 * trimmed here.
	 */
	public void wrapQueryParameter(List<String> filterList, String fieldName, String fieldValue) {
		if (!fieldValue.equals(""))
			filterList.add(fieldName + ":" + fieldValue);
	}

	/**
	 * Same as the List version, but the Set drops a filter added twice.
	 */
	public void wrapQueryParameter(Set<String> filterList, String fieldName, String fieldValue) {
		if (!fieldValue.equals(""))
			filterList.add(fieldName + ":" + fieldValue);
	}

	/**
	 * Each element is trimmed first, so null and blank elements are skipped. A null array adds
	 * nothing.
	 */
	public void wrapQueryParameter(Set<String> filterList, String fieldName, String[] fieldValues) {
		if (fieldValues != null) {
			for (String fieldValue : fieldValues) {
				fieldValue = StringUtils.trimToEmpty(fieldValue);
				if (!fieldValue.equals(""))
					filterList.add(fieldName + ":" + fieldValue);
			}
		}
	}

	/**
	 * Maps each value to itself under facetFieldKey, so a value can be checked by key lookup. A
	 * null array still stores an empty map under the key.
	 */
	public void wrapFacetedValueMap(Map<String, Map<String, String>> facetedValueMap, String facetFieldKey, String[] facetedValues) {
		Map<String, String> facetValueMap = new HashMap<>();
		if (facetedValues != null) {
			for (String facetedValue : facetedValues) {
				facetValueMap.put(facetedValue, facetedValue);
			}
		}
		facetedValueMap.put(facetFieldKey, facetValueMap);
	}
	/**
	 * 处理开始年份和结束年份，为空或者非年份的处理，并产生一个年份数组
	 *
	 * @param startPubdateStr
	 * @param endPubdateStr
	 * @return
	 */
	public String[] createPubdateLimit(String startPubdateStr, String endPubdateStr) {
		// Years are capped at the current calendar year read at call time.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		String[] pubdates = null;

		startPubdateStr = StringUtils.trimToEmpty(startPubdateStr);
		endPubdateStr = StringUtils.trimToEmpty(endPubdateStr);

		Integer startPubdate = null;
		// An unparsable start is logged and treated as absent, just like an empty one.
		if (!startPubdateStr.equals("")) {
			try {
				startPubdate = Integer.parseInt(startPubdateStr);
			} catch (NumberFormatException e) {
				log.error("parse startPubdate error, startPubdate: " + startPubdateStr, e);
			}
		}
		// 出版日期下限
		if (startPubdate != null && startPubdate < 1900)
			startPubdate = 1900;

		Integer endPubdate = null;
		if (!endPubdateStr.equals("")) {
			try {
				endPubdate = Integer.parseInt(endPubdateStr);
			} catch (NumberFormatException e) {
				log.error("parse endPubdate error, endPubdate: " + endPubdateStr, e);
			}
		}
		// 出版日期上限
		if (endPubdate != null && endPubdate > currentYear)
			endPubdate = currentYear;

		Integer singleYear = null;
		// With no usable bound, an empty array is returned, so the caller adds no pubdate clause.
		if (startPubdate == null && endPubdate == null) {
			singleYear = null;

			pubdates = new String[] {};
		} else if (startPubdate != null && endPubdate != null) {
			if (startPubdate == endPubdate) {
				singleYear = startPubdate;

				pubdates = new String[] { String.valueOf(singleYear) };
			} else {
				// Reversed bounds are swapped. start 1995 with end 1993 yields "1993", "1994",
				// "1995" in ascending order.
				int min = startPubdate < endPubdate ? startPubdate : endPubdate;
				int max = startPubdate > endPubdate ? startPubdate : endPubdate;

				List<String> list = new ArrayList<>();
				for (int i = min; i <= max; i++) {
					list.add(String.valueOf(i));
				}

				pubdates = list.toArray(new String[0]);
			}
		} else {
			// With only one bound, that single year is the whole limit; no open-ended range is
			// built.
			singleYear = startPubdate == null ? endPubdate : startPubdate;

			pubdates = new String[] { String.valueOf(singleYear) };
		}

		return pubdates;
	}

	/**
	 * Wraps the value part of every "name:..." entry in double quotes, in place. "f_author:Smith
	 * J" becomes f_author:"Smith J". Other entries and a null array pass through.
	 */
	private String[] addQuote(String[] info, String name) {
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				String s = info[i];
				if (s != null && s.startsWith(name + ":")) {
					// The quote is inserted right after the colon, at offset name.length() + 1,
					// and a closing quote is appended at the end.
					StringBuffer sb = new StringBuffer(s);
					sb.insert(name.length() + 1, "\"");
					sb.append("\"");
					info[i] = sb.toString();
				}
			}
		}
		return info;
	}

	/**
	 * wap端检索
	 *
	 * 针对opac-2.0的查询格式进行的兼容性修改
	 *
	 * @param request
	 */
	public String wapSearchAdapter(HttpServletRequest request) {
		// 与高级检索相关的配置
		int maxIndex = extractMaxIndex(request);
		// The three lists stay index-aligned. Entry i holds searchName i, searchKey i and logical
		// i, with defaults filled in for missing values.
		List<String> searchWayList = new ArrayList<>();
		List<String> searchKeywordList = new ArrayList<>();
		List<String> searchLogicalList = new ArrayList<>();

		// 判断是否有高级检索的输入
		boolean isAdvancedSearch = false;
		for (int i = 0; i < maxIndex; i++) {
			String searchKeyword = StringUtils.trimToEmpty(request.getParameter("searchKey" + i));
			// Advanced mode is on as soon as any indexed searchKey is non-empty. Otherwise the
			// single searchKey/searchName pair below is used.
			isAdvancedSearch = isAdvancedSearch || !searchKeyword.equals("");

			String searchWay = StringUtils.trimToEmpty(request.getParameter("searchName" + i));
			searchWay = covertOpac2SearchWayToOpac3(searchWay);

			// A missing field name defaults to marc, and a missing logical operator defaults to
			// AND, upper-cased later.
			searchWay = searchWay.equals("") ? "marc" : searchWay;
			String logical = StringUtils.trimToEmpty(request.getParameter("logical" + i));
			logical = logical.equals("") ? "AND" : logical;

			searchWayList.add(searchWay);
			searchKeywordList.add(searchKeyword);
			searchLogicalList.add(logical.toUpperCase());
		}

		// 是否要为高级检索部分添加括号
		String quot = StringUtils.trimToEmpty(request.getParameter("inside"));
		// 记录solr查询时间
		long startTime = System.currentTimeMillis();

		// 查询类别
		String queryType = StringUtils.trimToEmpty(request.getParameter("queryType"));

		boolean isFacet = false;
		String q = StringUtils.trimToEmpty(request.getParameter("searchKey"));

		try {
			// The term is URL-decoded once more here, so a value that reached the request still
			// percent-encoded becomes plain text.
			q = URLDecoder.decode(q, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			log.error("编码检索词错误:[" + q + "]", e);
		}

		String scway = request.getParameter("scWay");
		String searchWay = StringUtils.trimToEmpty(request.getParameter("searchName"));
		searchWay = covertOpac2SearchWayToOpac3(searchWay);
		// An empty term becomes the Solr match-all query "*:*".
		if (q.equals("")) {
			q = "*:*";
		} else if (scway != null && scway.equals("full") &&
				(searchWay.equals("") || searchWay.equals("marc") || searchWay.equals("title") || searchWay.equals("author") || searchWay.equals("publisher"))) {
			// 如果是精确短语, 并且单字段为空或检索字段为marc, title, author, publisher, 进行双引号包裹操作
			// 注意这里的scway和searchName参数不要改成opac-3.0的值, 为后续的高级检索相关的参数做准备
			q = CommonUtils.escape(q);

			// 双引号保持对检索词中括号的解析
			q = "\"" + q + "\"";
		}

		// Repeated multi-value parameters are reduced to distinct values before they become
		// filters.
		String[] booktypes = CommonUtils.removeRepeatedItems(request.getParameterValues("booktype"));
		String[] marcformats = CommonUtils.removeRepeatedItems(request.getParameterValues("marcformat"));

		// 每页显示条数
		int rows = covert2Int(request.getParameter("rownum"), 10);
		// rownum is clamped to 1..1000: "0" or a non-number gives 10, and 5000 gives 1000.
		rows = rows < 1 ? 10 : rows;
		rows = rows > 1000 ? 1000 : rows;
		// 读取数据开始索引位置
		int start = covert2Int(request.getParameter("start"), 0);
		int page = covert2Int(request.getParameter("offset"), 1);
		page = page < 1 ? 1 : page;
		// The start parameter's value is replaced here. With rows 20 and offset 3 the Solr start
		// is (3 − 1) × 20 = 40.
		start = (page - 1) * rows;

		// orderSign "true" maps to desc and "false" to asc. Other values pass through, and a sort
		// field given with no order defaults to desc.
		String sortWay = StringUtils.trimToEmpty(request.getParameter("sortSign"));
		String sortOrder = StringUtils.trimToEmpty(request.getParameter("orderSign"));
		// true=xxx, 降序, 来自opac-2.0
		if (sortOrder.equals("true"))
			sortOrder = "desc";
			// false=xxx, 升序, 来自opac-2.0
		else if (sortOrder.equals("false"))
			sortOrder = "asc";

		// 有排序字段但未指定排序方式时默认降序
		if (!sortWay.equals("") && sortOrder.equals(""))
			sortOrder = "desc";

		String hasHolding = StringUtils.trimToEmpty(request.getParameter("hasholding"));
		// 为了适应opac-2.0的逻辑, y为有馆藏, 不传为无限制
		if (!hasHolding.equals("y"))
			hasHolding = "";

		String[] libcodes = CommonUtils.removeRepeatedItems(request.getParameterValues("libcode"));
		String[] curLibcodes = CommonUtils.removeRepeatedItems(request.getParameterValues("curlibcode"));
		String curlocalsStr = StringUtils.trimToEmpty(request.getParameter("curlocals"));
		String[] curlocals = null;
		if (!curlocalsStr.equals(""))
			curlocals = curlocalsStr.split(":");
		String[] curLocals = curlocals == null ? null : CommonUtils.removeRepeatedItems(curlocals);
		CommonUtils.removeRepeatedItems(request.getParameterValues("state"));

		String[] pubdates = null;
		String startPubdateStr = request.getParameter("startPubdate");
		String endPubdateStr = request.getParameter("endPubdate");
		// Both bounds may be null; createPubdateLimit then returns an empty array.
		pubdates = this.createPubdateLimit(startPubdateStr, endPubdateStr);

		/**
		 * 查询类型
		 *
		 * 标准检索:standard
		 * 新书推荐:newpub
		 */
		String searchType = StringUtils.trimToEmpty(request.getParameter("searchType"));
		// newpub changes the sort order further down. Any other value uses the standard sort.
		if (searchType.equals(""))
			searchType = "standard";

		// 天数限制
		String limitDaysStr = StringUtils.trimToEmpty(request.getParameter("limitDays"));
		Integer limitDays = null;
		// An unparsable limitDays is logged and ignored, so no indate filter is added.
		if (!limitDaysStr.equals("")) {
			try {
				limitDays = Integer.parseInt(limitDaysStr);
			} catch (NumberFormatException e) {
				log.error("parse limitDays error, limitDays: " + limitDaysStr, e);
			}
		}

		// 是否需要拼写检查
		String spellCheckQ = null;

		String queryStr = "";
		// 处理高级检索的查询
		if (isAdvancedSearch) {
			int maxSearchIndex = searchWayList.size();
			for (int i = 0; i < maxSearchIndex; i++) {
				String searchWayTemp = searchWayList.get(i);
				String searchKeywordTemp = searchKeywordList.get(i);

				// The field decides how the term is normalised. For class and isbn it is
				// lower-cased with hyphens removed, so "7-111-X" becomes "7111x".
				if (searchWayTemp.equals("callno") || searchWayTemp.equals("orderno")) {
					searchKeywordTemp = CommonUtils.escape(searchKeywordTemp);
				} else if (searchWayTemp.equals("class") || searchWayTemp.equals("isbn")) {
					searchKeywordTemp = searchKeywordTemp.toLowerCase().replaceAll("\\-", "");
				} else if (searchWayTemp.equals("orderno")) {
					searchKeywordTemp = searchKeywordTemp.toLowerCase();
				}

				// Each operator joins the previous term to this one. It is taken from index i − 1
				// and added only when both sides are non-empty. searchKey0=a, searchKey1=b,
				// logical0=OR gives " (title:a) OR (author:b) ".
				if (i > 0 && !queryStr.equals("") && !searchKeywordTemp.equals(""))
				// 左开右闭, 上一个的逻辑符号
					queryStr += searchLogicalList.get(i - 1);

				if (!searchKeywordTemp.equals("")) {
					// ZHConverter.getComposed returns the variants searched for a term. A single
					// variant gives one clause, several give an OR group.
					String[] composedQueryKeywords = ZHConverter.getComposed(searchKeywordTemp);
					if (1 == composedQueryKeywords.length) {
						// callno values are quoted as a phrase after escaping. Other fields get
						// the escaped term unquoted.
						if (searchWayTemp.equals("callno"))
							queryStr += " (" + searchWayTemp + ":\"" + CommonUtils.escape(searchKeywordTemp) + "\") ";
						else
							queryStr += " (" + searchWayTemp + ":" + CommonUtils.escape(searchKeywordTemp) + ") ";
					} else {
						String singleQueryTerm = "";
						// Each clause is put in front of the previous string, so the group lists
						// variants in reverse order, and the trailing " OR " is removed
						// afterwards.
						for (String queryKeyword : composedQueryKeywords) {
							if (searchWayTemp.equals("callno"))
								singleQueryTerm = searchWayTemp + ":\"" + CommonUtils.escape(queryKeyword) + "\" OR " + singleQueryTerm;
							else
								singleQueryTerm = searchWayTemp + ":" + CommonUtils.escape(queryKeyword) + " OR " + singleQueryTerm;
						}

						singleQueryTerm = StringUtils.removeEnd(singleQueryTerm, " OR ");
						queryStr += " (" + singleQueryTerm + ") ";
					}
				}

				// 对查询串添加小括号
				if (i == 1 && !queryStr.equals("") && !quot.equals("")) {
					queryStr = " (" + queryStr + ") ";
				}
			}
		} else {
			// Simple mode: one term over one field, or over the default fields when no field is
			// given.
			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			if (searchWay.equals("") || q.equals("*:*")) {
				// For no field, or match-all, the bare variants are ORed. The loop prepends, so
				// the trailing " OR " is removed below.
				for (String queryKeyword : composedQueryKeywords) {
					queryStr = queryKeyword + " OR " + queryStr;
				}

				// title: clauses are added in front of the bare ones when a real term has no
				// field, or when the field is marc.
				if (!q.equals("*:*") && searchWay.equals("") || searchWay.equals("marc")) {
					for (String queryKeyword : composedQueryKeywords) {
						queryStr = "title:" + queryKeyword + " OR " + queryStr;
					}
				}

				queryStr = StringUtils.removeEnd(queryStr, " OR ");
				// Spell-check text is set for bare and match-all queries; the option itself is
				// turned off below.
				spellCheckQ = q;
			} else {
				for (String queryKeyword : composedQueryKeywords) {
					// Each variant is normalised for its field. callno and orderno are quoted so
					// terms with hyphens, slashes or spaces match as one phrase.
					if (searchWay.equals("callno") || searchWay.equals("orderno")) {
						// 匹配编码/索书号时, 前后加上双引号以支持连字符如: "L1033/93 M199m"
						queryKeyword = "\"" + CommonUtils.escape(queryKeyword) + "\"";
					} else if (searchWay.equals("class") || searchWay.equals("isbn")) {
						queryKeyword = queryKeyword.toLowerCase().replaceAll("\\-", "");
					} else if (searchWay.equals("orderno")) {
						queryKeyword = queryKeyword.toLowerCase();
					}

					queryStr = searchWay + ":" + queryKeyword + " OR " + queryStr;

					if (q.equals("*:*") || searchWay.equals("title")) {
					} else if (searchWay.equals("marc")) {
						// For marc, a title: clause for the same variant goes in front of the marc
						// clause.
						queryStr = "title:" + queryKeyword + " OR " + queryStr;
					}
				}

				queryStr = StringUtils.removeEnd(queryStr, " OR ");

				// Spell-check text is kept only for the text fields listed; code-like fields such
				// as isbn or callno get none.
				if (searchWay.equals("marc") || searchWay.equals("title") || searchWay.equals("author") || searchWay.equals("subject") || searchWay.equals("publisher"))
					spellCheckQ = q;
			}
		}

		SpellCheckOption spellCheckOption = new SpellCheckOption();
		// Spell checking is turned off for this path; the count and text are set but not acted on.
		spellCheckOption.setSpellCheckOn(false);
		spellCheckOption.setCount(10);//wap端不进行纠错
		spellCheckOption.setQ(spellCheckQ);

		// 当前所在馆过滤
		StringBuffer sbCurLibcode = new StringBuffer();
		if (curLibcodes != null) {
			for (String curLibcode : curLibcodes) {
				curLibcode = StringUtils.trimToEmpty(curLibcode);
				if (!curLibcode.equals(""))
					sbCurLibcode.append("curlibcode:" + curLibcode + " OR ");
			}
		}

		// The main query is parenthesised and ANDed with the OR group: "(X) AND (curlibcode:A OR
		// curlibcode:B)".
		if (sbCurLibcode.length() > 0)
			queryStr = "(" + queryStr + ") AND " + "(" + StringUtils.removeEnd(sbCurLibcode.toString(), " OR ") + ")";

		// 当前所在处过滤
		StringBuffer sbCurLocals = new StringBuffer();
		if (curLocals != null) {
			for (String curLocal : curLocals) {
				curLocal = StringUtils.trimToEmpty(curLocal);
				if (!curLocal.equals(""))
					sbCurLocals.append("curlocal:" + curLocal + " OR ");
			}
		}

		// Location limits wrap the query built so far again, so they apply on top of any branch
		// limit.
		if (sbCurLocals.length() > 0)
			queryStr = "(" + queryStr + ") AND " + "(" + StringUtils.removeEnd(sbCurLocals.toString(), " OR ") + ")";

		// 出版日期
		StringBuffer sbPubdate = new StringBuffer();
		if (pubdates != null) {
			for (String pubdate : pubdates) {
				pubdate = StringUtils.trimToEmpty(pubdate);

				if (!pubdate.equals("")) {
					// A trailing * makes each year a prefix match on f_pubdate, so "1995" also
					// matches longer values that start with it.
					sbPubdate.append("f_pubdate:" + pubdate + "* OR ");
				}
			}
		}

		// When a branch clause was added, the pubdate clause is appended without new parentheses
		// around the existing query.
		if (sbPubdate.length() > 0) {
			if (sbCurLibcode.length() > 0)
				queryStr += " AND " + "(" + StringUtils.removeEnd(sbPubdate.toString(), " OR ") + ")";
			else
				queryStr = "(" + queryStr + ") AND " + "(" + StringUtils.removeEnd(sbPubdate.toString(), " OR ") + ")";
		}

		String sortStr = "";
		if (!sortWay.equals(""))
			sortStr = sortWay + " " + sortOrder;

		/**
		 * Process filters
		 */
		String[] filters = null;
		// A HashSet drops duplicate filters, but it does not keep them in the order they were
		// added.
		Set<String> filterList = new HashSet<>();
		this.wrapQueryParameter(filterList, "booktype", booktypes);
		this.wrapQueryParameter(filterList, "marcformat", marcformats);
		this.wrapQueryParameter(filterList, "libcode", libcodes);

		if (hasHolding.equals("y")) {
			filterList.add("hasholding:y");
		}

		if (limitDays != null)
			this.wrapQueryParameter(filterList, "indate", CommonUtils.getLimitDaysQuery(limitDays));


		filters = filterList.toArray(new String[0]);

		log.info("composed query str: " + queryStr);

		Integer facetLimit = null;
		List<SortFieldPair> sortFieldPairList = new ArrayList<>();
		// newpub sorts by indate, then pubdate_sort, both descending, and ignores sortSign.
		// Otherwise sortSign is used; any order other than "desc" is ascending.
		if (searchType.equals("newpub")) {
			// indate倒序, 同入藏日期的图书按pubdate_sort倒序
			sortFieldPairList.add(new SortFieldPair("indate", SolrQuery.ORDER.desc));
			sortFieldPairList.add(new SortFieldPair("pubdate_sort", SolrQuery.ORDER.desc));
		} else if (!sortWay.equals("")) {
			sortFieldPairList.add(new SortFieldPair(sortWay, sortOrder.equals("desc") ? SolrQuery.ORDER.desc : SolrQuery.ORDER.asc));
		}

		// isFacet is false and facetLimit is null on this path, so no facet options are set.
		FacetOption facetOption = new FacetOption(isFacet);
		facetOption.setFacetLimit(facetLimit);

		// Any f_author filters are phrase-quoted by addQuote before the query runs.
		QueryResponse queryResponse = this.solrSearchService.solrSearch(queryType, queryStr, addQuote(filters, "f_author"), sortFieldPairList, start, rows, facetOption, spellCheckOption,
				null);

		long endTime = System.currentTimeMillis();

		// 生成返回的XML
		String resultXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ROWSET>";
		// Hit rows come first, then NAVBAR and SESSION, all inside one ROWSET root.
		resultXML += covertResponse2XML(queryResponse, rows, page);

		int numFound = (int) queryResponse.getResults().getNumFound();
		// Ceiling division: 45 hits at 10 rows per page gives 4 pages plus 1 for the remainder, so
		// 5.
		int pages = numFound / rows;
		if (numFound % rows != 0)
			pages += 1;
		String navbarXML = "<NAVBAR><TOTALROWS>" + numFound + "</TOTALROWS><PAGEROWS>" + rows + "</PAGEROWS><PAGES>" + pages + "</PAGES><CURPAGE>" + page + "</CURPAGE></NAVBAR>";

		// Each "]]>" in the query is split across two CDATA sections, so the text cannot close the
		// section early. FILTERESCAPED also doubles every backslash.
		String sessionXML = "<SESSION><CLASSNAME></CLASSNAME><ISFASTSEARCH>true</ISFASTSEARCH><MILLISECONDS>" + (endTime - startTime) + "</MILLISECONDS><CURPAGE>" + page
				+ "</CURPAGE><FILTER><![CDATA[" + queryStr.replace("]]>", "]]]]><![CDATA[>") + "]]></FILTER><FILTERESCAPED><![CDATA[" + queryStr.replaceAll("\\\\", "\\\\\\\\").replace("]]>", "]]]]><![CDATA[>") + "]]></FILTERESCAPED><SORTSIGN>" + StringEscapeUtils.escapeXml(sortWay)
				+ "</SORTSIGN><ORDERSIGN>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(request.getParameter("orderSign"))) + "</ORDERSIGN></SESSION>";

		resultXML += navbarXML + sessionXML + "</ROWSET>";
		return resultXML;
	}

	public String covertResponse2XML(final QueryResponse queryResponse, int rows, int currentPage) {
		StringBuffer sb = new StringBuffer();

		// A null response yields an empty string, so no ROW elements are written.
		if (queryResponse != null) {
			int count = 0;

			SolrDocumentList solrDocumentList = queryResponse.getResults();
			for (SolrDocument solrDocument : solrDocumentList) {
				// Each *_meta field is read as a String and trimmed. A missing field becomes an
				// empty element.
				Map<String, Object> bookInfo = solrDocument.getFieldValueMap();

				String bookrecno = StringUtils.trimToEmpty((String) bookInfo.get("id"));
				String title = StringUtils.trimToEmpty((String) bookInfo.get("title_meta"));
				String author = StringUtils.trimToEmpty((String) bookInfo.get("author_meta"));
				String pubdate = StringUtils.trimToEmpty((String) bookInfo.get("pubdate_meta"));
				String publisher = StringUtils.trimToEmpty((String) bookInfo.get("publisher_meta"));
				String isbn = StringUtils.trimToEmpty((String) bookInfo.get("isbn_meta"));
				String price = StringUtils.trimToEmpty((String) bookInfo.get("price_meta"));
				String subject = StringUtils.trimToEmpty((String) bookInfo.get("subject_meta"));
				String classno = StringUtils.trimToEmpty((String) bookInfo.get("classno_meta"));
				String page = StringUtils.trimToEmpty((String) bookInfo.get("page_meta"));
				String booktype = StringUtils.trimToEmpty((String) bookInfo.get("booktype_meta"));

				// The row number runs across pages. With rows 10 and page 3, the third hit gets
				// cnt 10 × 2 + 3 = 23.
				int itemCount = rows * (currentPage - 1) + (++count);

				sb.append("<ROW cnt=\"" + itemCount + "\">");

				// Values go into CDATA sections without the "]]>" splitting that the SESSION
				// filter gets.
				sb.append("<BOOKRECNO>" + "<![CDATA[" + bookrecno + "]]>" + "</BOOKRECNO>");
				sb.append("<AUTHOR>" + "<![CDATA[" + author + "]]>" + "</AUTHOR>");
				sb.append("<CLASSNO>" + "<![CDATA[" + classno + "]]>" + "</CLASSNO>");
				sb.append("<ISBN>" + "<![CDATA[" + isbn + "]]>" + "</ISBN>");
				sb.append("<PAGE>" + "<![CDATA[" + page + "]]>" + "</PAGE>");
				sb.append("<PRICE>" + "<![CDATA[" + price + "]]>" + "</PRICE>");
				sb.append("<PUBLISHER>" + "<![CDATA[" + publisher + "]]>" + "</PUBLISHER>");
				sb.append("<PUBDATE>" + "<![CDATA[" + pubdate + "]]>" + "</PUBDATE>");
				sb.append("<TITLE>" + "<![CDATA[" + title + "]]>" + "</TITLE>");
				sb.append("<SUBJECT>" + "<![CDATA[" + subject + "]]>" + "</SUBJECT>");
				sb.append("<BOOKTYPE>" + "<![CDATA[" + booktype + "]]>" + "</BOOKTYPE>");

				sb.append("</ROW>");
			}
		}

		return sb.toString();
	}

	/**
	 * URL:/websearch/WebReader
	 */
	@RequestMapping("/websearch/WebReader")
	public ModelAndView handleWebReaderRequest(HttpServletRequest request) {
		// Each cmdACT maps to a fixed redirect. Unknown or missing values go to the reader space.
		String cmdACT = StringUtils.trimToEmpty(request.getParameter("cmdACT"));

		if (cmdACT.equals("readerRegister")) {
			return new ModelAndView("redirect:/reader/register");
		} else if (cmdACT.equals("ReaderInput_new")) {
			return new ModelAndView("redirect:/reader/space");
		} else if (cmdACT.equals("RdLoan")) {
			return new ModelAndView("redirect:/loan/currentLoanList");
		} else if (cmdACT.equals("RdHLoan")) {
			return new ModelAndView("redirect:/loan/historyLoanList");
		}

		return new ModelAndView("redirect:/reader/space");
	}

	/**
	 * URL:/websearch/WebLogin
	 */
	@RequestMapping("/websearch/WebLogin")
	public ModelAndView handleWebLoginRequest(HttpServletRequest request) {
		String cmdACT = StringUtils.trimToEmpty(request.getParameter("cmdACT"));

		if (cmdACT.equals("rdLOGIN_new")) {
			// A forward rather than a redirect, so /reader/doLogin receives the same request
			// parameters.
			return new ModelAndView("forward:/reader/doLogin");
		}

		return new ModelAndView("redirect:/reader/space");
	}

	/**
	 * 登录
	 *
	 * @param request
	 * @return
	 */
	public ModelAndView handleWebLogin(HttpServletRequest request) {
		String loginId = StringUtils.trimToEmpty(request.getParameter("loginid"));
		String password = StringUtils.trimToEmpty(request.getParameter("passwd"));

		Reader reader = new Reader();
		reader.setRdid(loginId);
		reader.setRdPasswd(password);

		List<String> messages = new ArrayList<>();

		boolean loginFlag = false;
		loginFlag = readerService.login(reader, messages, false);

		ModelAndView mav = new ModelAndView();
		if (loginFlag) {
			reader = readerService.getReader(reader);

			HttpSession session = request.getSession();
			// 获取登录者IP
			String hostIp = ClientVisitUtils.getRemortIP(request);
			reader.setRdHostIp(hostIp);

			// 把登入的读者信息保存到session中
			session.setAttribute("reader", reader);
			mav.setViewName("redirect:/reader/space");
			// 做一个访问记录
			VisitLogUtils.createVisitDetail(request, reader, VISIT_TYPE);
		} else {
			mav.setViewName("forward:/reader/login");
			// 为了显示reader_login_for_reg.jsp和reader_register.jsp这两个页面用到的提示
			if (messages.size() != 0) {
				mav.addObject("messages", messages);
			} else {
				mav.addObject("message", this.messageSourceAccessor.getMessage("reader.rdidOrPasswordWrong"));
			}
		}

		return mav;
	}

	@RequestMapping("/websearch/interface")
	public ModelAndView handelLoanRequest(HttpServletRequest request, HttpServletResponse response) {
		String cmdACT = StringUtils.trimToEmpty(request.getParameter("cmdACT"));
		String rdid = StringUtils.trimToEmpty(request.getParameter("rdid"));
		String pagerows = StringUtils.trimToEmpty(request.getParameter("pagerows"));
		String page = StringUtils.trimToEmpty(request.getParameter("page"));

		// Blank or non-numeric pagerows and page fall back to 10 rows and page 1.
		int rows = covert2Int(pagerows, 10);
		int curPage = covert2Int(page, 1);
		Paginator paginator = new Paginator();
		paginator.setRows(rows);
		paginator.setPage(curPage);

		if ("getRdLoan".equals(cmdACT)) {
			// The same Paginator is passed to the loan query, and its total rows and pages are
			// read only after the call.
			List<Loan> loanList =loanService.getCurrentLoanList(rdid, true, paginator, null, null);

			String resultXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><values>";
			int numFound = paginator.getTotalRows();
			int pages = paginator.getPages();
			String navbarXML = "<navbar><totalrows>" + numFound + "</totalrows><pagerows>" + rows + "</pagerows><pages>" + pages + "</pages><curpage>" + curPage + "</curpage></navbar>";

			String recordXML = "";
			if (loanList.size() > 0) {
				for (Loan loan : loanList) {
					String isbn = StringUtils.trimToEmpty(loan.getBiblios().getIsbn());
					// The isbn element is left out when the ISBN is empty. All text fields are
					// XML-escaped, while counts and date strings are written as they are.
					String isbnXML = isbn.equals("") ? "" : "<isbn>" + StringEscapeUtils.escapeXml(isbn) + "</isbn>";
					recordXML += "<record>" + isbnXML +
							"<title>" + StringEscapeUtils.escapeXml(loan.getBiblios().getTitle()) + "</title>" +
							"<author>" + StringEscapeUtils.escapeXml(loan.getBiblios().getAuthor()) + "</author>" +
							"<barcode>" + StringEscapeUtils.escapeXml(loan.getHolding().getBarcode()) + "</barcode>" +
							"<callno>" + StringEscapeUtils.escapeXml(loan.getHolding().getCallno()) + "</callno>" +
							"<cirtype>" + StringEscapeUtils.escapeXml(loan.getHolding().getCirtype()) + "</cirtype>" +
							"<curlocal>" + StringEscapeUtils.escapeXml(loan.getHolding().getCurlocal()) + "</curlocal>" +
							"<loancount>" + loan.getLoanCount() + "</loancount>" +
							"<loandate>" + loan.getLoanDateInStr() + "</loandate>" +
							"<returndate>" + loan.getReturnDateInStr() + "</returndate>" +
							"</record>";
				}
			}

			// The loan records come before the navbar, both inside values.
			resultXML += recordXML + navbarXML + "</values></result>";

			response.setContentType("text/xml; charset=UTF-8");
			try {
				response.getWriter().write(resultXML);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		// For any cmdACT other than getRdLoan nothing is written and no view is returned.
		return null;
	}
}
