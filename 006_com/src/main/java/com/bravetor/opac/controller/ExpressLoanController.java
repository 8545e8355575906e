/*
 * Runs a library's courier book-loan service as a Spring MVC controller. Readers browse holdings
 * that can be delivered and collect barcodes in a trolley, which is kept in the session attribute
 * ExpressTrolley and mirrored to an "expressLoan" cookie. They then preview orders through order()
 * and submit them through doOrder(), passing the built orders along in session attributes. Payment
 * hands off to Alipay page pay or to WeChat Pay by JSAPI or a Native QR code. Callback endpoints
 * for payment and courier services move orders between numeric states through
 * loanService.updateOrderState. Several branches behave differently depending on the
 * GLOBAL_LIBRARY_CODE system option.
 */
package com.bravetor.opac.controller;

import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.request.AlipayTradePagePayRequest;
import com.alipay.api.response.AlipayTradePagePayResponse;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.bravetor.opac.common.AlipayAPIClientFactory;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.DaoUtil;
import com.bravetor.opac.common.JsonUtil;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.common.XmlKit;
import com.bravetor.opac.common.payutil.QRCodeUtil;
import com.bravetor.opac.common.payutil.WechatPayServerUtils;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.domain.ExpressOrderAssistant;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.BibliosMapping;
import com.bravetor.opac.domain.weixin.OrderQueryResData;
import com.bravetor.opac.domain.weixin.PayJsRequest;
import com.bravetor.opac.domain.weixin.RefundQueryResData;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.ExpressOrderAssistantService;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.PhoneValidateService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WechatPayAPIService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ExpressLoanController {

    private static final Logger log = LoggerFactory.getLogger(ExpressLoanController.class);
    @Autowired
    private LoanService loanService;
    @Autowired
    private BookService bookService;
    /**
     * Used only by loanTrolley, to turn each trolley barcode into a Holding for display.
     */
    @Autowired
    private HoldingDAO holdingDao;
    @Autowired
    public CommonDataService commonDataService;
    @Autowired
    public MessageSourceAccessor messageSourceAccessor;
    @Autowired
    private SystemOptionService systemOptionService;
    @Autowired
    public ReaderService readerService;
    @Autowired
    public FinanceService financeService;
    @Autowired
    public AlipayAPIClientFactory alipayAPIClientFactory;
    @Autowired
    public PhoneValidateService phoneValidateService;
    @Autowired
    public OrderService orderService;

    @Autowired
    public ExpressOrderAssistantService expressOrderAssistantService;
    
    @Autowired
    private WeixinAutoReplyRuleService weixinAutoReplyRuleService;
    
    /**
     * Supplies the "wechatWithCache" cache. paymentCodeByWechatNative writes to it and
     * getWechatNativeQrCode reads from it, so the two endpoints share state through it.
     */
    @Autowired
    private CacheManager cacheManager;
    
    @Autowired
    public LibcodeService libcodeService;

	@Autowired
	public LocalService localService;
	@Autowired
	private WechatPayAPIService wechatPayAPIService;
	/**
	 * Salt that isCourierSignRight hashes together with the current date. The default after the
	 * colon applies when the expressLoan.verifySignSalt property is not configured.
	 */
	@Value("${expressLoan.verifySignSalt:VERIFY_SIGN_SALT_PLACEHOLDER}")
	private String verifySignSalt;
	

	/**
	 * Finds the current reader, first from the session and otherwise from a one-day rdid/ticket
	 * pair in the request. As a side effect it prefixes the mav's view name with "m/" for
	 * view=mobile, so callers must set the view name before calling. On failure it returns null
	 * and leaves an errorCode and message in the model: "001" for a bad ticket, or "000" with a
	 * redirect to the login page when nothing identifies the reader.
	 */
	private Reader getLoginedReader(ModelAndView mav,HttpServletRequest request){
		String rdid=request.getParameter("rdid");
		String ticket=request.getParameter("ticket");
		Reader reader = (Reader)request.getSession().getAttribute("reader");
		Reader mobileReader = (Reader)request.getSession().getAttribute("mobileReader");
		// When only one of the two session attributes is set, it is copied to the other. Desktop
		// and mobile pages then see the same reader on later requests.
		if(reader==null && mobileReader!=null){
			log.info("reader=null,mobileReader!=null");
			reader=mobileReader;
			request.getSession().setAttribute("reader", reader);
		}else if(reader!=null && mobileReader==null){
			log.info("reader!=null,mobileReader=null");
			request.getSession().setAttribute("mobileReader", reader);
		}
		// Computed before the early return so the "m/" prefix is applied even when the reader
		// comes from the session.
		String viewPre=("mobile".equals(request.getParameter("view")))?"m/":"";
		mav.setViewName(viewPre + mav.getViewName());
		
		if(reader != null)
			return reader;
		
		// Ticket login: the ticket must equal MD5 of rdid, then today's date formatted as
		// yyyy-MM-dd, then the stored password. The result is not put in the session, so every
		// such request must carry rdid and ticket again, and a ticket stops matching once the
		// server date changes.
		if(StringUtils.isNotBlank(rdid)) {
			Reader r = new Reader();
			r.setRdid(rdid);
			Reader foundReader = readerService.getReader(r);
			// A missing ticket becomes "" rather than null, so the equals call below cannot throw.
			ticket = StringUtils.trimToEmpty(ticket);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			if(foundReader != null && ticket.equals(MD5Utils.encode(rdid + sdf.format(new Date()) + foundReader.getRdPasswd()))) {
				return foundReader;
			}else{
				mav.addObject("errorCode", "001");
				mav.addObject("message", "Wrong ticket.");
				return null;
			}
		}		
		// Neither a session reader nor an rdid parameter was given, so the view is replaced by a
		// login redirect that keeps the mobile prefix.
		mav.addObject("errorCode", "000");
		mav.addObject("message", "Not login yet.");		
		mav.setViewName("redirect:/"+ viewPre +"reader/login");
		return null;
	}

	// Parses XML received from outside while refusing DOCTYPE declarations.
	private Document parseXml(String xml) throws Exception {
		SAXReader saxReader = new SAXReader();
		saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return saxReader.read(new StringReader(xml));
	}
	
	/**
	 * Pages through bibliographic records that can be borrowed by express from the first
	 * collection location. Only a positive page number is applied; otherwise the Paginator keeps
	 * its own default page.
	 */
	@RequestMapping("/reader/expressLoan/availableBooks")
    public ModelAndView getExpressLoanList(HttpServletRequest request,@RequestParam (required=false) Integer page){
		ModelAndView mav = new ModelAndView();
		Paginator paginator = new Paginator();
		if (page != null && page > 0) {
			paginator.setPage(page);
		}
		// collectionLocalCode may hold a comma-separated list; this listing uses only its first
		// entry, for example "A,B" gives "A".
		String curLocal = systemOptionService.getOptionValue("collectionLocalCode");
		if(curLocal!=null && curLocal.contains(",")){
			String[] splitStrs = curLocal.split(",");
			curLocal = splitStrs[0];
		}
		
		// The paginator is passed in and its totals are read afterwards, so the model values
		// depend on this call filling it. The literal 3 is passed through unchanged.
		List<BibliosMapping> bibliosMappingList = loanService.getSimpleBibliosInfoWithOnline(curLocal, paginator,3);
		
		mav.addObject("totalCount", paginator.getTotalRows());
		mav.addObject("page", paginator.getPage());
		mav.addObject("rows", paginator.getRows());
		mav.addObject("bookList", bibliosMappingList);
		
        return mav;
    }
	/**
	 * Same listing as getExpressLoanList(page), but through getBibliosMappingWithOnline sorted by
	 * b.pubdate descending, and always on the paginator's default page.
	 */
	@RequestMapping("/reader/expressLoan/availableBooks_other")
    public ModelAndView getExpressLoanListByOtherWay(HttpServletRequest request){
		ModelAndView mav = new ModelAndView();
		Paginator paginator = new Paginator();
		String curLocal = systemOptionService.getOptionValue("collectionLocalCode");
		if(curLocal!=null && curLocal.contains(",")){
			String[] splitStrs = curLocal.split(",");
			curLocal = splitStrs[0];
		}
		
		List<BibliosMapping> bibliosMappingList = loanService.getBibliosMappingWithOnline(curLocal, paginator,"b.pubdate", "desc");
		
		mav.addObject("totalCount", paginator.getTotalRows());
		mav.addObject("page", paginator.getPage());
		mav.addObject("rows", paginator.getRows());
		mav.addObject("bookList", bibliosMappingList);
		
        return mav;
    }
	
	/**
	 * Builds one row per holding of the record that sits in an express location. Each row is a
	 * String[] of call number, current library, current location, barcode and a status text: "OK"
	 * when the holding may be sent, otherwise the first reason given by isEnableExpressBook.
	 */
	@RequestMapping("/reader/expressLoan/list")
    public ModelAndView getExpressLoanList(@RequestParam Long bookrecno,HttpServletRequest request,HttpSession session) {
		ModelAndView mav = new ModelAndView("express_loan_list");
		Reader reader = getLoginedReader(mav, request);
		if(reader == null){
			// The returnUrl carries bookrecno and view, so the login page can send the reader back
			// to this same list.
			mav.addObject("errorCode", "000");
			String view=StringUtils.trimToEmpty(request.getParameter("view"));
			mav.addObject("returnUrl", "/reader/expressLoan/list?bookrecno=" + bookrecno + "&view=" + view);
			return mav;
		}		
		mav.addObject("biblios",bookService.getBibliosByBookrecno(bookrecno));
		List<String[]> canLoanList= new ArrayList<String[]>();
		String expressLocals = systemOptionService.getOptionValue("collectionLocalCode");
		// Config map and package barcodes are fetched once here and reused for every holding
		// checked in the loop.
		Map<String,Map<String,Object>> mapConfig = loanService.getExpressBookConfig();
		List<String> packageBarcodes=loanService.getPackgeBarcodeList(reader.getRdid(), 1);
		List<Holding> holdings = loanService.getHoldingInLib(bookrecno,null,false,new Paginator());
		for(Holding item: holdings){
			// An empty option accepts every location. Otherwise a plain substring test runs
			// against the whole comma list, for example curlocal "A01" matches "A01,B02".
			if (expressLocals.equals("") || (item.getCurlocal() != null && expressLocals.contains(item.getCurlocal()))) {
				String glc =  systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
				// Under library code P2GD020003, holdings with cirtype "029" are skipped entirely
				// and get no row.
				if("P2GD020003".equals(glc) && "029".equals(item.getCirtype())){
					
				}else{
					List<String>  messages=new ArrayList<String>();
					List<String> newList=new ArrayList<String>();
					newList.add(item.getCallno());
					newList.add(item.getCurlib());
					newList.add(item.getCurlocal());
					newList.add(item.getBarcode());
					Loan loan = new Loan();
					loan.setRdid(reader.getRdid());
					loan.setHolding(item);
					loan.setBiblios(bookService.getBibliosByBookrecno(item.getBookrecno()));			
					// isEnableExpressBook may append reasons to messages. "OK" is appended only on
					// true, and only the first entry is shown, so a reason added before a true
					// result still wins. An empty list falls back to the fixed refusal text.
					if(loanService.isEnableExpressBook(loan, packageBarcodes, mapConfig,reader,messages)==true){
						messages.add("OK");
					}
					newList.add(messages.size()>0?messages.get(0):"该文献不能借阅");
					// The list has five entries, so toArray allocates a new five-element array
					// instead of using the four-element one passed in.
					canLoanList.add(newList.toArray(new String[4]));
				}
			}
		}	 
		mav.addObject("canLoanList", canLoanList);
			
        commonDataService.processWithModelAndView(mav,"pbctypeMap", "localMap", "libcodeMap","pbctypeMap","rdtypeMap");
		return mav;
    }
	
	/**
	 * Shows the delivery trolley. It merges new barcodes from "barcode" and the comma-separated
	 * "barcodes" into the stored list without duplicates, rewrites the cookie, and resolves each
	 * barcode to a Holding. For example, cookie "B1#B2" with barcodes "B2,B3" gives trolley
	 * [B1,B2,B3] and cookie "B1#B2#B3".
	 */
	@RequestMapping("/reader/expressLoan/trolley")
    public ModelAndView loanTrolley(HttpSession session,HttpServletRequest request,HttpServletResponse response
    		,@RequestParam(required=false, value="barcode") String barcode
    		,@RequestParam(required=false, value="barcodes") String barcodes) {
		
		String view=StringUtils.trimToEmpty(request.getParameter("view"));
		String isEdit=StringUtils.trimToEmpty(request.getParameter("isEdit"));
		System.out.println(isEdit);
		
		String showViewPage ="express_loan_trolley";
		// Mobile with no isEdit shows the normal mobile trolley, and mobile with isEdit=true shows
		// the edit page. Any other isEdit value on mobile, and every desktop request, keeps the
		// desktop page.
		if(view.equals("mobile") && isEdit.equals("")){
	    	showViewPage = "m/" + showViewPage;
		}else if(view .equals("mobile") && isEdit.equals("true")){
	    	showViewPage = "m/" + "express_loan_trolley_edit";
		}
		
		ModelAndView mav = new ModelAndView(showViewPage);
		Reader reader = (Reader)request.getSession().getAttribute("reader");
		Reader mobileReader = (Reader)request.getSession().getAttribute("mobileReader");
		// Login is not enforced here. The page only receives needLogin=1 so it can ask for login
		// before ordering.
		if(reader==null && mobileReader==null){
			mav.addObject("needLogin", "1");
		}
		List<String> trolley = (List<String>) session.getAttribute("ExpressTrolley");
		List<Holding> holdings = new ArrayList<Holding>();
		// The cookie is read only when the session holds no trolley yet. Once a session list
		// exists, it alone is the source of truth.
		if (trolley == null) {
			trolley = new ArrayList<String>();
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for (int i = 0; i < cookies.length; i++) {
					if ("expressLoan".equals(cookies[i].getName())) {
						String codes = cookies[i].getValue();
						for (String code : Arrays.asList(codes.split("#"))) {
							if (!code.equals("") && !trolley.contains(code)) {
								trolley.add(code);
							}
						}
						break;
					}
				}
			}
		}

		if (StringUtils.isNotBlank(barcode) && !trolley.contains(barcode)) {
			trolley.add(barcode);
		}
		if (StringUtils.isNotBlank(barcodes)) {
			for (String code : Arrays.asList(barcodes.split(","))) {
				if (!code.equals("") && !trolley.contains(code)) {
					trolley.add(code);
				}
			}
		}
		// The cookie is only rewritten when the trolley is non-empty and lasts 24 hours. An empty
		// trolley leaves any earlier cookie untouched.
		if (trolley.size() > 0) {
			Cookie expressCookie = new Cookie("expressLoan",
					StringUtils.join(trolley.toArray(), "#"));
			expressCookie.setMaxAge(24 * 60 * 60);
			response.addCookie(expressCookie);
		}
		if (CollectionUtils.isNotEmpty(trolley)) {
			for (String item : trolley) {
				holdings.add(holdingDao.getHoldingByBarcode(item));
			}
		}
		List<Map<String, Object>> expressList = loanService.getExpressMapByType(2);
		mav.addObject("expressList", expressList);
		mav.addObject("holdings", holdings);
        commonDataService.processWithModelAndView(mav,"libcodeMap", "localMap");
       	// The same list object is stored back, so updateTrolley, order and doOrder see the merged
       	// barcodes.
       	session.setAttribute("ExpressTrolley", trolley);
		return mav;
	} 
	
	/**
	 * Removes a barcode from the trolley when flag is -1; any other flag only stores the trolley
	 * back unchanged and returns an empty map. The trolley is rebuilt from the cookie when the
	 * session has none, and an empty rebuild answers code "000" asking the reader to log in and
	 * choose again.
	 */
	@RequestMapping("/expressLoan/updateTrolley")
	@ResponseBody
	public Map<String,String> updateTrolley(HttpSession session,HttpServletRequest request,HttpServletResponse response,@RequestParam String barcode, @RequestParam int flag ) {
		Map<String,String> messages=new HashMap<String, String>();
		List<String>  trolley = (List<String>) session.getAttribute("ExpressTrolley");
		   if (trolley == null) {
			    trolley = new ArrayList<String>();
				Cookie[] cookies = request.getCookies();
				if (cookies != null) {
						for (int i = 0; i < cookies.length; i++) {
							if ("expressLoan".equals(cookies[i].getName())) {
								String codes = cookies[i].getValue();
								for (String code : Arrays.asList(codes.split("#"))) {
									if (!code.equals("") && !trolley.contains(code)) {
										trolley.add(code);
									}
								}
								break;
							}
						}
					}
				if(trolley.size()==0){
					messages.put("code", "000");
					messages.put("message", "请登录后重新选书！");
					return messages;
				}
			}
		   if(flag == -1){
			   // Removes the first equal entry, or nothing if the barcode is absent. Code "002"
			   // and the cookie rewrite happen either way.
			   trolley.remove(barcode);
			   Cookie expressCookie = new Cookie("expressLoan",StringUtils.join(trolley.toArray(), "#"));
			   expressCookie.setMaxAge(24 * 60 * 60);
			   response.addCookie(expressCookie);
			   messages.put("code", "002");
			   messages.put("message","移除馆藏条码："+barcode);
		   }
		   session.setAttribute("ExpressTrolley", trolley);
		return messages;
	} 
	
	
	/**
	 * Previews orders before submission, in two modes. With orderno, the orders sharing that
	 * order's pay number are reloaded. Without it, new Order objects are built from the trolley by
	 * expressOrderByBarcodes. The result is stored in the session for doOrder, or for the
	 * return-book flow when the order type is 0.
	 */
	@RequestMapping("/reader/expressLoan/order")
    public ModelAndView order(HttpServletRequest request, HttpSession session,
    		 @RequestParam(value = "d_address", required = false) String d_address
    		,@RequestParam(value = "d_phone", required = false) String d_phone
    		,@RequestParam(value = "d_mobilephone", required = false) String d_mobilephone
    		,@RequestParam(value = "d_expressId", required = false) String d_expressId
    		,@RequestParam(value = "d_expressId_tip", required = false) String d_expressId_tip
    		,@RequestParam(value = "barcodes", required = false) List<String>barcodes	
    		,@RequestParam(value = "orderno", required = false) String  orderno	
    		,@RequestParam (value = "d_payment",required =false) String  d_payment 
    		,@RequestParam (value="d_makebill",required=false)String d_makebill){
    	ModelAndView mav = new ModelAndView("express_loan_order");
		Reader reader = getLoginedReader(mav, request);
		if(reader == null){
			return mav;
		} 
		List<Order> orderList=null;
		// New orders need an address, at least one of the two phone numbers, and a courier id.
		// Reloading by orderno skips this check.
		if(orderno == null && (StringUtils.isEmpty(d_address)||(StringUtils.isEmpty(d_phone) && StringUtils.isEmpty(d_mobilephone))||StringUtils.isEmpty(d_expressId))){
			mav.addObject("errorCode","002");
			mav.addObject("message", messageSourceAccessor.getMessage("return.book.information"));
			return mav;			
		}
		// The session trolley wins; the barcodes request parameter is only used when no trolley
		// exists in the session.
		List<String> trolley = (List<String>) session.getAttribute("ExpressTrolley");
		if(trolley == null){
			trolley = barcodes;
		}
		// Stays 1 unless an existing pay number is found. The first reloaded order's type then
		// decides between the loan and return-book views.
		Integer orderType=1;
		if(orderno != null) {
			String payno=null;
			List<String> ordernos = new ArrayList<String>();
			ordernos.add(orderno);
			Map<String, String> map = financeService.getPayOrderno(ordernos);
			if (map.size() > 0) {
				payno = map.get(orderno);
			}
			if (payno != null) {
				orderList = loanService.getOrderListByPayno(payno,reader.getRdid());
				orderType=orderList.get(0).getOrderType();
			}
			mav.addObject("payno", payno);
		}else if(trolley != null && trolley.size() > 0) {
			Map<String, String> msgMap = new HashMap<String, String>();
			Order expressOrder = new Order();
			expressOrder.setReceive_address(d_address);
			expressOrder.setPhone(d_phone);
			expressOrder.setMobliephone(d_mobilephone);
			expressOrder.setExpress_id(d_expressId);
			// "online" maps to payment mode 1 and "offline" to 2; any other value leaves the mode
			// unset on the new order.
			if(d_payment != null){
				if(d_payment.equals("online")){
					expressOrder.setPaymentMode(1);
				}else if(d_payment.equals("offline")){
					expressOrder.setPaymentMode(2);
				}
			}
			// makeBill is 1 only for the exact string "1", otherwise 0.
			if("1".equals(d_makebill)){
				expressOrder.setMakeBill(1);
			}else{
				expressOrder.setMakeBill(0);
			}
			orderList = loanService.expressOrderByBarcodes(expressOrder, trolley, reader,msgMap);
			mav.addObject("msgMap", msgMap);
		}
		if(orderList != null && orderList.size() > 0){
			// Fees are added through DaoUtil.doubleSum and books counted over all loans. For
			// example, orders with fees 5.0 and 3.5 holding 2 and 1 loans give totalfee 8.5 and
			// totalNum 3.
			double totalfee=0.0;
			int totalNum=0;
			for (Order order : orderList) {
				totalfee = DaoUtil.doubleSum(totalfee, order.getFee());
				totalNum += order.getLoanlist().size();
			}
			String glc =  systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			// Free-order quotas are shown only under P2GD020003. A null count is treated as 0, so
			// a reader remainder of 2 plus a null system remainder gives remainTotalFreeOrderCount
			// 2. The courier id of the first order is parsed as an Integer for these lookups.
			if("P2GD020003".equals(glc)) {
				List<String> freelist = orderService.getFreeOrder(orderList.get(0).getOrderType(), new Date());
				mav.addObject("freelist", freelist);
				
				Integer express_id=Integer.valueOf(orderList.get(0).getExpress_id());
				Map<String, Object> activeResultMap = new HashMap<String, Object>();
				Integer readerRemainActiveFreeOrderCount = orderService.getRemainActiveFreeOrderCount(1,express_id,reader,activeResultMap);
				Integer remainActiveFreeOrderCount = (Integer) activeResultMap.get("totalRemainActiveFreeOrderCount");
				Integer remainSystemFreeOrderCount = orderService.getRemainSystemFreeOrderCount(1,express_id,reader);
				int remainTotalFreeOrderCount = (readerRemainActiveFreeOrderCount==null?0:readerRemainActiveFreeOrderCount) + (remainSystemFreeOrderCount==null?0:remainSystemFreeOrderCount);
				
				mav.addObject("remainActiveFreeOrderCount",remainActiveFreeOrderCount);
				mav.addObject("readerRemainActiveFreeOrderCount",readerRemainActiveFreeOrderCount);
				mav.addObject("remainSystemFreeOrderCount",remainSystemFreeOrderCount);
				mav.addObject("remainTotalFreeOrderCount",remainTotalFreeOrderCount);
			}
			// Type 0 orders go to ReturnBookOrderList and the return-book view. All others go to
			// ExpressLoanOrderList, which is the attribute doOrder reads.
			if(orderType != null && orderType.equals(0)) {
				session.setAttribute("ReturnBookOrderList", orderList);
				String viewPre=("mobile".equals(request.getParameter("view")))?"m/":"";
				mav.setViewName(viewPre + "returnBook_order");
			}else {
				session.setAttribute("ExpressLoanOrderList", orderList);
			}
			List<Map<String, Object>> expressList = loanService.getExpressMapByType(2);
			// Ids are compared as strings through String.valueOf. The website of the
			// d_expressId_tip courier feeds expressWebsite, and that of d_expressId feeds
			// expressWebsiteForPc.
			for (int i = 0; i < expressList.size(); i++) {
				Map<String, Object> curMap = expressList.get(i);
				String curId = String.valueOf(curMap.get("id"));
				String curWebsite = String.valueOf(curMap.get("website"));
				if(curId.equals(d_expressId_tip)){
					mav.addObject("expressWebsite", curWebsite);
				}
				
				if(curId.equals(d_expressId)){
					mav.addObject("expressWebsiteForPc", curWebsite);
				}
			}
			mav.addObject("expressList",expressList);
			
			commonDataService.processWithModelAndView(mav,"libcodeMap");
			mav.addObject("orderList", orderList);
			mav.addObject("totalNum", totalNum);
			mav.addObject("totalfee", totalfee);
			mav.addObject("barcodes", barcodes);
			mav.addObject("d_expressId_tip", d_expressId_tip);
		}else{
			mav.addObject("errorCode","003");
			mav.addObject("message","当前没有可配送的书目");
		}	
		
        return mav;
    }
	
	/**
	 * Submits the previewed orders. It takes them from ExpressLoanOrderList, or rebuilds them from
	 * the barcodes parameter, then applies mobile, display-source and courier pay-type settings.
	 * It reserves each barcode through ExpressOrderAssistant rows before calling
	 * loanService.addOrder. On success it applies free-order pricing under P2GD020003 and clears
	 * the trolley session attributes and cookie.
	 */
	@RequestMapping("/reader/expressLoan/doOrder")
    public ModelAndView doOrder(HttpSession session,HttpServletRequest request,
    		HttpServletResponse response,
    		@RequestParam(value = "d_address", required = false) String d_address
    		,@RequestParam(value = "d_phone", required = false) String d_phone
    		,@RequestParam(value = "d_mobilephone", required = false) String d_mobilephone			
    		,@RequestParam(value = "d_expressId", required = false) String d_expressId
    		,@RequestParam (value = "d_payment",required =false) String  d_payment 
    		,@RequestParam (value="d_makebill",required=false)String d_makebill
    		,@RequestParam(value = "barcodes", required = false) List<String>barcodes	
    		) {  
		     ModelAndView mav = new ModelAndView("returnBook_result");
		     
			Reader reader = getLoginedReader(mav, request);
			if(reader == null){
				return mav;
			} 
		 	@SuppressWarnings("unchecked")
			List<Order> list=(List<Order>) session.getAttribute("ExpressLoanOrderList");
			
			// The orders are rebuilt only when the session has none and barcodes were posted;
			// otherwise the session list is used as previewed.
			if(((list == null || list.size()==0)&& barcodes!=null && barcodes.size() > 0)){
				Map<String, String> msgMap = new HashMap<String, String>();
				Order expressOrder = new Order();
				expressOrder.setReceive_address(d_address);
				expressOrder.setPhone(d_phone);
				expressOrder.setMobliephone(d_mobilephone);
				expressOrder.setExpress_id(d_expressId);
				if(d_payment != null){
					if(d_payment.equals("online")){
						expressOrder.setPaymentMode(1);
					}else if(d_payment.equals("offline")){
						expressOrder.setPaymentMode(2);
					}
				}if("1".equals(d_makebill)){
					expressOrder.setMakeBill(1);
				}
				else{
					expressOrder.setMakeBill(0);
				}
				list = loanService.expressOrderByBarcodes(expressOrder, barcodes, reader,msgMap);
				mav.addObject("msgMap", msgMap);

			}
			if(list == null || list.size()==0){
				mav.addObject("errorCode","003");
				mav.addObject("message",messageSourceAccessor.getMessage("return.book.lose.effectiveness"));
				return mav;			
			}else if("mobile".equals(request.getParameter("view"))){		
				for (Order order : list) {
					order.setSource(2);
					if(d_payment != null){
						if(d_payment.equals("online")){
							order.setPaymentMode(1);
						}else if(d_payment.equals("offline")){
							order.setPaymentMode(2);
						}
					}if("1".equals(d_makebill)){
						order.setMakeBill(1);
					}
					else{
						order.setMakeBill(0);
					}
				}
			}
			int usedPayType=1;
			// The pay type is decided by the first order's courier alone: 2 when that courier's
			// website value is "sf", otherwise 1. It is then set on every order.
			String expressId = list.get(0).getExpress_id();
			List<Map<String, Object>> expressMapList = loanService.getExpressMapById(expressId);
			if(expressMapList != null && expressMapList.size() > 0){
				String expressWebsite = (String)expressMapList.get(0).get("website");
				if("sf".equals(expressWebsite)){
					usedPayType=2;
				}
			}
			
			String isBigDisplayView = request.getParameter("isBigDisplayView");			
			if( StringUtils.isNotBlank(isBigDisplayView)){
				
				// isBigDisplayView "1" gives source 3 and "0" gives 4. Any other non-blank value
				// sets source 0 on all orders.
				int sourceType = 0;
				if("1".equals(isBigDisplayView)){
					sourceType = 3;
				}else if("0".equals(isBigDisplayView)){
					sourceType = 4;
				}
				
				for (Order order : list) {
					order.setSource(sourceType);
				}
			}
			
			// When enabled, a session attribute keyed by the first order's rdid followed by its
			// mobile phone must exist; only its presence is checked, not its value.
			if("1".equals(systemOptionService.getOptionValue("phonecodeValidBeforeSubmitExpressOrder"))){
				String phonecodekey=list.get(0).getRdid()+list.get(0).getMobliephone();
				Object phoneCodeValid=session.getAttribute(phonecodekey);
				if(phoneCodeValid==null){
					mav.addObject("message", "请重新提交并通过短信验证码验证！");
					mav.addObject("errorCode", "005");
					return mav;
				}
			}
			
			 // Existing reservation rows for this reader mean an earlier submission is still
			 // running, so this one stops.
			 List<ExpressOrderAssistant> existRdBarcodes=expressOrderAssistantService.getExpressOrderAssistantListByRdidAndOrders(list,reader.getRdid());
			 if(existRdBarcodes != null && existRdBarcodes.size() > 0){
				 	mav.addObject("message", "存在正在下单的图书，请稍候！");
					mav.addObject("errorCode", "005");
					return mav;
			 }
			 List<String>  barcodeList= new ArrayList<String>();
			 for(Order ord:list){
				 ord.setUsedPayType(usedPayType);
				 // barcodeList starts empty and is handed to each call, then used by both conflict
				 // queries below, so these calls are expected to fill it with the reserved
				 // barcodes.
				 expressOrderAssistantService.addExpressOrderAssistantByOrder(ord,barcodeList);	
			 }
			 List<ExpressOrderAssistant> notInFirstCreateds= expressOrderAssistantService.getExpressOrderAssistantListByBarcodesNotInFirstCreatedNotFromRdid(barcodeList, reader.getRdid());
			 List<String[]> barcodesInOrder=loanService.getBarcodeAndTitleListByBarcodesInOrder(barcodeList);
			 // A TreeMap keyed by barcode merges a barcode found by both queries into one title,
			 // with the second query's title kept. It also lists the titles in barcode order.
			 TreeMap<String,String> barcodeTreeMap=new TreeMap<String,String>();
			 if(notInFirstCreateds!=null && notInFirstCreateds.size()>0){
				 for(ExpressOrderAssistant expressOrderAssistant:notInFirstCreateds){
					 barcodeTreeMap.put(expressOrderAssistant.getBarcode(), expressOrderAssistant.getTitle());
				 }
			 }
			 if(barcodesInOrder!=null && barcodesInOrder.size()>0){
				 for(String[] strs:barcodesInOrder){
					 barcodeTreeMap.put(strs[0], strs[1]);
				 }
			 }
			 if(barcodeTreeMap.size()>0) {
			    StringBuffer sb=new StringBuffer("");
			   for (Map.Entry<String,String> barEntry : barcodeTreeMap.entrySet()) {
			    	sb.append("《"+ barEntry.getValue() +"》");
			   }
			    mav.addObject("message", "以下图书已被其他读者下单，请重新选书："+sb.toString());
				mav.addObject("errorCode", "005");
				// On conflict this reader's reservations are removed, so a new choice of books is
				// not blocked by the check at the top.
				expressOrderAssistantService.deleteByRdid(reader.getRdid());
				return mav;
			}
			  boolean  orderAdded = loanService.addOrder(list);
			  // Reservations are deleted whether addOrder succeeded or not, so they only guard the
			  // span of this request.
			  expressOrderAssistantService.deleteByRdid(reader.getRdid());
			  if(orderAdded){
				  String glc =  systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
				  if("P2GD020003".equals(glc)){
					  Map<String, Object> returnMap=new HashMap<String, Object>();
					  List<Order> unfreeOrder = loanService.doFreeOrderProcess(list,reader,1,returnMap);
					  int freeKind=0;
					  // freeKind is 1 when every order became free, 0 when none did and 2
					  // otherwise. For example, 3 orders with 1 left unfree give 2.
					  if(unfreeOrder.size() == 0) {
						  freeKind=1;
					  }else if(unfreeOrder.size() == list.size()) {
						  freeKind=0;
					  }else{
						  freeKind=2;
					  }
					  mav.addObject("freeKind", freeKind);
					  mav.addAllObjects(returnMap);
					  if(freeKind==0){
						    String enableGoodPrice = systemOptionService.getOptionValue("enableGoodPrice");
						    // Good-price rule, used only when no order became free. Orders in
						    // today's free list get loanGoodPrice, the rest keep their own fee.
						    // For example, price 1.0 with two listed orders and one 6.0 order
						    // gives totalFee 8.0 and goodPriceCount 2. The total is written to the
						    // finance record found from the first listed order.
						    if(enableGoodPrice.equals("1")) {
								List<String> freelist = orderService.getFreeOrder(Integer.valueOf(1), new Date());
								double  loanGoodPrice= Double.valueOf(systemOptionService.getOptionValue("loanGoodPrice"));
								int goodPriceCount=0;
								double totalFee=0.0;
								String totalOrderId=null;
								for (Order order : list) {
									if(freelist.contains(order.getId())) {
										orderService.updateOrderDetailFee(order.getId(),loanGoodPrice);
										if(totalOrderId==null){
											totalOrderId=orderService.getFinanceIdByOrderID(order.getId());
										}
										totalFee+=loanGoodPrice;
										goodPriceCount++;
									}else{
										totalFee+=order.getFee();
									}
								}
								if(totalOrderId!=null){
									orderService.updateOrderFeeById(totalOrderId,totalFee);
								}
								mav.addObject("loanGoodPrice", loanGoodPrice);
								mav.addObject("goodPriceCount", goodPriceCount);
								mav.addObject("totalFee", totalFee);
						    }
					  }
					  
				  }
				  mav.addObject("usedPayType", usedPayType);
			  	  // A replacement cookie with max age 0 tells the browser to delete the stored
			  	  // trolley barcodes.
			  	  session.removeAttribute("ExpressTrolley");
			  	  session.removeAttribute("ExpressLoanOrderList");
			  	  Cookie expressCookie = new Cookie("expressLoan","");
			  	  expressCookie.setMaxAge(0);
				  response.addCookie(expressCookie);
				  mav.addObject("message", messageSourceAccessor.getMessage("return.book.submit.success"));
			  }
			  else{
				  mav.addObject("errorCode","004");
				  mav.addObject("message", messageSourceAccessor.getMessage("return.book.submit.failure"));
			  }	
			  // returnUrl and flag are set on both outcomes, so the result page can link back to
			  // the order list either way.
			  mav.addObject("returnUrl", "/reader/expressLoan/orderList");
			  mav.addObject("flag", orderAdded);
		      return mav;
	}
	
	/**
	 * Shows the reader's order list. With isViewWl=true it instead shows the logistics page for
	 * one order id, without resolving a reader. Before display, order states may be refreshed
	 * through finance or payment checks, depending on the library code.
	 */
	@RequestMapping("/reader/expressLoan/orderList")
    public ModelAndView currentOrderList(@ModelAttribute Paginator paginator,@RequestParam (required=false,value="starttime")String starttime,
    		@RequestParam (required=false,value="endtime")String endtime,
    		@RequestParam (required=false,value="type")String type
    		,@RequestParam (required=false,value="payno")String payno
    		,@RequestParam (required=false,value="orderid")String orderid,HttpSession session,HttpServletRequest request) {
		String isViewWl=StringUtils.trimToEmpty(request.getParameter("isViewWl"));
		ModelAndView mav = new ModelAndView();
		if(isViewWl.equals("true")){
			mav = new ModelAndView("m/wuliu");
			if(StringUtils.isNotBlank(orderid)){
				Order order = loanService.getOrderById(orderid);
				mav.addObject("order", order);
			}
			return mav;
		}else{
			mav = new ModelAndView("express_loan_orders");
			Reader reader = getLoginedReader(mav, request);
			if(reader == null){
				String view=StringUtils.trimToEmpty(request.getParameter("view"));
				mav.addObject("returnUrl", "/reader/expressLoan/orderList"+"?view="+view);
				return mav;
			}
			String rdid = reader.getRdid();
			// The literal "1" is passed through as the service's extra filter; fetchOrders passes
			// "0" in the same position.
			List<Order> list = loanService.getOrderList(rdid, starttime, endtime, type, "1", paginator);
			if(list != null && list.size() > 0){
				List<String> orderids=new ArrayList<String>();
				List<String> allids=new ArrayList<String>();
				for (Order order : list) {
					// orderids collects orders in state 1 or 10. Both library-specific refresh
					// blocks run only when at least one listed order is in one of those states.
					if(order.getState().equals(1) || order.getState().equals(10)){
						orderids.add(order.getId());
					}
					allids.add(order.getId());
				}
				Map<String, String> orderMap = financeService.getPayOrderno(allids);
				mav.addObject("orderMap", orderMap);
				
				 String glc =  systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
				 List<String> syncids=new ArrayList<String>();
				if(orderids.size()>0) {
					if("P1ZJ0571017".equals(glc)) {
						for (Order order : list) {
							if(order.getState().equals(1) || order.getState().equals(10)){
								// For P1ZJ0571017, a state-1 order that autoCancel accepts is
								// shown as state 5 and skipped. The other candidates sync their
								// finance record and show state 2 when syncFinanceState returns
								// true.
								if(order.getState().equals(1) && loanService.autoCancel(order)){
									order.setState(5);
									continue;
								}
								String payOrderno=orderMap.get(order.getId());
								if(payOrderno!=null){
									// syncids remembers pay numbers already synced successfully.
									// Orders sharing one pay number are then shown as state 2
									// without syncing again.
									if(syncids.contains(payOrderno)){
										order.setState(2);
									}else{
										DebtOrder debtOrder = financeService.getDebtOrderById(payOrderno, order.getRdid());
										if(financeService.syncFinanceState(debtOrder)){
											order.setState(2);
											syncids.add(payOrderno);
										}
									}
								}
							}
						}
					}else if("P2GD020003".equals(glc)) {
						for (Order order : list) {
							// For P2GD020003, unpaid online orders (state 0, mode 1) are checked
							// with the payment provider. Result 1 followed by a successful
							// processPaidOrder shows them as state 10.
							if(order.getState().equals(0)){
								if(Integer.valueOf(1).equals(order.getPaymentMode())){
									 int paymentResult = orderService.checkPaymentStatus(order.getUsedPayType(),order.getId());
									 if(paymentResult==1){
										if (orderService.processPaidOrder(order)) {
											order.setState(10);
										}
									 }
								}
							}
						}
					}
				}
				mav.addObject("list", list);
			}else{
				mav.addObject("message", messageSourceAccessor.getMessage("loanController.currentLoanList_message"));
			}			
			mav.addObject("starttime", starttime);
			mav.addObject("endtime", endtime);
			// type and payno are trimmed and passed through CommonUtils.xssEncode before being
			// echoed into the page.
			mav.addObject("type",CommonUtils.xssEncode(StringUtils.trimToEmpty(type)));
			mav.addObject("payno",CommonUtils.xssEncode(StringUtils.trimToEmpty(payno)));
			mav.addObject("timeNow", new Date());
	        commonDataService.processWithModelAndView(mav,"libcodeMap");
			return mav;
		}
    }
	 /**
	  * Sends order notifications for a comma-separated list of ids. It requires key to equal the
	  * MD5 of the non-blank commonReaderLoginStaticKey option. Only failed sends are returned,
	  * keyed by order id. When none fail, the map holds just "1000"; a wrong key gives "1001".
	  */
	 @RequestMapping("/expressLoan/sendWXmessage")
	 @ResponseBody
	 public Map<String,Object> sendWXmessage(@RequestParam String orderids,@RequestParam String key,@RequestParam(required=false,value="mt")String mt)
	 {
		
		HashMap<String,Object> msmap = new HashMap<String,Object>();
		String staticKey = StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey"));
		if(!staticKey.equals("") && key.equals(MD5Utils.encode(staticKey))){
		    for (String orderid:orderids.split(",")){
		    	if(!orderid.trim().equals("")){
		    		 HashMap<String,Object> resmap = new HashMap<String,Object>();
		    		 Order order=loanService.getOrderById(orderid);
		    		 if (order==null){
		    			 resmap.put("code", "1005");
		    			 resmap.put("message", "不存在的订单号");
		    		 }else{
		    			 resmap.put("orderid", order.getId());
		    			 // mt defaults to "pstz" and is passed unchanged to whichever notifier
		    			 // runs.
		    			 if(StringUtils.isBlank(mt)){
		    				 mt="pstz";
		    			 }
		    			 String glc =  systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		    			 // P1ZJ0571017 sends both a WeChat and an app message but judges success
		    			 // only by the WeChat result's code "1000". P2GD020003 uses orderMention
		    			 // and expects errcode "0". Other library codes send nothing and report no
		    			 // failure.
		    			 if("P1ZJ0571017".equals(glc)){
		    				resmap.putAll(phoneValidateService.sendWXmessage(order, mt));
		    				phoneValidateService.sendAPPmessage(order,mt);
		    				if(!resmap.get("code").equals("1000")){
		    					msmap.put(order.getId(), resmap);
		    				}
		    			 }
		    			 else if("P2GD020003".equals(glc)){
		    				 resmap.putAll(orderService.orderMention(order, mt));
		    				 if(!"0".equals(String.valueOf(resmap.get("errcode")))){
		    					msmap.put(order.getId(), resmap);
		    				 }
		    			 }
		    		 }
		    	}
		    }
		    if(msmap.size()==0){
		    	msmap.put("1000", "发送成功");
		    }
		}else{
			msmap.put("1001", "密钥验证错误");
		}
		return msmap;
	}
	 

	 /**
	  * Passes the non-blank comma-separated order ids to loanService.orderById behind the same
	  * static-key MD5 check as sendWXmessage, returning its map unchanged.
	  */
	 @RequestMapping("/expressLoan/orderByid")
	 @ResponseBody
	 public Map<String, String> orderByid(@RequestParam String orderids,@RequestParam String key) {
		 HashMap<String,String> msmap = new HashMap<String,String>();
		 log.info("orderids:"+orderids);
		 String staticKey = StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey"));
		 if (!staticKey.equals("") && key.equals(MD5Utils.encode(staticKey))) {
			 List<String> ids=new ArrayList<String>();
			 for (String id:orderids.split(",")){
				 if (!id.trim().equals("")){
					 ids.add(id);
				 }
			 }
			 msmap.putAll(loanService.orderById(ids));
		 }else {
			 msmap.put("1001", "密钥验证错误");
		 }
		 log.info("orderids:"+orderids + "msmap:"+ msmap.toString());
		 return msmap;
	 }
	 
	 /**
	  * Returns the payment status that orderService.checkPaymentStatus reports for the order and
	  * pay type, under "status". No reader login is checked.
	  */
	 @RequestMapping("/expressLoan/checkPaymentStatus")
	 @ResponseBody
	 public Map<String, Integer> checkPaymentStatus(@RequestParam String orderid,@RequestParam Integer paytype) {
		 HashMap<String,Integer> msmap = new HashMap<String,Integer>();
		 int status=orderService.checkPaymentStatus(paytype, orderid);
		 msmap.put("status", status);
		 return msmap;
	 }
	 
	 /**
	  * Maps order numbers to pay numbers: code 0 with a message when none are found, otherwise
	  * code 1 with the whole order-to-pay-number map.
	  */
	 @RequestMapping("/expressLoan/getPayno")
	 @ResponseBody
	 public Map<String,Object> getPayno(@RequestParam List<String> orderno) {
		Map<String, String> map = financeService.getPayOrderno(orderno);
		Map<String,Object> resmap= new HashMap<String, Object>();
		if(map.size() == 0){
			resmap.put("code", 0);
			resmap.put("message", "没有找到支付单号");
		}else {
			resmap.put("code", 1);
			resmap.put("payno", map);
		}
		return resmap;
	 }
	 /**
	  * Reports whether an order's finance record is paid. The pay number comes from the parameter
	  * or is looked up from orderno. Code -1 means no record, 0 means state 0 (unpaid), and 1
	  * means any other state.
	  */
	 @RequestMapping("/expressLoan/getPaySign")
	 @ResponseBody
	 public Map<String,Object> getPaySign(@RequestParam String orderno,@RequestParam (required=false,value="payno")String payno,@RequestParam String rdid) {
		 List<String> ordernos=new ArrayList<String>();
		 ordernos.add(orderno);
		 Map<String,Object> resmap= new HashMap<String, Object>();
		 if(StringUtils.isBlank(payno)){
			Map<String,String> map = financeService.getPayOrderno(ordernos);
			if(map.size()>0){
				payno = map.get(orderno);
			}
		 }
		 if(StringUtils.isNotBlank(payno)){
			 DebtOrder order = financeService.getDebtOrderById(payno, rdid);
			 if(order == null){
				resmap.put("code", -1);
				resmap.put("message", "没有找到支付单号");
			 }else if(order.getState().equals(0)){
				resmap.put("code", 0);
				resmap.put("message", "未支付");
			 }else{
				 resmap.put("code", 1);
				 resmap.put("message", "已支付");
			 }
		 }else{
			resmap.put("code", -1);
			resmap.put("message", "没有找到支付单号");
		 }
		 return resmap;
	 }
	 /**
	  * Starts an Alipay page payment for an unpaid finance record of the logged-in reader. It
	  * writes the HTML form returned by pageExecute straight to the response and returns null, so
	  * Spring renders no view. A missing record or one already paid shows the message view
	  * instead.
	  */
	 @RequestMapping("/expressLoan/pay")
	 public ModelAndView pay(@RequestParam(required = false, value = "orderno") String orderno
		   	 			 , @RequestParam(required = false, value="payno") String payno
		   	 			 ,HttpServletRequest request,HttpServletResponse response
				 ){
		 ModelAndView mav = new ModelAndView();
		 Reader reader = getLoginedReader(mav, request);
		 if(reader == null){
			 return mav;
		 }
		 String rdid = reader.getRdid();
		 // Without payno, the pay number is looked up from orderno. The finance record is then
		 // read for this reader's rdid only.
		 if(StringUtils.isBlank(payno)){
			List<String> ordernos=new ArrayList<String>();
			ordernos.add(orderno);
		 	Map<String,String> map = financeService.getPayOrderno(ordernos);
			if(map.size()>0){
				payno = map.get(orderno);
			}
		 }

		 DebtOrder order=null;
		 if(StringUtils.isNotBlank(payno)){
			order = financeService.getDebtOrderById(payno, rdid);
		 }
		 String viewPre=("mobile".equals(request.getParameter("view")))?"m/":"";
		 if(order == null){
			 mav.setViewName(viewPre + "message");
			 mav.addObject("message", "订单已失效");
		 }else{
			 if(order.getState().equals(0)){
			 	AlipayClient alipayClient = alipayAPIClientFactory.newAlipayClient();
			 	AlipayTradePagePayRequest alipayRequest = new AlipayTradePagePayRequest();
			 	String baseURL = systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL");
			 	// The reader returns to the order list after paying, and Alipay's asynchronous
			 	// notification goes to syncPaySign under the same GLOBAL_OPAC_BASEURL.
			 	alipayRequest.setReturnUrl(baseURL + "/reader/expressLoan/orderList");
			 	alipayRequest.setNotifyUrl(baseURL + "/expressLoan/syncPaySign");
			 	// The fee is rounded half-up to two decimals and then turned back into a double,
			 	// so a fee of 5 is sent as "5.0". The %% in the format yields a literal %, so
			 	// passback_params becomes "payno%3d" followed by the record id, i.e. the
			 	// URL-encoded form of "payno=".
			 	BigDecimal bdFin = new BigDecimal(order.getFee().doubleValue());
				 alipayRequest.setBizContent(String.format("{\"out_trade_no\":\"%s\","
				    		+ "\"product_code\":\"FAST_INSTANT_TRADE_PAY\","
				    		+ "\"total_amount\":%s,"
				    		+ "\"subject\":\"%s\","
				    		+ "\"body\":\"%s\","
				    		+ "\"passback_params\":\"payno%%3d%s\"}"	
				    		,order.getId(),bdFin.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "","借书快递费","借书快递费"
					    ,order.getId()));
				 String form="";
				 try {
				  	form = alipayClient.pageExecute(alipayRequest).getBody();
				 }catch(AlipayApiException e){
				   	e.printStackTrace();
				   	log.error("Sendding alipay Request error:" + e.getMessage());
				   	mav.setViewName(viewPre + "message");
				   	mav.addObject("message", "支付请求失败");
				   	return mav;
				 }
				 response.setContentType("text/html;charset=UTF-8");
				 try{
					response.getWriter().write(form);
					response.getWriter().flush();
					response.getWriter().close();
				 }catch(IOException e){
				   		log.error("Trying to write a form error." + e.getMessage());
				 }
				 return null;
			}else{
				mav.setViewName(viewPre + "message");
				mav.addObject("message", "订单已支付");
			}
		 }
		 return mav;
	 }	
	 
	 
		/**
		 * Cancels one of the reader's own orders by moving it to state 14. Under P2GD020003 a paid
		 * order (state 10) is refunded first, through WeChat when its pay type is 2 and otherwise
		 * through orderRefund. Only a successful refund leads to state 14 and resets its free type
		 * to 0. Without return_fmt the result redirects to the order list.
		 */
		@RequestMapping("/expressLoan/cancelPay/{mailNo}")
		public ModelAndView cancelPay(@PathVariable String mailNo,HttpServletRequest request
				,@RequestParam(required = false, value="expressflag") String expressflag){
			 ModelAndView mav = new ModelAndView();
			 Reader reader = getLoginedReader(mav, request);
			 String return_fmt=request.getParameter("return_fmt");		 
			if(reader == null ){
				mav.addObject("flag",0);
				return mav;				 
			}
			boolean cancelled=false;
			if(return_fmt == null){
				mav.setViewName("redirect:/reader/expressLoan/orderList");
				mav.addObject("view", request.getParameter("view"));
			}
			
			Order order=loanService.getOrderById(mailNo);
			// Orders that do not exist or belong to another rdid return flag 0 without any change.
			if(order == null || !reader.getRdid().equals(order.getRdid())){
				mav.addObject("flag",0);
				return mav;
			}
			String glc =  systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			if("P2GD020003".equals(glc) && order.getState().equals(10)){
				Map<String, Object> result=null;
				if(order.getUsedPayType()!=null && order.getUsedPayType()==2){
					result=orderService.paymentByWechatRefund(mailNo,request);
				}else{
					result=orderService.orderRefund(mailNo);
				}
				if("0".equals(String.valueOf(result.get("errcode")))){
					cancelled=loanService.updateOrderState(mailNo, 14);
					if (cancelled){
						boolean hadUpdate = orderService.updateOrderFreetypeByTranid(mailNo,null,0);
						if(hadUpdate){
							log.info("/expressLoan/cancelPay had update freetype to 0,mainNO:"+mailNo);
						}
					}
				}else{
					// A failed refund's result map is copied into the model for display, and the
					// order keeps its state.
					mav.addAllObjects(result);
				}
			}else{
				cancelled=loanService.updateOrderState(mailNo, 14);
			}
			
			mav.addObject("flag",cancelled?1:0);
			return mav;
		}
	 
		/**
		 * Cancels an order for the logged-in reader. P1ZJ0571017 uses loanService.cancelOrder and
		 * other libraries use cancelExpressLoanOrder. The outcome is returned as flag 1 or 0, with
		 * a redirect to the order list unless return_fmt is given.
		 */
		@RequestMapping("/expressLoan/cancelOrder/{mailNo}")
		public ModelAndView cancelOrder(@PathVariable String mailNo,HttpServletRequest request){
			 ModelAndView mav = new ModelAndView();
			 Reader reader = getLoginedReader(mav, request);
			 String return_fmt=request.getParameter("return_fmt");
			boolean cancelled=false;
			 if(reader == null ){
				 mav.addObject("flag",0);
			 return mav;				 
			 }
			if("P1ZJ0571017".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
				cancelled=loanService.cancelOrder(mailNo, reader);
			}else{
				cancelled=loanService.cancelExpressLoanOrder(mailNo, null, reader);
			}
			mav.addObject("flag",cancelled?1:0);
			if(return_fmt == null){
				mav.setViewName("redirect:/reader/expressLoan/orderList");
				mav.addObject("view", request.getParameter("view"));
			}
			return mav;
		}
		

 
	/** The courier's verifySign header: MD5 of the salt and today (yyyyMMdd). */
	private boolean isCourierSignRight(HttpServletRequest request){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// The comparison ignores case, and a missing header never matches. The date comes from the
		// server clock, so a sign computed just before midnight fails just after it.
		return MD5Utils.encode(verifySignSalt+sdf.format(new Date())).equalsIgnoreCase(request.getHeader("verifySign"));
	}

	/**
	 * Courier pull of orders created in a time window. After the sign check and JSON body parsing,
	 * each order is flattened into a map with address parts, sender name, price and one item entry
	 * per loan. Error codes: 2003 bad sign, 2001 missing window, 1002 no orders.
	 */
	@RequestMapping(value = "/expressLoan/fetchMails", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> fetchOrders(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		if(!isCourierSignRight(request)){
			map.put("result", 0);
			map.put("error_code", 2003);
			map.put("error_msg", "校验码错误");
			return map;
		}
		
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> resMap = null;
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> tempMap = mapper.readValue(request.getInputStream(), Map.class);
			resMap = tempMap;
		}catch (Exception e){
			log.error("Could not parse json from request." + e.getMessage());
		}
		
		String libcode="";
		String starttime="";
		String endtime="";
		// An unreadable body leaves resMap null, and the blank start and end then produce the 2001
		// parameter error.
		if (resMap != null) {
			libcode = (String) resMap.get("libcode");
			starttime = (String) resMap.get("recordcreatedtimeStart");
			endtime = (String) resMap.get("recordcreatedtimeEnd");
		}
		if (StringUtils.isBlank(starttime)||StringUtils.isBlank(endtime)){
			map.put("result", 0);
			map.put("error_code", 2001);
			map.put("error_msg", "参数错误");
			return map;
		}else{
			List<Order> list = loanService.getOrderList(null, starttime, endtime, "1", "0", null);			
			if( list == null || list.size()==0){
				map.put("result", 0);
				map.put("error_code", 1002);
				map.put("error_msg", "无数据");
				return map;
			}else{
				map.put("result", 1);
				map.put("success_code", 1);
				List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
				for (Order order : list) {
					Map<String, Object> dataMap = new HashMap<String, Object>();
					dataMap.put("expressOrderno",order.getExpress_no());
					// The courier name gets a borrow label for order type 1 and a return label for
					// every other type.
					dataMap.put("expressName",order.getExpressName()+(order.getOrderType().equals(1)?"借书":"还书"));
					dataMap.put("orderno", order.getId());
					dataMap.put("userid", order.getRdid());
					// send_address is split on commas: the first part is the address, and the last
					// part is the phone only when there are at least two parts. "addr,P" gives
					// phone "P", while a single part gives a null phone.
					String []addressParts=order.getSend_address().split(",");
					String addr=addressParts[0];
					String phone=null;
					if(addressParts.length>1){
						phone = addressParts[addressParts.length-1];
					}

					// The address is cut at its first 省, 市 and 区 markers. For "X省Y市Z区Road" this
					// gives province "X省", city "Y市" and region "Z区". Without 省, the province is
					// "" and the city starts at index 0. The region is "" unless 区 comes after 市.
					String province_r=addr.substring(0, addr.indexOf("省")+1);
					String city_r=addr.substring(addr.indexOf("省")+1,addr.indexOf("市")+1);
					String county_r=addr.indexOf("区")>addr.indexOf("市")?addr.substring(addr.indexOf("市")+1,addr.indexOf("区")+1):"";
					dataMap.put("province", province_r);
					dataMap.put("city", city_r);
					dataMap.put("region",county_r);
					dataMap.put("pointAddr",addr);
					dataMap.put("pointName",readerService.getReaderByRdid(order.getRdid()).getRdName());
					dataMap.put("pointPhone",phone);
					dataMap.put("price", order.getFee());
					dataMap.put("status", 2);
					dataMap.put("count", order.getLoanlist().size());
					dataMap.put("addTime", order.getCreatedate());
					dataMap.put("libcode", libcode);
					List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
					for (Loan loan : order.getLoanlist()) {
						Map<String,Object> subMap = new HashMap<String,Object>();
						subMap.put("orderno", order.getId());
						subMap.put("title", loan.getBiblios().getTitle());
						subMap.put("author", loan.getBiblios().getAuthor());
						subMap.put("barcode", loan.getHolding().getBarcode());
						subMap.put("libcode", libcode);	
						subMap.put("isbn", loan.getBiblios().getIsbn());
						subMap.put("bookrecno", loan.getBiblios().getBookrecno());
						subMap.put("status",1);
						items.add(subMap);
					}
					dataMap.put("items", items);
					dataList.add(dataMap);
					
				}
				map.put("data", dataList);
				return map;			
			}	
	    }	
	}
	/**
	 * Courier status push: each entry in listexpressmail has a mailnum and an action. Action "90"
	 * sets state 2 and "91" sets state 4. Any other action, or a failed update, lists the mailnum
	 * in failmailnums. For example, one "90" update that succeeds plus one "93" entry answers
	 * success 0 listing the second mailnum.
	 */
	@RequestMapping(value = "/expressLoan/expressmail", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> expressMail(HttpServletRequest request){
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> resMap = null;
		try {
			resMap = mapper.readValue(request.getInputStream(), Map.class);
		}catch (Exception e){
			log.error("Could not get mail list from request." + e.getMessage());
		}
        Map<String,Object> map = new HashMap<String,Object>();
        Map<String,Object> respmap = new HashMap<String,Object>();
        respmap.put("success",1);
        List<String> failmails = new ArrayList<String>(); 
		// The body has already been consumed above, but nothing is acted on until the sign header
		// passes.
		if(!isCourierSignRight(request)){
			respmap.put("success", 0);
			respmap.put("remark", "校验码错误");
			map.put("response", respmap);
			return map;
		}
		if(resMap != null){
			@SuppressWarnings("unchecked")
			List<Map<String,Object>> list = (List<Map<String, Object>>) resMap.get("listexpressmail");
			if(list != null){
				for(Map<String,Object> mail:list){
					String mailno = (String)mail.get("mailnum");
					String action = (String)mail.get("action");
					boolean updated = false;
					if("90".equals(action)){
						updated = loanService.updateOrderState(mailno, 2);
					}else if("91".equals(action)){
						updated = loanService.updateOrderState(mailno, 4);
					}
					if(!updated){
						failmails.add(mailno);
					}
				}
				if(failmails.size()>0){
					respmap.put("success", 0);
					respmap.put("failmailnums", failmails);
				}else{
					respmap.put("success",1);
				}
				map.put("response", respmap);
				return map;
			}else{
				respmap.put("success", 0);				
				respmap.put("remark", "无法获取listexpressmail节点信息");
				map.put("response", respmap);
				return map;
			}
		}else {
			respmap.put("success", 0);
			respmap.put("remark", "无法获取反馈报文信息");
			map.put("response", respmap);
			return map;
		}
	}

	/**
	 * Takes a courier result push in XML and answers with one flag per trackId: 1 if its order was
	 * handled, 0 if not. A body without any of the marker names MailResult, trackId or
	 * externalCode gets an immediate -1 reply. A parse failure leaves list null and produces the
	 * same -1 text at the end.
	 */
	@RequestMapping(value="/expressLoan/mailResultQuery",method = RequestMethod.POST)
	public void resultQuery(HttpServletRequest request,HttpServletResponse response){
		List<Map> list=null;
		try{
				String line= null;
				BufferedReader br = new BufferedReader(new InputStreamReader(request.getInputStream(),"UTF-8"));
				StringBuilder sb = new StringBuilder();
				while ((line=br.readLine())!=null) {
		        	sb.append(line);
		    	}
				if(!sb.toString().contains("MailResult")&&!sb.toString().contains("trackId")&&!sb.toString().contains("externalCode")){
					String respXML ="<MailResultQueryResponse>"+"<errorCode>-1</errorCode>"+"<errorMessage>无法获取状态反馈报文信息</errorMessage>"+"<mailResultReturns></mailResultReturns>"+"</MailResultQueryResponse>";
					ServletUtils.writeXML(response, respXML);
					return;
				}
	        	list = XmlKit.xml2List(sb.toString(), "MailResult");
	    	}
			catch (Exception e){
				log.error("Could not get mail list from request." + e.getMessage());
			}
			String errorMsg="";
			String errorCode="0";
			Map<String, Object> mailsResult = new HashMap<String, Object>();
			if(list != null){
				errorCode="0";
				int ind=0;
				for(Map<String, Object> mail:list){
					String trackId = (String)mail.get("trackId");
					String mailno =(String)mail.get("mailNo");
					String orderid =(String)mail.get("externalCode");
					boolean processed = false;
					try{
						ind++;
						// Every 51st entry (the 51st, 102nd and so on) pauses for one second
						// before its order is looked up.
						if(ind%51==0){
							Thread.sleep(1000);
							log.info("resultQuery() has sleep 2 second>>>orderid="+orderid);
						}
						Order order=loanService.getOrderById(orderid);
						String status = (String)mail.get("status");
						if(order==null){
							errorMsg+="订单号["+orderid+"]查询不到订单信息;";
						}else if(order.getOrderType().equals(1)){
							if("7".equals(status)){
								if(order.getState().equals(3)){
									processed=true;
								}else if(!order.getState().equals(2)){
									errorMsg += "订单["+orderid+"]还未配送;";								
								}else if(loanService.updateOrderState(orderid, 3)){
									processed=true;
									// The "wctz" notice is sent only when
									// judgeHadReturnBookByTranid reports false for the order.
									boolean result=loanService.judgeHadReturnBookByTranid(order);
									if(!result){
										orderService.orderMention(order,
												"wctz");
									}else{
										log.info("the order has return book,so have not sent wechat message,orderid="+order.getId());
									}
								}else{
									errorMsg+="订单["+orderid+"]无法执行借书操作;";
								}
							}else if("8".equals(status)){
								processed=loanService.updateOrderState(orderid, 4);
							}
						}else{
							if("20".equals(status)){
								processed=loanService.updateOrderState(orderid, 1);
							}else if("21".equals(status)){
								processed=loanService.updateOrderState(orderid, 2);
							}else if("22".equals(status)){
								processed = loanService.updateOrderState(orderid, 4);
							}
						}
					}catch(Exception e){
						processed=false;
						errorMsg += "订单号["+orderid+"]处理失败;";
						log.info("resultQuery() has error>>>orderid="+orderid+"  message:"+e.getMessage());
						e.printStackTrace();
					}        				
					// Results are keyed by trackId in a HashMap. A repeated trackId keeps only its
					// last flag, and the reply lists entries in hash order rather than input
					// order.
					if(processed){
						mailsResult.put(trackId, 1);
					}else{
						mailsResult.put(trackId, 0);
					}        				
				}
				
			}else{
				errorCode="-1";
				errorMsg="无法获取状态反馈报文信息";
			}
			String mailResults="";
			for(String trackid:mailsResult.keySet()){
				mailResults+="<MailResultReturn><trackId>"+trackid+"</trackId><flag>"+mailsResult.get(trackid)+"</flag></MailResultReturn>";
			}
			
			// errorCode stays "0" whenever the list was read, even if individual orders added text
			// to errorMsg. The per-order flags carry those failures.
			errorCode="<errorCode>" + errorCode + "</errorCode>";
			errorMsg="<errorMessage>"+errorMsg+"</errorMessage>";
			
			String respXML ="<MailResultQueryResponse>"+errorCode+errorMsg+"<mailResultReturns>"+mailResults+"</mailResultReturns></MailResultQueryResponse>";
			ServletUtils.writeXML(response, respXML);
	
	}
	
	
	
	
	
	/**
	 * Courier route push: the URL-decoded "content" parameter holds XML whose /Request/Body
	 * children are routes with orderid, acceptTime, acceptAddress, remark and opCode attributes.
	 * The reply is an OK or ERR RoutePushService document. Any exception, including a route
	 * missing one of those attributes, ends in the generic ERR reply at the bottom.
	 */
	@RequestMapping(value="/expressLoan/sfMailRouteResult",method = RequestMethod.POST)
	public void sfMailRouteResult(@RequestParam(required = false) Map<String, String> params,HttpServletRequest request,HttpServletResponse response){
        try {
			String content = params.get("content");
			
			if (StringUtils.isNotBlank(content)){
				String resultXml = URLDecoder.decode(content,"UTF-8");
				log.info("sfMailRouteResult() receive from ip:{} and  info:\n{}",request.getRemoteAddr(),resultXml);
				
				Document document= parseXml(resultXml);
				Element routesElement=(Element) document.selectSingleNode("/Request/Body");
		        if(routesElement!=null){
		        	StringBuffer sb= new StringBuffer();
		        	List<Element> routeList= routesElement.elements();
		        	// processed starts true, and each route that assigns it overwrites it. The
		        	// final OK or ERR therefore follows the last such assignment, while errorMsg
		        	// accumulates across all routes.
		        	boolean processed=true;
		        	String errorMsg="";
		        	for(int i=0;i<routeList.size();i++){
		        		Element element = routeList.get(i);
		        		String orderid=element.attribute("orderid").getValue();
		        		String acceptTime = element.attribute("acceptTime").getValue();
						String acceptAddress=element.attribute("acceptAddress").getValue();
						String remark=element.attribute("remark").getValue();
						String opCode=element.attribute("opCode").getValue();
						sb.append(orderid+":"+opCode+":"+acceptAddress+":"+remark+":"+acceptTime+"  \r\n");
						// opCode "80" acts only on loan orders (type 1), with the same rule as
						// status "7" in resultQuery: state 2 moves to 3 and triggers the "wctz"
						// notice. An order already at 3 counts as handled.
						if("80".equals(opCode)){
					    	Order order=loanService.getOrderById(orderid);
							 if(order.getOrderType().equals(1)){
								if(order.getState().equals(3)){
									processed=true;
								}else if(!order.getState().equals(2)){
									errorMsg += "订单["+orderid+"]还未配送;";								
								}else if(loanService.updateOrderState(orderid, 3)){
									processed=true;
									boolean result=loanService.judgeHadReturnBookByTranid(order);
									if(!result){
										orderService.orderMention(order,
										"wctz");
									}else{
										errorMsg +="订单["+orderid+"]成功配送，发送微信通知失败！";
									}
							     }else{
										processed=false;
										errorMsg+="订单["+orderid+"]无法执行借书操作;";
								  }
							}
		        			
		        		}else if(opCode != null && (opCode.contains("70") || opCode.contains("46"))){
		        			processed=loanService.updateOrderState(orderid, 4);
		        			loanService.updateOrderwforAppendReMarkByid(orderid,"（"+remark+"）");
					    	String payno=orderService.getFinanceIdByOrderID(orderid);
					    	if(StringUtils.isNotBlank(payno)){
					    		 try{
					    			 loanService.cancelSfExpressOrderAndRefundPaid(payno,orderid);
					    		  }catch(Exception e){
					    			  log.info("sfMailResultQuery(...) do cancelSfExpressOrderAndRefundPaid() error>>> orderid:{} and errormsg:{}",orderid,e.getMessage());
					    		  }
					    	 }
		        		}
		        	}
		        	if(StringUtils.isNotBlank(errorMsg)){
		        		log.info("sfMailRouteResult(...) error message:"+errorMsg);
		        	} 
		        	log.info("sfMailRouteResult(...) route push message>>>"+sb.toString());
		        	if(processed){
			        	String successXml="<Response service='RoutePushService'><Head>OK</Head></Response>";
			        	ServletUtils.writeXML(response, successXml); 
		        	}else{
		        		String errorXml="<Response service='RoutePushService'><Head>ERR</Head><ERROR code='4001'>"+errorMsg+"</ERROR></Response>";
		        		ServletUtils.writeXML(response, errorXml);
		        	}
		        	return;
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        log.info("route push message>>> error");
    	String errorXml="<Response service='RoutePushService'><Head>ERR</Head><ERROR code='4001'>系统发生数据错误或运行时异常</ERROR></Response>";
    	ServletUtils.writeXML(response, errorXml);
        
	}
	/**
	 * Courier order-status push for non-loan orders. The XML comes from the "content" parameter
	 * or, failing that, the raw body, is URL-decoded, and has root /Request. orderStateCode is
	 * matched against four fixed code lists. Only an update that returns true gets the success
	 * reply; every other case, including loan orders and delay codes, gets the failure reply with
	 * any collected message.
	 */
	@RequestMapping(value="/expressLoan/sfMailResultQuery",method = RequestMethod.POST)
	public void sfMailResultQuery(HttpServletRequest request,HttpServletResponse response){
        String errorMsg="";
        try {
        	String content = request.getParameter("content");
			if (StringUtils.isBlank(content)){
				StringBuffer sb = new StringBuffer();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(request.getInputStream(),"UTF-8"));
				String lineStr=null;
				while((lineStr = bufferedReader.readLine()) != null){
					sb.append(lineStr);
				}
				 content=sb.toString();
		    }
			if (StringUtils.isNotBlank(content)){
				String resultXml = URLDecoder.decode(content,"UTF-8");
				log.info("sfMailResultQuery(...) received from ip:{} and info:\n{}",request.getRemoteAddr(),resultXml);
				
				Document document= parseXml(resultXml);
				Element routesElement=(Element) document.selectSingleNode("/Request");
		        if(routesElement!=null){
		        	routesElement.elementText("waybillNo");
					routesElement.elementText("bookTime");
					routesElement.elementText("lastTime");
					routesElement.elementText("empCode");
					routesElement.elementText("empPhone");
					routesElement.elementText("netCode");
					routesElement.elementText("carrierCode");
					String orderStateDesc=routesElement.elementText("orderStateDesc");
					String orderid=routesElement.elementText("orderNo");
					String status=routesElement.elementText("orderStateCode");
			    	Order order=loanService.getOrderById(orderid);
			    	boolean updated=false;
	        		if(order==null){
	        			errorMsg+="订单号["+orderid+"]查询不到订单信息;";
	        		}else{
	        			 String[] preMail={"04-40001","04-40037","04-40002-40005"};
	        			 String[] delayMail={"04-40002-40027","04-40002-40028","04-40002-40016","04-40002-40035","04-40002-40004","04-40002-40036"};
			        	 String[] errorMail={"04-40002-40021","04-40002-40022","04-40002-40031","04-40002-40014","04-40002-40015","00-40045-1000","00-2000"};
			        	 String[] successMail={"05-40003"};
			        	 if(!order.getOrderType().equals(1)){
							 // Pickup-ready codes set state 1 unless the order is already in state
							 // 5, 14 or 15.
							 if(Arrays.asList(preMail).contains(status)){
								if(order.getState().intValue()!=5 && order.getState().intValue()!=14 && order.getState().intValue() != 15){
					        		updated=loanService.updateOrderState(orderid, 1);
								}							
							}else if (Arrays.asList(successMail).contains(status)){
								updated=loanService.updateOrderState(orderid, 2);
							}else if (Arrays.asList(delayMail).contains(status)){
								loanService.updateOrderwforAppendReMarkByid(orderid,"（"+orderStateDesc+"）");
							}else if (Arrays.asList(errorMail).contains(status)){
								log.info("揽件失败,orderid:"+ orderid);
								updated=loanService.updateOrderState(orderid, 4);
								loanService.updateOrderwforAppendReMarkByid(orderid,"（"+orderStateDesc+"）");
								String payno=orderService.getFinanceIdByOrderID(orderid);
						    	if(StringUtils.isNotBlank(payno)){
						    		 try{
						    			 loanService.cancelSfExpressOrderAndRefundPaid(payno,orderid);
						    		  }catch(Exception e){
						    			  log.info("sfMailResultQuery(...) do cancelSfExpressOrderAndRefundPaid() error>>> orderid:{} and errormsg:{}",orderid,e.getMessage());
						    		  }
						    	 }
							}
			        	}
	        		}
	    	    	String successXml="<?xml version='1.0' encoding='UTF-8' ?><Response>  <success>true</success></Response>";
	        		if (updated){
	        			ServletUtils.writeXML(response, successXml); 
		        		return;
	        		}
		        }	
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
        if(StringUtils.isNotBlank(errorMsg)){
      		log.info("sfMailResultQuery(...) warned message:"+errorMsg);
      	}
        String errorXml="<?xml version='1.0' encoding='UTF-8' ?><Response> <success>false</success><msg>订单状态接收异常："+errorMsg+"</msg></Response>";
    	ServletUtils.writeXML(response, errorXml);
	}
	/**
	 * Looks up the finance record by pay number without an rdid filter and returns
	 * syncFinanceState's result as the JSON body. pay() registers this path as the Alipay notify
	 * URL.
	 */
	@RequestMapping("/expressLoan/syncPaySign")
	@ResponseBody
	public Boolean syncPaySign(@RequestParam String payno){
		DebtOrder debtOrder = financeService.getDebtOrderById(payno,null);
		return financeService.syncFinanceState(debtOrder);
	}
	/**
	 * Returns a payment QR code for a comma-separated list of orders. Every listed order must
	 * exist and have state 0 or below; the first failure stops with "010" or "020". The whole
	 * original string is then passed to orderService.paymentQrcode, whose errcode and errmsg
	 * become errorCode and message.
	 */
	@RequestMapping("/expressLoan/paymentCode")
	public ModelAndView paymentCode(HttpServletRequest request, @RequestParam String orderid) {
		ModelAndView mav = new ModelAndView();
		Reader reader = getLoginedReader(mav, request);
		if(reader == null){
			return mav;
		} 		
		String[] ordernos = orderid.split(",");
		for (String orderno : ordernos) {
			Order order = loanService.getOrderById(orderno);
			if(order == null){
				mav.addObject("errorCode","010");
				mav.addObject("message","订单[" + orderno + "]无效");
				return mav;
			}
			if(order.getState() > 0){
				mav.addObject("errorCode","020");
				mav.addObject("message","订单[" + orderno + "]已支付");
				return mav;
			}
		}
		Map<String, Object> map = orderService.paymentQrcode(orderid);
		mav.addObject("data",map.get("data"));
		mav.addObject("errorCode",map.get("errcode"));
		mav.addObject("message",map.get("errmsg"));
		
		return mav;
	}
	

	/**
	 * Return target of WeChat OAuth: exchanges the code for an openid, stores it in the session as
	 * "auThOpenid", and redirects to the mobile payWay page for the same order. Without
	 * wechatPayGetAuthCodeUrl, the token URL is built from weixinApiUrl with appid, secret and
	 * code; otherwise the configured service is given the code. state is only logged.
	 */
	@RequestMapping("/expressLoan/getOpenidByWechatAPI/{orderid}")
	public String  getOpenidByWechatAPI(HttpServletRequest request,HttpServletResponse res,
			@PathVariable("orderid") String orderid,
			@RequestParam(value = "code", required = false) String code,
			@RequestParam(value = "state", required = false) String state) {
		log.info("getOpenidByWechatAPI() receive param>>> orderid:{} code:{} and state:{}",orderid,code,state);
		String appid = systemOptionService.getOptionValue("wechatPayAppid");
		String secret = systemOptionService.getOptionValue("wechatPaySecret");
		String authBaseUrl = systemOptionService.getOptionValue("wechatPayGetAuthCodeUrl");
		Map<String,String> map=null;
		if (StringUtils.isBlank(authBaseUrl)) {
			String url = String.format(systemOptionService.getOptionValue("weixinApiUrl") + "/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", 
		            appid, secret,code);
			map = wechatPayAPIService.getOpenidByWechatAPI(url);
		}else{
			map = wechatPayAPIService.getOpenidByWechatAPI(authBaseUrl,code);
		}
		String openid = map.get("openid");
		request.getSession().setAttribute("auThOpenid", openid);
		log.info("getOpenidByWechatAPI() get remote data>>> sessionid:{} and openid:{}",request.getSession().getId(),openid);
		return "redirect:/reader/expressLoan/payWay?view=mobile&orderid=" + orderid;
	}
	/**
	 * Prepares a WeChat JSAPI payment for a mobile reader. The openid comes from the session's
	 * "openid", or from "auThOpenid" when isEnableWechatPayByUserAccess is "1". The view receives
	 * payJsRequest both as an object and as JSON, or hasError with a code when the order call
	 * fails or returns no package.
	 */
	@RequestMapping("/expressLoan/paymentCodeByWechatJSAPI")
	public ModelAndView paymentCodeByWechatJSAPI(HttpServletRequest request, HttpServletResponse res,@RequestParam String orderid) {
		log.info("paymentCodeByWechatJSAPI:"+orderid);
		Reader r = (Reader)request.getSession().getAttribute("mobileReader");
		log.info("/paymentCodeByWechatJSAPI mobileReader:"+r);
		ModelAndView mav = new ModelAndView();
		Reader reader = getLoginedReader(mav, request);
		if(reader == null){
			log.info("reader is null");
			
			Reader reader1 = (Reader)request.getSession().getAttribute("mobileReader");
			log.info("reader1:"+reader1);
			return mav;
		}
		try {
			String openid=(String)request.getSession().getAttribute("openid");
			log.info("openid:"+openid);
			if("1".equals(systemOptionService.getOptionValue("isEnableWechatPayByUserAccess"))){
				openid=(String)request.getSession().getAttribute("auThOpenid");
			}
			Map<String, Object> dataMap = orderService.paymentByWechatJSAPI(orderid, openid,request);
			// errcode must be exactly the string "0"; any other value or type is treated as a
			// failure and shown.
			if(!"0".equals(dataMap.get("errcode"))){
				mav.addObject("errorCode",dataMap.get("errcode"));
				mav.addObject("message",dataMap.get("errmsg"));
				mav.addObject("hasError",true);
				log.info("message---"+dataMap.get("errmsg"));
				return mav;
			}
			PayJsRequest payJsRequest = (PayJsRequest)dataMap.get("payJsRequest");
			if(payJsRequest==null || payJsRequest.getPackage_()==null){
				mav.addObject("errorCode","090");
				mav.addObject("message","微信支付下单失败！");
				mav.addObject("hasError",true);
				return mav;
			}
			String json = JsonUtil.toJSONString(payJsRequest);
			mav.addObject("json",json);
			mav.addObject("payJsRequest",payJsRequest);
		} catch (Exception e) {
			mav.addObject("errorCode","090");
			mav.addObject("message","微信支付下单出错！");
			mav.addObject("hasError",true);
			e.printStackTrace();
		}
		return mav;
	
	}
	/**
	 * Prepares a WeChat Native (QR) payment for the logged-in reader. A result already cached
	 * under orderid+"nativeResultMap" is returned without calling orderService again. A new result
	 * is cached under that key, and its code_url under orderid+"codeurl" for
	 * getWechatNativeQrCode.
	 */
	@RequestMapping("/expressLoan/paymentCodeByWechatNative")
	public ModelAndView paymentCodeByWechatNative(HttpServletRequest request, HttpServletResponse res,@RequestParam String orderid) {
		log.info("PC微信支付下单orderid:"+orderid);
		ModelAndView mav = new ModelAndView();
		Reader reader = getLoginedReader(mav, request);
		if(reader == null){
			return mav;
		} 
		Cache cache=cacheManager.getCache("wechatWithCache");
		if(cache.get(orderid+"nativeResultMap")!=null){
        	mav.addObject("nativeResultMap", cache.get(orderid+"nativeResultMap").get());
        	return mav;
		}
		try {
			Map<String, Object> dataMap = orderService.paymentByWechatNative(orderid,request);
			log.info("paymentCodeByWechatNative---dataMap:"+dataMap.toString());
			if(!"0".equals(dataMap.get("errcode"))){
				mav.addObject("errorCode",dataMap.get("errcode"));
				mav.addObject("message",dataMap.get("errmsg"));
				mav.addObject("hasError",true);
				return mav;
			}
			Map<String,String> nativeResultMap = (Map<String,String>)dataMap.get("nativeResultMap");
			log.info("paymentCodeByWechatNative---nativeResultMap:"+(nativeResultMap==null?"null":nativeResultMap.toString()));
			if(nativeResultMap==null || nativeResultMap.get("code_url")==null){
				mav.addObject("errorCode","090");
				mav.addObject("message","PC微信支付下单失败！");
				mav.addObject("hasError",true);
				return mav;
			}
			mav.addObject("nativeResultMap",nativeResultMap);
			String codeurl=nativeResultMap.get("code_url");
			cache.put(orderid+"codeurl", codeurl);
			cache.put(orderid+"nativeResultMap", nativeResultMap);
		} catch (Exception e) {
			mav.addObject("errorCode","090");
			mav.addObject("message","PC微信支付下单出错！");
			mav.addObject("hasError",true);
			log.info("paymentCodeByWechatNative--PC微信支付下单出错:"+e.getMessage());
			e.printStackTrace();
		}
		return mav;
	
	}
	/**
	 * Streams a QR image of the code_url cached by paymentCodeByWechatNative and returns null so
	 * no view renders. Without that cached entry, or on an encoding error, it only logs and
	 * returns an empty ModelAndView.
	 */
	@RequestMapping("/expressLoan/getWechatNativeQrCode/{orderid}")
	public ModelAndView getWechatNativeQrCode(@PathVariable("orderid") String orderid,HttpServletRequest request,HttpServletResponse res) {
		ModelAndView mav = new ModelAndView();
		Reader reader = getLoginedReader(mav, request);
		if(reader == null){
			return mav;
		} 
		Cache cache=cacheManager.getCache("wechatWithCache");
		if(cache.get(orderid+"codeurl")!=null){
			String codeurl=(String)cache.get(orderid+"codeurl").get();
			try{
				ServletOutputStream sos = res.getOutputStream();
				QRCodeUtil.encode(codeurl, sos);
				return null;
			}catch(Exception e){
				log.error("getWechatNativeQrCode(...) create navite wechat pay code error>>>"+e.getMessage());
				e.printStackTrace();
			}
		}else{
			log.error("getWechatNativeQrCode(...) create navite wechat pay code error>>> no url vaule in cache");
		}
		return mav;
	
	}
	


	/**
	 * WeChat payment notification. The body is not read; the order's trade state is queried back
	 * from WeChat instead. Orders that are missing or no longer in state 0 are acknowledged with
	 * the success message, so repeat notifications after processing are answered as successes.
	 */
	@RequestMapping("/expressLoan/paidOrderForWechatCallback/{orderid}")
	@ResponseBody
    public String paidOrderForWechat(@PathVariable("orderid") String orderid,HttpServletRequest request, HttpServletResponse response){
		String errorCode=null;
		String message=null;
		try{
			Order order=loanService.getOrderById(orderid);
			if(order==null || order.getState().intValue()!=0){
				log.info("paidOrderForWechat(...) the wechat payed response mothed had warnning,order state not match>>>"+orderid+":"+errorCode+":"+message);
				return WechatPayServerUtils.payUnifiedOrderCallBackSuccessMsg();
			}
			Map<String, Object> resultMap=orderService.orderQueryByWechatPay(orderid);
			OrderQueryResData resData=(OrderQueryResData)resultMap.get("orderQueryResData");
			if(resData!=null && "SUCCESS".equalsIgnoreCase(resData.getTrade_state())){
				log.info("paidOrderForWechat(...) the wechat callbace:orderid="+orderid);
				boolean result=false;
				// Return orders (type 0) create pickup orders for every order under the same
				// finance id. Loan orders move every order sharing the pay number to state 10, and
				// result keeps only the last update's outcome.
				if(order.getOrderType().equals(0)){
							String payNo=orderService.getFinanceIdByOrderID(order.getId());
							List<Order> list = loanService.getOrderListByPayno(payNo,null);
							result = loanService.doExpressReturnOrder(list);
							if(!result) {
								errorCode="40005";
								message="无法创建揽件订单";
							}
				}else{
							List<Order> orders = loanService.getOrderListInSamePaynoByOrderid(orderid);
							for (Order ord : orders) {
								result=loanService.updateOrderState(ord.getId(), 10);
							}
					if(!result) {
						errorCode="40000";
						message="数据更新出错";
					}
				}
				if(result){
					// Only after success are the pay type and WeChat openid saved across orders
					// linked to this one. Every path that reaches the end answers with the fail
					// message.
					orderService.updateUsedPayTypeAndOpenidForTogetherByThanid(order.getUsedPayType(),resData.getOpenid(),orderid);
					errorCode="0";
					message="状态反馈成功";
					log.info("paidOrderForWechat(...) the wechat payed response sucess>>>"+orderid+":"+errorCode+":"+message+">>>"+resData.toString());
					return WechatPayServerUtils.payUnifiedOrderCallBackSuccessMsg();
				}
			}
		}catch(Exception e){
			errorCode="40000";
			message="数据更新出错";
			e.printStackTrace();
		}
		log.error("paidOrderForWechat(...) the wechat payed response mothed had error>>>"+orderid+":"+errorCode+":"+message);
		return WechatPayServerUtils.payUnifiedOrderCallBackFailMsg();
	}
	/**
	 * WeChat refund notification: only an order in state 14 is processed. Others are acknowledged
	 * with success and left unchanged. A refund query returning errcode "0" moves the order to
	 * state 15; any other outcome answers fail.
	 */
	@RequestMapping("/expressLoan/paidOrderRefuncForWechatCallback/{orderid}")
	@ResponseBody
    public String paidOrderRefuncForWechatCallback(@PathVariable("orderid") String orderid,HttpServletRequest request, HttpServletResponse response){
		String errcode=null;
		String errmsg=null;
		Order order=loanService.getOrderById(orderid);
		if(order==null || order.getState().intValue()!=14){
			errcode="4000";
			errmsg="该订单为空或状态不是可退款状态";
			log.error("paidOrderRefuncForWechatCallback(...) had error>>>orderid:"+orderid+",errcode:"+errcode+":errmsg"+errmsg);
			return WechatPayServerUtils.payUnifiedOrderCallBackSuccessMsg();
		}
		Map<String, Object> resMap=orderService.paymentByWechatRefundQuery(orderid, request);
		errcode=(String)resMap.get("errcode");
		errmsg=(String)resMap.get("errmsg");
		if("0".equals(errcode)){
			boolean updated=false;
			updated=loanService.updateOrderState(orderid, 15);
			if(updated){
				log.error("paidOrderRefuncForWechatCallback(...) had sucess>>>orderid:"+orderid+",errcode:"+errcode+":errmsg"+errmsg);
				return WechatPayServerUtils.payUnifiedOrderCallBackSuccessMsg();
			}
			
		}
		log.error("paidOrderRefuncForWechatCallback(...) had error>>>orderid:"+orderid+",errcode:"+errcode+":errmsg"+errmsg);
		return WechatPayServerUtils.payUnifiedOrderCallBackFailMsg();
	}
	
	/**
	 * Shows the WeChat refund query result for an order to a logged-in reader, with errorCode
	 * "090" when the result object is missing or the query throws.
	 */
	@RequestMapping("/expressLoan/paymentRefundQueryByWechat")
	public ModelAndView paymentRefundQueryByWechat(HttpServletRequest request, HttpServletResponse res,@RequestParam String orderid) {
		ModelAndView mav = new ModelAndView();
		Reader reader = getLoginedReader(mav, request);
		if(reader == null){
			return mav;
		} 
		try {
			Map<String, Object> dataMap = orderService.paymentByWechatRefundQuery(orderid,request);
			if(!"0".equals(dataMap.get("errcode"))){
				mav.addObject("errorCode",dataMap.get("errcode"));
				mav.addObject("message",dataMap.get("errmsg"));
				mav.addObject("hasError",true);
				return mav;
			}
			RefundQueryResData refundQueryResData = (RefundQueryResData)dataMap.get("refundQueryResData");
			if(refundQueryResData==null){
				mav.addObject("errorCode","090");
				mav.addObject("message","微信支付申请退款查询失败！");
				mav.addObject("hasError",true);
				return mav;
			}
			mav.addObject("refundQueryResData",refundQueryResData);
		} catch (Exception e) {
			mav.addObject("errorCode","090");
			mav.addObject("message","微信支付申请退款查询失败！");
			mav.addObject("hasError",true);
			e.printStackTrace();
		}
		return mav;
	
	}
	/**
	 * Returns an order as JSON only to its own logged-in reader. Others, and requests without a
	 * login, get null. A throwaway ModelAndView is passed because only the reader lookup is
	 * needed. The fee is replaced by the finance record's fee and the reader name is filled in.
	 */
	@RequestMapping("/expressLoan/order")
	@ResponseBody
	public Order getOrderByID(HttpServletRequest request, @RequestParam String orderid) {
		 Order order=loanService.getOrderById(orderid);
		 Reader loginReader = getLoginedReader(new ModelAndView(), request);
		 if(order!=null && (loginReader == null || !loginReader.getRdid().equals(order.getRdid()))){
			 return null;
		 }
		 if(order!=null){
			 Reader reader = readerService.getReaderByRdid(order.getRdid());
			 order.setRdname(reader.getRdName());
			 DebtOrder debt = financeService.getDebtOrderByTranId(orderid);
			 orderService.getFreeOrder(order.getOrderType(), order.getCreatedate());
			 order.setFee(debt.getFee());
		 }
		 return order;
	}
	/**
	 * Wraps getOrderByID's result, including its ownership check, in a ModelAndView with an empty
	 * view name.
	 */
	@RequestMapping("/expressLoan/order1")
	public ModelAndView getOrderByID1(HttpServletRequest request, @RequestParam String orderid) {
		 ModelAndView mav = new ModelAndView("");
		 mav.addObject("order",getOrderByID(request, orderid));
		 return mav;
	}
	/**
	 * Marks an online order as paid after checking the provider. The checks run in order: missing
	 * order 40004, offline payment mode 40001, state other than 0 gives 40002, provider status
	 * other than 1 gives 40006. Return orders then create a pickup order, with a RuntimeException
	 * mapped to 40003. Loan orders move to state 10.
	 */
	@RequestMapping("/expressLoan/paidOrder")
	@ResponseBody
	public Map<String,Object> paidOrder(@RequestParam String orderid,HttpServletRequest request) {
		 Order order=loanService.getOrderById(orderid);
		 Map<String,Object> map = new HashMap<String,Object>();
		 if(order == null){
			 map.put("errorCode", "40004");
			 map.put("message", "订单不存在");
		 }else if(order.getPaymentMode()==null || order.getPaymentMode().equals(1)){
			 if( order.getState().equals(0)){
					if(orderService.checkPaymentStatus(order.getUsedPayType(), orderid) != 1){
						map.put("errorCode", "40006");
						map.put("message", "订单未支付");
					}else if(order.getOrderType().equals(0)){
						List<Order> list = new ArrayList<Order>();
						list.add(order);
						try {
							if(loanService.doExpressReturnOrder(list)){
								map.put("errorCode", "0");
								map.put("message", "状态反馈成功");
							}else {
								map.put("errorCode", "40005");
								map.put("message", "无法创建揽件订单");
							}
						} catch(RuntimeException e) {
							map.put("errorCode", "40003");
							map.put("message", "发送揽件请求失败:" + e.getMessage());
						}
					}else{
						boolean result=false;
					 	// With pay type 2, every order sharing the pay number moves to state 10
					 	// and result is the last update. Otherwise this order alone decides
					 	// result, and siblings still at 0 with free type 1 or 2 are also moved to
					 	// 10.
					 	if(order.getUsedPayType() !=null && order.getUsedPayType() == 2) {
					 		List<Order> orders = loanService.getOrderListInSamePaynoByOrderid(orderid);
							for (Order ord : orders) {
									result=loanService.updateOrderState(ord.getId(), 10);
							}
					 	}else{
							result=loanService.updateOrderState(orderid, 10);
							List<Order> orders = loanService.getOrderListInSamePaynoByOrderid(orderid);
							for (Order ord : orders) {
								if(ord.getState().intValue()==0 && (ord.getFreetype().intValue()==1 || ord.getFreetype().intValue()==2)){
									loanService.updateOrderState(ord.getId(), 10);
								}
							}
					 	}
					 	if(result) {
					 		map.put("errorCode","0");
					 		map.put("message","状态反馈成功");
					 	}else{
					 		map.put("errorCode","40000");
					 		map.put("message","数据更新出错");
					 	}
					 	log.info("paidOrder() paid order callback >>> orderid:"+orderid+"   result:"+result);
					}
			 }else{
				 map.put("errorCode","40002");
				 map.put("message","订单不是申请状态");
			 }	 
         }else{
        	 map.put("errorCode","40001");
        	 map.put("message","订单支付方式不是线上支付");
         }
		return map;
	}
	/**
	 * Refunds an online-paid order. key must equal the MD5 of orderid followed by today's yyyyMMdd
	 * date: 41006 if missing, 41001 if different. It refunds through WeChat for pay type 2 and
	 * orderRefund otherwise. Any non-null refund result is shown, and the order's free type is
	 * reset to 0 whatever errcode it carries.
	 */
	@RequestMapping("/expressLoan/orderRefund")
	public ModelAndView orderRefund(@RequestParam String orderid
	   	 			 ,@RequestParam (required=false,value="key")String key
	   	 			 ,HttpServletRequest request
			 ){
		ModelAndView mav = new ModelAndView();
		if(StringUtils.isNotEmpty(key)){
			String md5key=MD5Utils.encode(orderid+new SimpleDateFormat("yyyyMMdd").format(new Date()));
			if(!md5key.equals(key)){
				mav.addObject("errorCode", "41001");
			    mav.addObject("message", "秘钥值key错误");
			    return mav;
			}
		}else{
		    mav.addObject("errorCode", "41006");
		    mav.addObject("message", "缺少秘钥值key");
		    return mav;
		}
		Order order=loanService.getOrderById(orderid);
		if(order == null){
		    mav.addObject("errorCode", "41002");
		    mav.addObject("message", "订单不存在");
		}else if(order.getPaymentMode()==null || order.getPaymentMode().equals(1)){
			 Map<String, Object> resmap=null;
			 if(order.getUsedPayType()!=null && order.getUsedPayType()==2){
				 resmap=orderService.paymentByWechatRefund(orderid,null);
	  		 }else{
	  			 resmap=orderService.orderRefund(orderid);
	  		 }
			 if(resmap!=null){
				 mav.addObject("errorCode", resmap.get("errcode"));
		 	     mav.addObject("message", resmap.get("errmsg"));
		 	    boolean hadUpdate = orderService.updateOrderFreetypeByTranid(orderid,null,0);
		   		if(hadUpdate){
		   			log.info("/expressLoan/orderRefund had update freetype to 0,orderid:"+orderid);
		   	 	}
			}else{
					mav.addObject("errorCode","41005");
			  	 	mav.addObject("message","服务异常");
			}
	    }else{
		 	mav.addObject("errorCode","41003");
			mav.addObject("message","订单支付方式不是线上支付");
		}
		return mav;
	}
	/**
	 * Mobile payment-method page (other views get an empty view name) for the first id of a
	 * comma-separated orderid. When WeChat user authorization is enabled and the session has no
	 * auThOpenid yet, it adds an authorization URL whose redirect_uri points back to
	 * getOpenidByWechatAPI for that order id.
	 */
	@RequestMapping("/reader/expressLoan/payWay")
	public ModelAndView payWay(HttpServletRequest request,HttpSession session) {
		String view=StringUtils.trimToEmpty(request.getParameter("view"));
		String showViewPage ="";
		if(view.equals("mobile")){
	    	showViewPage = "m/payWay";
		}
	    System.out.println(showViewPage);
		ModelAndView mav = new ModelAndView(showViewPage);

		String orderid = request.getParameter("orderid");
		if(StringUtils.isNotBlank(orderid)){
			if(orderid.contains(",")){
				orderid = orderid.split(",")[0];
			}
			Order order = loanService.getOrderById(orderid);
			mav.addObject("order", order);
		}
		String auThOpenid=(String)request.getSession().getAttribute("auThOpenid");
		if("1".equals(systemOptionService.getOptionValue("isEnableWechatPayByUserAccess")) && StringUtils.isBlank(auThOpenid)){
			String baseUrl = systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL");
			String appid = systemOptionService.getOptionValue("wechatPayAppid");
			String authBaseUrl = systemOptionService.getOptionValue("wechatPayGetAuthCodeUrl");
			String redirecturl=baseUrl+"/expressLoan/getOpenidByWechatAPI/" + orderid;
			try {
				redirecturl=URLEncoder.encode(redirecturl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				log.error("toToGetOpenidByWechatAPI() url encoder error:"+e.getMessage());
			}
			// The configured base gets /get-wechat-code.html with appid, state "aaa", scope
			// snsapi_userinfo and the URL-encoded redirect_uri. The link is exposed only when
			// baseUrl, appid and this URL are all non-blank.
			if(StringUtils.isNotBlank(authBaseUrl)){
				authBaseUrl=String.format(authBaseUrl+"/get-wechat-code.html?appid=%s&state=aaa&scope=snsapi_userinfo&redirect_uri=%s", 
			            appid,redirecturl);
			}
			log.info("toToGetOpenidByWechatAPI() organize authBaseUrl:{} and sessionid:{}",authBaseUrl,request.getSession().getId());
			if(StringUtils.isNotBlank(baseUrl) && StringUtils.isNotBlank(appid) && StringUtils.isNotBlank(authBaseUrl)){
			   	mav.addObject("authBaseUrl", authBaseUrl);
			}
		}
	
		Reader r = (Reader)request.getSession().getAttribute("mobileReader");
		log.info("/payWay mobileReader:"+r);

		return mav;
	}
	/**
	 * Mobile-only view; any other view value yields an empty view name.
	 */
	@RequestMapping("/reader/expressLoan/paysuc")
	public ModelAndView paysuc(HttpServletRequest request,HttpSession session) {
		String view=StringUtils.trimToEmpty(request.getParameter("view"));
		String showViewPage ="";
		if(view.equals("mobile")){
	    	showViewPage = "m/paysuc";
		}
	    
		return new ModelAndView(showViewPage);
	}
	/**
	 * Mobile-only view; any other view value yields an empty view name.
	 */
	@RequestMapping("/reader/expressLoan/orderDetail")
	public ModelAndView orderDetail(HttpServletRequest request,HttpSession session) {
		String view=StringUtils.trimToEmpty(request.getParameter("view"));
		String showViewPage ="";
		if(view.equals("mobile")){
	    	showViewPage = "m/orderDetail";
		}
	    
		return new ModelAndView(showViewPage);
	}
	
	
	/**
	 * Lists large-print books with string paging that defaults to page "1" and size "20". Note
	 * that getBigbookList takes the size before the page number.
	 */
	@RequestMapping("/expressLoan/bigbookList")
	public ModelAndView bigbookList(@RequestParam (required = false) String pageNum,
			@RequestParam (required = false) String pageSize
	 		,HttpServletRequest request,HttpSession session){
		ModelAndView mav = new ModelAndView();
		
		if(StringUtils.isBlank(pageNum)){
			pageNum="1";
		}
		if(StringUtils.isBlank(pageSize)){
			pageSize="20";
		}
		Map<String, Object> bigbookMap = loanService.getBigbookList(pageSize,pageNum);
		
		mav.addObject("bigbookMap", bigbookMap);
		
		return mav;
	} 
	
}
