/*
 * Serves JSON endpoints for a reader's loans and for returning books by courier: listing loans
 * that are due back, quoting and placing return shipment orders, listing orders and syncing their
 * payment state, tracking shipments, cancelling, complaining and saving addresses. It also offers
 * a borrow-info lookup and an offline circulation relay. The session endpoints take the reader id
 * from the "reader" session attribute. The courier endpoints instead check a per-call ticket and
 * then load the reader by rdid. Their responses are maps whose "flag" starts at "0", gains an
 * "errorCode" on each early exit, and becomes "1" on success. Loan, reader, order and finance work
 * is delegated to the injected services, while shipment tracking calls the remote services
 * directly here.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.XmlKit;
import com.bravetor.opac.controller.LoanController;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Address;
import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.OpenlibRes;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.OpenlibService;
import com.bravetor.opac.service.PublicNoticeService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.bravetor.opac.spring.annotation.AuthcodeValidation;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.w3c.dom.Document;

@Controller
public class JsonLoanController {
	/**
	 * Log output from this controller appears under the LoanController logger category.
	 */
	private final Logger logger = LoggerFactory.getLogger(LoanController.class);
	@Autowired
	public LoanService loanService;
	@Autowired
	public CommonDataService commonDataService;
	@Autowired
	public ReaderService readerService;
	@Autowired
	public FinanceService financeService;
	@Autowired
	public SystemOptionService systemOptionService;
	/**
	 * Used only by the HTTP tracking branch of getMailQuery.
	 */
	@Autowired
	private HttpClient httpClient;
	
	@Autowired
	public PublicNoticeService publicNoticeService;

	@Autowired
	public OpenlibService openlibService;

	// 历史借阅列表
	@RequestMapping(value = "/loan/historyLoanList/json")
	public @ResponseBody
	List<Loan> getLoanHistoryInJson(@ModelAttribute Paginator paginator, @RequestParam(required = false, value = "searchType") String searchType, @RequestParam(required = false, value = "searchValue") String searchValue,
			HttpSession session) {

		// Assumes a Reader was stored under the "reader" session attribute; with no such attribute
		// the cast value is null and getRdid throws.
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();

		// The paginator and the optional search filters are handed to the service unchanged, so
		// paging and filtering happen there.
		return loanService.getHistoryLoanList(rdid, false, paginator, searchType, searchValue);
	}

	// 当前借阅列表
	@RequestMapping(value = "/loan/currentLoanList/json")
	public @ResponseBody
	List<Loan> getCurrentLoanInJson(@ModelAttribute Paginator paginator, @RequestParam(required = false, value = "searchType") String searchType, @RequestParam(required = false, value = "searchValue") String searchValue,
			HttpSession session) {

		String rdid = ((Reader) session.getAttribute("reader")).getRdid();

		return loanService.getCurrentLoanList(rdid, false, paginator, searchType, searchValue);
	}

	@RequestMapping(value="/loan/renewList/json")
	public List<Loan> renewInJson(@ModelAttribute Paginator paginator, @RequestParam(required = false, value = "searchType") String searchType, @RequestParam(required = false, value = "searchValue") String searchValue, HttpSession session) {
	
		// Reads the reader from the session in the same way as the list endpoints, so an anonymous
		// session fails here as well.
		String rdid = ((Reader)session.getAttribute("reader")).getRdid();
	
		// Uses the same current-loan query as getCurrentLoanInJson, then evaluates each loan
		// against the session reader.
		List<Loan> loanList = loanService.getCurrentLoanList(rdid, false, paginator, searchType, searchValue);
		if(loanList != null && loanList.size() > 0){
			for(Loan loan : loanList){
				// The boolean result is discarded here, unlike in returnBook, so every loan on the
				// page is returned without filtering.
				loanService.getLoanStateForReturnBook(loan, (Reader)session.getAttribute("reader"));
			}
		}
		return loanList;
	}
	
	/**
	 * 待还图书列表
	 * **/
	@RequestMapping(value = "/loanservice/returnBook/list/json")
	public @ResponseBody Object returnBook(@ModelAttribute Paginator paginator,
			@RequestParam(required = true, value = "rdid") String rdid,
			@RequestParam(required = true, value = "ticket") String ticket, @RequestParam(required = false, value = "loanStateFilter") String loanStateFilter,
			HttpServletRequest request ) {
		
		// The ticket must equal the MD5 of rdid + today's date as yyyy-MM-dd + the
		// GLOBAL_LIBRARY_CODE option. For rdid "R1", date string d and code c, the expected ticket
		// is MD5("R1" + d + c). A ticket is therefore valid only for the calendar day in the
		// server's default time zone, and each courier endpoint repeats this check.
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("flag", "0");
		if(ticket == null || !ticket.equals(MD5Utils.encode(rdid + sdf.format(new Date()) + glc))){
			resultMap.put("errorCode","001");
			return resultMap;
		}
		
		// A correct ticket for an rdid with no reader record still fails, with error 002.
		Reader reader = readerService.getReaderByRdid(rdid);
		if(reader == null){
			resultMap.put("errorCode","002");
			return resultMap;
		}
		// Success is set before filtering, so an empty result still reports flag "1" with totalNum
		// 0.
		resultMap.put("flag", "1");
 		// Search filters are fixed to null; only the paginator limits which current loans are
 		// considered.
 		List<Loan> loanList = loanService.getCurrentLoanList(rdid, false, paginator, null, null);
 		// A missing or blank filter becomes "1", and trimming lets " 2 " match "2".
 		loanStateFilter = StringUtils.trimToEmpty(loanStateFilter);
		if("".equals(loanStateFilter)){
			loanStateFilter = "1";
		}
		List<Loan> actualList = new ArrayList<Loan>();
		if(loanList != null && loanList.size() > 0){
			 boolean flag = false;
			// getLoanStateForReturnBook is called for every loan, whatever the filter. Filter "1"
			// keeps loans where it returned true. "2" keeps loans whose state is "2". "3" keeps
			// loans where it returned false and the state is not "2". "4" keeps all loans, and any
			// other value keeps none. For example, a loan with result false and state "2" appears
			// only under filter "2" or "4".
			for(Loan loan : loanList){
				flag = loanService.getLoanStateForReturnBook(loan, reader);
				if("1".equals(loanStateFilter) && flag){//未逾期
					actualList.add(loan);
				}else if("2".equals(loanStateFilter) && "2".equals(loan.getState())){//已逾期
					actualList.add(loan);
				}else if("3".equals(loanStateFilter) && !flag && !"2".equals(loan.getState())){//即将逾期
					actualList.add(loan);
				}else if("4".equals(loanStateFilter)){
					actualList.add(loan);
				}
			}
		}
		// When nothing matches, "data" is absent rather than empty, and totalNum counts the
		// filtered loans of this page only.
		resultMap.put("totalNum", 0);
		if( actualList != null && actualList.size() > 0){ 
			resultMap.put("data",actualList);
			resultMap.put("totalNum", actualList.size());
		}
		
		return resultMap;
	}
	
	@RequestMapping(value = "/loanservice/expressAndAddressInfo/json")
	public @ResponseBody Object expressAndAddressInfo(
		@RequestParam(required = true, value = "rdid") String rdid, 
		@RequestParam(required = true, value = "ticket") String ticket, 
		@RequestParam(required = true, value = "expressType") Integer expressType, 
		HttpServletRequest request) {
		
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("flag", "0");
		if (ticket == null || !ticket.equals(MD5Utils.encode(rdid + sdf.format(new Date()) + glc))) {
			resultMap.put("errorCode", "001");
			return resultMap;
		}
		
		Reader reader = readerService.getReaderByRdid(rdid);
		if (reader == null) {
			resultMap.put("errorCode", "002");
			return resultMap;
		}
		resultMap.put("flag", "1");
		// The courier options for the requested type and the reader's saved addresses are returned
		// together, so one call fills the order form.
		List<Map<String, Object>> expressList = loanService.getExpressMapByType(expressType);
		resultMap.put("expressList", expressList);
		List<Address> addressList = loanService.getReaderAddressList(rdid);
		resultMap.put("addressList", addressList);
		return resultMap;
	}
	
	/**
	 * 预创建物流订单
	 * **/
	@RequestMapping(value="/loanservice/returnBook/prepareOrder/json")
	public @ResponseBody Object preOrder(@RequestParam(required = true, value = "rdid") String rdid,
			@RequestParam(required = true,value="ticket")String ticket,
			@RequestParam(required = true,value="barcodes")List<String> barcodes,
			@RequestParam(value="d_address", required=false)String d_address,
			@RequestParam(value="d_phone", required=false)String d_phone,
			@RequestParam(value="d_mobilephone",required=false)String d_mobilephone,
			@RequestParam(value="d_expressId",required=true)String d_expressId,
			@RequestParam(value="d_payment",required=false)String d_payment,
			@RequestParam(value="d_makebill",required=false)String d_makebill,
			HttpServletRequest request){
		
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("flag", "0");
		if(ticket == null || !ticket.equals(MD5Utils.encode(rdid + sdf.format(new Date()) + glc))){
			resultMap.put("errorCode","001");
			return resultMap;
		}
		
		Reader reader = readerService.getReaderByRdid(rdid);
		if(reader == null){
			resultMap.put("errorCode","002");
			return resultMap;
		}
		// An empty barcode list is rejected with 003 before any order is built.
		if(barcodes == null || barcodes.size() == 0){
			resultMap.put("errorCode","003");
			return resultMap;
		}
		
		// The service fills this map with messages about the barcodes, and it is returned even
		// when no order results.
		Map<String, String> msgMap = new HashMap<String, String>();
		//设置快递信息
		Order expressOrder = new Order();
		expressOrder.setSend_address(d_address);
		expressOrder.setPhone(d_phone);
		expressOrder.setMobliephone(d_mobilephone);
		expressOrder.setExpress_id(d_expressId);
		// "online" maps to payment mode 1 and "offline" to 2; a null or any other value leaves the
		// mode unset on the Order.
		if(d_payment != null){
			if(d_payment.equals("online")){
				expressOrder.setPaymentMode(1);
			}else if(d_payment.equals("offline")){
				expressOrder.setPaymentMode(2);
			}
		}
		// Only the exact string "1" requests a bill; null or any other value gives 0.
		if("1".equals(d_makebill)){
			expressOrder.setMakeBill(1);
		}else{
			expressOrder.setMakeBill(0);
		}
		
		// The service may return several orders for one barcode list, each with its own fee and
		// loan list.
		List<Order> orderList = loanService.orderByBarcode(expressOrder, barcodes, reader, msgMap);
		resultMap.put("messages", msgMap);
		if(orderList == null || orderList.size() == 0){
			resultMap.put("errorCode","004");
			return resultMap;
		}
		resultMap.put("flag", "1");
		// Fees and loan counts are summed over all orders. Two orders with fees 5.0 and 3.5
		// carrying 2 and 1 loans give orderFee 8.5 and orderNum 3.
		double totalfee = 0;
		int totalNum = 0;
		for(Order order : orderList){
			totalfee += order.getFee();
			totalNum += order.getLoanlist().size();
		}
		resultMap.put("orderNum", totalNum);
		resultMap.put("orderFee", totalfee);
		resultMap.put("orderList", orderList);
		return resultMap;
	}
	
	/**
	 * Repeats preOrder's checks and order building, with address and mobile phone required. It
	 * then commits the orders with doOrder and returns a payment number for the first order.
	 */
	@RequestMapping(value="/loanservice/returnBook/ordering/json")
	public @ResponseBody Object ordering(@RequestParam(required = true, value = "rdid") String rdid,
			@RequestParam(required = true,value="ticket")String ticket,
			@RequestParam(required = true,value="barcodes")List<String> barcodes,
			@RequestParam(value="d_address", required=true)String d_address,
			@RequestParam(value="d_phone", required=false)String d_phone,
			@RequestParam(value="d_mobilephone",required=true)String d_mobilephone,
			@RequestParam(value="d_expressId",required=true)String d_expressId,
			@RequestParam(value="d_payment",required=false)String d_payment,
			@RequestParam(value="d_makebill",required=false)String d_makebill,
			HttpServletRequest request) {

		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("flag", "0");
		if (ticket == null || !ticket.equals(MD5Utils.encode(rdid + sdf.format(new Date()) + glc))) {
			resultMap.put("errorCode", "001");
			return resultMap;
		}

		Reader reader = readerService.getReaderByRdid(rdid);
		if (reader == null) {
			resultMap.put("errorCode", "002");
			return resultMap;
		}
		if (barcodes == null || barcodes.size() == 0) {
			resultMap.put("errorCode", "003");
			return resultMap;
		}

		Map<String, String> msgMap = new HashMap<String, String>();
		// 设置快递信息
		Order expressOrder = new Order();
		expressOrder.setSend_address(d_address);
		expressOrder.setPhone(d_phone);
		expressOrder.setMobliephone(d_mobilephone);
		expressOrder.setExpress_id(d_expressId);
		if (d_payment != null) {
			if (d_payment.equals("online")) {
				expressOrder.setPaymentMode(1);
			} else if (d_payment.equals("offline")) {
				expressOrder.setPaymentMode(2);
			}
		}
		if ("1".equals(d_makebill)) {
			expressOrder.setMakeBill(1);
		} else {
			expressOrder.setMakeBill(0);
		}

		List<Order> orderList = loanService.orderByBarcode(expressOrder, barcodes, reader, msgMap);
		resultMap.put("messages", msgMap);
		if (orderList == null || orderList.size() == 0) {
			resultMap.put("errorCode", "004");
			return resultMap;
		}

		// 实际生成订单
		boolean result = loanService.doOrder(orderList, reader);
		if (!result) {
			resultMap.put("errorCode", "005");
			return resultMap;
		}

		double totalfee = 0;
		int totalNum = 0;
		for (Order order : orderList) {
			totalfee += order.getFee();
			totalNum += order.getLoanlist().size();

		}
		// The count is reported under "totalNum" here, where preOrder uses "orderNum".
		resultMap.put("totalNum", totalNum);
		resultMap.put("orderFee", totalfee);

		resultMap.put("flag", "1");

		// 获取支付id
		List<String> ordernos = new ArrayList<String>();
		// Only the first order's id is used for the payment lookup, so a multi-order result
		// returns a single payno.
		String id = orderList.get(0).getId();
		ordernos.add(id);
		Map<String, String> map = financeService.getPayOrderno(ordernos);
		// With no payment number found the call still succeeds; "payno" is simply absent and only
		// a warning is logged.
		if (map.size() > 0) {
			resultMap.put("payno", map.get(id));
		} else {
			logger.warn("No payment tranid found for this order:" + id);
		}
		return resultMap;
	}

	// 单笔借阅列表
	@RequestMapping(value = "/loanservice/returnBook/orderList/json")
	public @ResponseBody
	Object orderList(@ModelAttribute Paginator paginator, @RequestParam(required = true, value = "rdid") String rdid, 
		@RequestParam(required = true, value = "ticket") String ticket, 
		@RequestParam(required = false, value = "starttime") String starttime, 
		@RequestParam(required = false, value = "endtime") String endtime, 
		@RequestParam(required = false, value = "type") String type, 
		HttpSession session, HttpServletRequest request) {
		// Returns the reader's orders, filtered by the optional time range and type. For one
		// library code it also reconciles pending orders with the finance service.
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("flag", "0");
		if (ticket == null || !ticket.equals(MD5Utils.encode(rdid + sdf.format(new Date()) + glc))) {
			resultMap.put("errorCode", "001");
			return resultMap;
		}
		Reader reader = readerService.getReaderByRdid(rdid);
		if (reader == null) {
			resultMap.put("errorCode", "002");
			return resultMap;
		}
		resultMap.put("flag", "1");
		// The paginator passes to the service together with the optional start time, end time and
		// type filters.
		List<Order> list = loanService.getOrderList(rdid, starttime, endtime, type, "0", paginator);
		
		// The reconciliation runs only when the GLOBAL_LIBRARY_CODE option equals this specific
		// code and the page is not empty.
		if(list != null && list.size() > 0 && "P1ZJ0571017".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
			
			//取出待处理订单的id
			List<String> orderids = new ArrayList<String>();
			// Only orders in state 0 or 10 are considered pending; getState must be non-null for
			// these equals checks.
			for(Order order : list){
				if(!order.getState().equals(0) && !order.getState().equals(10)){
					continue;
				}
				orderids.add(order.getId());
			}
			
			//获取支付id
			if(orderids.size() > 0){
				
				// Maps each pending order id to its payment number, so orders lacking an entry are
				// skipped below.
				Map<String, String> orderMap = financeService.getPayOrderno(orderids);
				
				List<String> syncids = new ArrayList<String>();
				List<String> payids = new ArrayList<String>();
				// Each pending order is handled in turn. If it is in state 0 and autoCancel
				// reports a timeout, it is shown as state 5. Otherwise it is skipped when it has
				// no payment number. If its payment number was already synced in this loop, it is
				// marked 1 without querying again. Otherwise its debt order is synced, and success
				// marks it 1 and records the payment number. Numbers that stay unsynced are
				// collected once each in payids.
				for(Order order : list){
					if(!order.getState().equals(0) && !order.getState().equals(10)){
						continue;
					}
					
					//若待支付超时，则修改状态
					if(order.getState().equals(0) && loanService.autoCancel(order)){
						order.setState(5);
						continue;
					}
					
					String payOrderno = orderMap.get(order.getId());
					if (payOrderno == null) {
						continue;
					}
					
					// Several orders can share one payment number, and this check avoids repeating
					// the finance sync for the second and later orders.
					if(syncids.contains(payOrderno)){
						order.setState(1);
						continue;
					}
					
					DebtOrder debtOrder = financeService.getDebtOrderById(payOrderno, order.getRdid());
					if(financeService.syncFinanceState(debtOrder)){
						order.setState(1);
						syncids.add(payOrderno);
						payids.remove(payOrderno);
						continue;
					}
					
					if(!payids.contains(payOrderno)){
						payids.add(payOrderno);
					}
				}
				
				// For each payment number still unpaid, the orders that share it are listed.
				// Orders A and B both under unpaid number P give {P: orders for P}.
				Map<String, List<Order>> payOrderMap = new HashMap<String, List<Order>>();
				for(String payno : payids){
					payOrderMap.put(payno, loanService.getOrderListByPayno(payno, rdid));
				}
				resultMap.put("payOrderMap", payOrderMap);
			}
		}
		
		// The page of orders is returned with any state changes made above, together with the
		// paginator that was passed in.
		resultMap.put("flag", "1");
		resultMap.put("data", list);
		resultMap.put("paginator", paginator);
		return resultMap;
	}

	/**
	 * 根据邮政快递单号，查询快递物流信息
	 */
	@RequestMapping(value = "/loanservice/returnBook/mailQuery/{mailNo}/json")
	public @ResponseBody
	Object getMailQuery(@PathVariable String mailNo, @RequestParam(required = true, value = "rdid") String rdid,
			@RequestParam(required = true, value = "ticket") String ticket) {
		// Only the ticket is checked here; no reader lookup is made, and the order is found by
		// mail number alone.
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("flag", "0");
		if (ticket == null || !ticket.equals(MD5Utils.encode(rdid + sdf.format(new Date()) + glc))) {
			resultMap.put("errorCode", "001");
			return resultMap;
		}
		Order orderByMailno = loanService.getOrderByMailno(mailNo);
		// An unknown mail number returns a null body instead of the usual result map.
		if(orderByMailno == null){
			return null;
		}
		// Orders with used pay type 2 are tracked through the loan service's route query, and
		// other orders through the postal branches below. A failure there is logged and leaves
		// flag "0".
		if(orderByMailno.getUsedPayType().intValue() == 2){
			Map<String, String> msgMap = new HashMap<String, String>();
			List<Map<String, String>> listMap = null;
			try {
				listMap = loanService.searchSfExpressOrderRouteInfo(orderByMailno.getId(), msgMap);
				resultMap.put("flag", "1");
				resultMap.put("data", listMap);
			} catch (Exception e) {
				logger.error("mailQuery error , msg:" + e.getMessage());
			}
			return resultMap;
		}
		
		// Only whether the EMSServiceUrl option is empty selects the HTTP branch; the request
		// below is built on its own fixed URL.
		if (! systemOptionService.getOptionValue("EMSServiceUrl").equals("")) {
			String url = "http://211.156.193.140:8000/cotrackapi/api/track/mail/" + mailNo;
			GetMethod method = new GetMethod(url);
			method.addRequestHeader("authenticate", "YOUR_EMS_AUTHENTICATE_KEY");
			method.addRequestHeader("version", "ems_track_cn_1.0");
			// The JSON reply is returned whole as "data". Any network or parse failure is logged
			// and leaves flag "0".
			try {
				httpClient.executeMethod(method);
				String content = IOUtils.toString(method.getResponseBodyAsStream(), "utf-8");
				ObjectMapper mapper = new ObjectMapper();
				Map<String, Object> map = mapper.readValue(content, Map.class);
				resultMap.put("flag", "1");
				resultMap.put("data", map);
			} catch (Exception e) {
				logger.error("mailQuery error , msg:" + e.getMessage());
			}
		} else {
			try {
				// The SOAP branch takes its WSDL location and credentials from system options.
				String wsdl = systemOptionService.getOptionValue("packagePostService");
				String appId = systemOptionService.getOptionValue("postServiceAppId");
				String password = systemOptionService.getOptionValue("postServiceSecret");

				// Orders with a non-zero freetype are tracked with the separate free-post
				// credentials.
				if (orderByMailno != null && orderByMailno.getFreetype() != 0) {
					appId = systemOptionService.getOptionValue("freePostServiceAppId");
					password = systemOptionService.getOptionValue("freePostServiceSecret");
				}

				// The int 1 is concatenated as the character "1". With appId "A" and password "P",
				// sign is the uppercase MD5 of "A1P".
				String sign = MD5Utils.encode(appId + 1 + password).toUpperCase();

			    // 服务类命名空间
			    String ns = "http://pack.gzpost.com";
			    String serviceName = "tcPostService";
			    String portName = "tcPostServiceImpPort";
			    QName sname = new QName(ns, serviceName); //创建一个服务名
			    //创建一个服务对象
			    Service xservice = Service.create(new URL(wsdl), sname);
			    // Dispatch in MESSAGE mode means the whole SOAP envelope is built by hand below,
			    // instead of being generated from the WSDL operations.
			    Dispatch<SOAPMessage> dispatch = xservice.createDispatch(new QName(ns, portName), SOAPMessage.class, Service.Mode.MESSAGE);
				SOAPMessage msg = MessageFactory.newInstance("SOAP 1.1 Protocol").createMessage();
				SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
				SOAPBody body = envelope.getBody();
				QName ename = new QName(ns, "mailTrace", "pack");
				SOAPBodyElement ele = body.addBodyElement(ename);
				// mailNo comes from the URL path, so it is XML-escaped before being placed in the
				// request; appId and sign are inserted as they stand.
				String requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + 
						"<MailTraceRequest>" + 
						"<mailNo>" + StringEscapeUtils.escapeXml(mailNo) + "</mailNo>" + 
				        "<externalCode></externalCode>" + 
				        "<id>" + appId + "</id>" + 
				        "<sign>" +sign + "</sign>" + 
						"</MailTraceRequest>";
				
				// The complete request document is sent as the text value of a single String child
				// under the mailTrace element.
				ele.addChildElement("String").setValue("<![CDATA[" + requestXml + "]]>");
				SOAPMessage response = dispatch.invoke(msg);
				Document doc = response.getSOAPPart().getEnvelope().getBody().extractContentAsDocument();
				// The first "return" element holds the reply as escaped XML text, which is
				// unescaped before tag extraction. A missing element makes item(0) null, and the
				// resulting exception is caught below.
				String resXML = doc.getElementsByTagName("return").item(0).getTextContent();
				resXML = StringEscapeUtils.unescapeHtml(resXML);
				String code = XmlKit.getTagText(resXML, "errorCode");
				// Any errorCode other than "0" is raised with the service's errorMessage, then
				// logged by the catch, so the response keeps flag "0".
				if(!code.equals("0")){
					throw new RuntimeException(XmlKit.getTagText(resXML, "errorMessage"));
				}
				resultMap.put("flag", "1");
				// Each MailTraceRecord element becomes one entry of the returned list.
				resultMap.put("data", XmlKit.xml2List(resXML, "MailTraceRecord"));
			} catch (Exception e) {
				logger.error("mailQuery error , msg:" + e.getMessage());
			}
		}

		return resultMap;
	}
	
	/**
	 * 取消邮政快递订单
	 * **/
	@RequestMapping(value="/loanservice/returnBook/cancelOrder/{mailNo}/json")
	public @ResponseBody Object cancelOrder(@PathVariable String mailNo,
			@RequestParam(required = true, value = "rdid") String rdid,
			@RequestParam(required =true, value="ticket") String ticket,
			HttpServletRequest request) {
		// Cancels a return order after the usual ticket and reader checks. Failure gives error
		// 007.
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("flag", "0");
		if (ticket == null || !ticket.equals(MD5Utils.encode(rdid + sdf.format(new Date()) + glc))) {
			resultMap.put("errorCode", "001");
			return resultMap;
		}

		Reader reader = readerService.getReaderByRdid(rdid);
		if (reader == null) {
			resultMap.put("errorCode", "002");
			return resultMap;
		}
		boolean cancelled = false;
		// For this library code, the path value is looked up as a debt-order transaction id, and
		// that record's transaction_id is passed as the payment number to cancel. Other libraries
		// cancel by mail number directly.
		if("P1ZJ0571017".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
			//根据tranid获取支付id
			String payno = financeService.getDebtOrderByTranId(mailNo).getTransaction_id();
			cancelled = loanService.cancelOrder(payno, reader);
		}else{
			// 取消借阅单
			cancelled = loanService.cancelExpressLoanOrder(mailNo, null, reader);
		}
		if (cancelled) {
			resultMap.put("flag", "1");
		} else {
			resultMap.put("errorCode", "007");
		}
		return resultMap;
	}

	/**
	 * 投诉
	 * **/
	@RequestMapping(value="/loanservice/returnBook/complain/json")
	public @ResponseBody Object doComplain(@RequestParam(required = true, value = "mailNo") String mailNo,
			@RequestParam(required = true, value = "rdid") String rdid,
			@RequestParam(required =true, value="ticket") String ticket,
			@RequestParam(required = true, value = "content") String content,
			@RequestParam(required = true, value = "telphone") String telphone,
			HttpServletRequest request) {
		// Records a complaint against a delivered order after the ticket and reader checks.
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("flag", "0");
		if (ticket == null || !ticket.equals(MD5Utils.encode(rdid + sdf.format(new Date()) + glc))) {
			resultMap.put("errorCode", "001");
			return resultMap;
		}

		Reader reader = readerService.getReaderByRdid(rdid);
		if (reader == null) {
			resultMap.put("errorCode", "002");
			return resultMap;
		}
		
		// The mailNo parameter is used as the order id, scoped to the reader's rdid. Complaints
		// are accepted only for orders in state 4; any other state or a missing order gives 009.
		Order order = loanService.getOrderById(mailNo, reader.getRdid());
        if(order == null || order.getState().intValue() != 4){
        	resultMap.put("errorCode","009");
        	return resultMap;
        }
		// 添加投诉单
		boolean added = loanService.addComplain(order, reader, content, telphone);
		if (added) {
			resultMap.put("flag", "1");
		} else {
			resultMap.put("errorCode", "008");
		}
		return resultMap;
	}
	
	/**
	 * 修改地址信息
	 * @param address
	 * @param rdid
	 * @param ticket
	 * @param request
	 * @return
	 */
	@RequestMapping(value="/loanservice/returnBook/addAddress/json")
	public @ResponseBody Object addAddress(@ModelAttribute Address address,
			@RequestParam(required = true, value = "rdid") String rdid,
			@RequestParam(required =true, value="ticket") String ticket,
			HttpServletRequest request) {
		// Saves a reader address bound from the request fields after the ticket and reader checks.
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("flag", "0");
		if (ticket == null || !ticket.equals(MD5Utils.encode(rdid + sdf.format(new Date()) + glc))) {
			resultMap.put("errorCode", "001");
			return resultMap;
		}

		Reader reader = readerService.getReaderByRdid(rdid);
		if (reader == null) {
			resultMap.put("errorCode", "002");
			return resultMap;
		}
		
		// The bound Address always carries the ticket-checked rdid, replacing any rdid bound from
		// the form.
		address.setRdid(rdid);
		
		// A failed save or update yields error 010.
		boolean saved = loanService.savaOrUpdateAddress(address);
		if (saved) {
			resultMap.put("flag", "1");
		} else {
			resultMap.put("errorCode", "010");
		}
		return resultMap;
	}

	/*
	 * get borrow info by rdid
	 * @param rdid borrow rdid
	 * @param isCheckDetails parameter value is 1 if you want to check borrow details,else parameter is null 
	 */
	@ResponseBody
	@AuthcodeValidation("infcode067")
	@RequestMapping(value="/loanservice/getBorrowInfoByRdid")
	public Map<String, Object> getBorrowInfoByRdid(@RequestParam(required = true, value = "rdid") String rdid,String isCheckDetails){
		// Uses numeric codes 400, 401 and 200 instead of the flag map, and relies on the authcode
		// annotation rather than a ticket. The rdid is echoed in every response.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("rdid", rdid);
		// required=true rejects only a missing parameter; an empty or whitespace rdid still binds,
		// hence this check.
		if (StringUtils.isBlank(rdid)) {
			map.put("code", 400);
			map.put("msg", "rdid is blank");
			return map;
		}
		Reader reader = new Reader();
		reader.setRdid(rdid);
		// The reader is fetched with a probe object holding only the rdid.
		reader = readerService.getReader(reader);
		if (reader == null) {
			map.put("code", 401);
			map.put("msg", "Reader is not found!");
			return map;
		}
		map.put("readerState", reader.getRdcfstate());
		// The end date is written as yyyy-MM-dd.
		map.put("readerEndDate", DateFormatUtils.ISO_DATE_FORMAT.format(reader.getEndDate()));
		int currentLoanCount = loanService.getCurrentLoanCount(rdid);
		map.put("currentLoanCount", currentLoanCount);
		// Passing null as the second argument requests the overdue count without that extra
		// criterion.
		int overdueBookCount = loanService.overdueBookCount(rdid, null);
		map.put("overdueBookCount", overdueBookCount);
		// Details are added only for the exact value "1". A null paginator asks for the whole
		// current loan list, not one page.
		if ("1".equals(isCheckDetails)) {
			List<Loan> currentLoanList = loanService.getCurrentLoanList(rdid, false, null, null, null);
			map.put("currentLoanList", currentLoanList);
			List<Loan> overdueLoanList = loanService.getOverdueLoanList(rdid);
			map.put("overdueLoanList", overdueLoanList);
		}
		map.put("code", 200);
		return map;
	}

	@ResponseBody
	@RequestMapping("/offLineCirc")
	public JsonResult offLineCirc(@RequestParam(required = false, value = "content") String content) {
		// A blank content is rejected before any configuration is read.
		if (StringUtils.isBlank(content)) {
			return new JsonResult(ResultCode.PARAMS_NULL);
		}
		String openlibUri = systemOptionService.getOptionValue("openlibUri");
		String appid = systemOptionService.getOptionValue("openlibAppid");
		String secret = systemOptionService.getOptionValue("openlibSecret");

		// All three openlib options must be set; otherwise PARAMS_LACK is returned without
		// contacting the service.
		if (StringUtils.isBlank(openlibUri) || StringUtils.isBlank(appid) || StringUtils.isBlank(secret)) {
			return new JsonResult(ResultCode.PARAMS_LACK);
		}

		// The token comes from the service's cached token lookup and is then used for the
		// circulation call.
		String token = openlibService.barcodeTokenByCache(openlibUri, appid, secret);
		OpenlibRes openlibRes = openlibService.loanOffLineCirc(openlibUri, token, content);

		// Both outcomes return the first message, so the service reply must contain at least one
		// message; an empty list throws.
		if (openlibRes.isSuccess()) {
			return new JsonResult(ResultCode.SUCCESS, openlibRes.getMessagelist().get(0));
		} else {
			return new JsonResult(ResultCode.FAIL, openlibRes.getMessagelist().get(0));
		}
	}
}
