/*
 * Implements the finance service for reader fines and fees. History and unpaid-item queries go
 * through the MyBatis mapper or the DAO, and one history variant fetches from a remote SOAP
 * account service instead. To confirm a payment, the code queries the channel that matches the
 * order and configuration: a signed WeChat Pay order query, the Alipay SDK, SOAP endpoints on an
 * inner finance gateway, or a signed HTTPS JSON endpoint. Only after a confirmed payment does
 * syncFinanceState update the order through FinanceDAO and, for order types "2" and "3", complete
 * loan orders through LoanDAO. Refunds are sent as SOAP requests, and every endpoint and key is
 * read through systemOptionService at call time.
 */
package com.bravetor.opac.service.impl;

import com.alipay.api.AlipayClient;
import com.alipay.api.request.AlipayTradeQueryRequest;
import com.alipay.api.response.AlipayTradeQueryResponse;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.common.AlgorithmTools;
import com.bravetor.opac.common.AlipayAPIClientFactory;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.HttpKit;
import com.bravetor.opac.controller.mobile.MobileFinanceController;
import com.bravetor.opac.dao.FinanceDAO;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.domain.Finance;
import com.bravetor.opac.domain.Fintype;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.domain.extend.FinanceExtend;
import com.bravetor.opac.mapper.FinanceMapper;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.m.base.util.http.HttpsUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Holds no per-request state: every field is an injected collaborator or the logger.
 */
@Service
public class FinanceServiceImpl implements FinanceService{
	@Autowired
	public FinanceDAO financeDao;
	@Autowired 
	private HttpClient httpClient;
	@Autowired 
	@Lazy
	private LoanDAO loanDAO;
	@Autowired 
	@Lazy
	private HoldingDAO holdingDAO;
	@Autowired
	public AlipayAPIClientFactory alipayAPIClientFactory;
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private WeixinAutoReplyRuleService weixinAutoReplyRuleService;
	@Autowired
	private FinanceMapper financeMapper;
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@Override
	public List<Finance> getFinanceHistory(String rdid, boolean doPage, Paginator paginator) {
		return financeDao.getFinanceHistory(rdid, null, doPage, paginator);
	}

	@Override
	public List<Finance> getFinanceHistory(String rdid, String paysign, boolean doPage, Paginator paginator) {
		List<Finance> financeList = getFinanceHistory(rdid, null, paysign, doPage, paginator);
		for (Finance finance : financeList) {
			if (finance.getBarcode() != null) {
				Holding holding = holdingDAO.getHoldingByBarcode(finance.getBarcode());
				if (holding != null && holding.getBiblios() != null)
					finance.setTitle(holding.getBiblios().getTitle());
			}
		}
		return financeList;
	}
	
	@Override
	public List<Finance> getFinanceHistory(String rdid, String feetype, String paysign, boolean doPage, Paginator paginator) {
		// The map keys are the parameter names the mapper query reads.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rdid", rdid);
		if (StringUtils.isNotBlank(paysign)) {
			// A paysign that is not numeric, such as "x1", is logged and left out of the map, so
			// the query runs without a paysign filter instead of failing.
			try {
				map.put("paysign", Integer.parseInt(paysign));
			} catch (Exception e) {
				logger.error("Formatting error: paysign=" + paysign, e);
			}
		}
		// A blank fee type becomes null so it filters nothing, and " 01 " is trimmed to "01".
		map.put("feetype", (feetype==null || feetype.trim().length()==0) ? null : feetype.trim());
		Page page = null;
		// PageHelper.startPage pages the next query run on this thread, so the mapper call must
		// follow it directly. The paginator must be non-null whenever doPage is true.
		if (doPage) {
			page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<Finance> results = financeMapper.getFinanceHistory(map);
		if (page != null) {
			// The page total is the count of all matching rows, not just this page's rows; it is
			// what the paginator uses to compute page numbers.
			paginator.init((int) page.getTotal());
		}
		return results;
	}

	@Override
	public int getFinanceHistoryCount(String rdid) {
		return financeDao.getFinanceHistoryCount(rdid);
	}
	
	@Override
	@Cacheable("finInfoMap")
	public Map<String, String> getFinanceInfoWithCache() {
		List<Fintype> finTypeList = financeMapper.getFinanceType();
		Map<String, String> finInfoMap = new HashMap<String, String>();
		if (finTypeList != null) {
			for (Fintype fintype : finTypeList) {
				// If two fee types share a code, the later row's description replaces the earlier
				// one.
				finInfoMap.put(fintype.getFeetype(), fintype.getDescribe());
			}
		}
		return finInfoMap;
	}
	
	@Override
	public List<Finance> getNonPaymentFinance(String rdid) {
		List<Finance> nonPaymentFinance = null;
		// A new transaction id is made on every call. If either the update or the select throws,
		// the error is logged and rethrown unchecked, so callers never get a null from a failure.
		String tranid = CommonUtils.getCirfinTranID();
		try{
			//先更新再去查询
			financeMapper.updateNonPayMentFinanceTranid(rdid,tranid);
			nonPaymentFinance = financeMapper.getNonPaymentFinance(rdid);
		}catch(Exception e){
			logger.error("FinanceServiceImpl.getNonPaymentFinance(rdid=" + rdid + ") had an error", e);
			throw new RuntimeException(e);
		}
		return nonPaymentFinance;
	}

	@Override
	public String payFinance(String orderid, List<String> tranidList, String regman, String reglib, String paytype, Date duetime) {
		try {
		    return financeDao.payFinance(orderid, tranidList, regman, reglib, paytype, duetime);
		} catch (Exception e) {
			logger.error("Finance payment error.", e);
			// Every exception from the DAO becomes the code "3". Any other code comes from the DAO
			// unchanged.
			return "3";//交易失败
		}
	}

	@Override
	public List<FinanceExtend> getNonPaymentByCertify(String certify) {
		return financeDao.getNonPaymentByCertify(certify);
	}

	@Override
	public boolean doOrder(List<Finance> financeList, String rdid, String ip, String id, double fee,String refer) {
		try {
			// Any DAO exception is logged and returned as false, the same value as a refused
			// order.
			return financeDao.doOrder(financeList, rdid, ip, id, fee, refer);
		} catch (Exception e) {
			logger.error("finance service ordering error, msg:", e);
			return false;
		}
	}

	@Override
	public boolean doOrder(List<Finance> financeList, String rdid, String ip, String id, double fee,String refer,String type,String libcode) {
		try {
			// Same as the six-argument form, but also passes the order type and library code to
			// the DAO. Errors collapse to false in the same way.
			return financeDao.doOrder(financeList, rdid, ip, id, fee, refer,type,libcode);
		} catch (Exception e) {
			logger.error("finance service ordering error, msg:", e);
			return false;
		}
		
	}
	
	@Override
	public DebtOrder getDebtOrderById(String id, String rdid) {
		return financeDao.getDebtOrderById(id, rdid);
	}

	
	@Override
	public boolean syncFinanceState(DebtOrder order) {
		boolean paySuc = false;
		try{	
			String refer = order.getRefer();
			// When the global library code option equals this exact value, every order goes
			// through paySucWxForDG, whatever its type or refer. Only a result of 1 counts as
			// paid; 0 and -1 are both treated as unpaid.
			if ("P2GD0769005".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
				paySuc = paySucWxForDG(order)==1;
				refer = "wx";
			}else if ("1".equals(order.getType()) && "P1ZJ0571017".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
				if ("wx".equals(order.getRefer())) {
					paySuc = paySucWx(order);
				}else{
					paySuc = paySucAlipay(order);
					if (paySuc) {
						refer = "alipay";
					}
					
					if ("".equals(StringUtils.trimToEmpty(order.getRefer())) && !paySuc) {
						paySuc = paySucWx(order);
						
						if (paySuc) {
							refer = "wx";
						}
					}
				}
			} else {
				// In all other configurations, a "wx" refer uses the direct WeChat Pay query, and
				// anything else uses the Alipay SDK query keyed by the order id.
				if ("wx".equals(order.getRefer())) {
					paySuc = wxTradeQuery(order);
				}else{ 
					paySuc = alipayTradeQuery(order.getId());
				}
			}
			
			logger.info(order.getId()+":"+paySuc);
			
			if (!paySuc) {
				return false;
			}
			
			// The channel queries may already have set the payment time from the response. The
			// current time is used only when none was set.
			if (order.getDuetime() == null) {
				order.setDuetime(new Date());
			}
			boolean completed = false; 
			if ("1".equals(order.getType())) {
				completed = financeDao.syncFinanceState(order);
			}else{
				financeDao.syncFinanceState(order);
			}

			try {
				// For type "3", the confirming channel is recorded on the order object before the
				// loan order is completed by its trade number.
				if ("3".equals(order.getType())){
					order.setRefer(refer);
					completed = loanDAO.doOrderByOutTradNo(order.getId());
				}else if ("2".equals(order.getType())) {
					// Type "2" completes every loan order that carries this payment number.
					List<Order> list = loanDAO.getOrderListByPayno(order.getId());
					completed = loanDAO.doExpressLoanOrder(list);
				}
				
				return completed;
			} catch (Exception e) {
				logger.error("financeDao.syncFinanceState error,", e);
				return false;
			}	
		}catch(Exception e){
			e.printStackTrace();
			logger.error("finance service syncFinanceState error,", e);
			return false;
		}
	}


	/**
	 * Returns true only when the WeChat order-query response contains the SUCCESS trade_state
	 * element written exactly as in the compared text. A missing account, a transport error or any
	 * other answer gives false.
	 */
	private boolean wxTradeQuery(DebtOrder debtOrder) {
		try {
			WxAccount wxAccount = weixinAutoReplyRuleService.getWxAccountBylibcode(debtOrder.getLibcode());
			// Without a pay account for the order's library, there is no appid, mch_id or key to
			// sign with, so the order counts as unpaid.
			if(wxAccount==null)
				return false;
			com.bravetor.opac.domain.weixin.Order order = new com.bravetor.opac.domain.weixin.Order();
			order.setAppid(wxAccount.getAppId());
			order.setMch_id(wxAccount.getMchid());
			order.setNonce_str(MobileFinanceController.getRandom());
			order.setOut_trade_no(debtOrder.getId());
			// getSign receives the order after appid, mch_id, nonce and out_trade_no are set. A
			// field set after this line would not be covered by the signature.
			order.setSign(MobileFinanceController.getSign(order, wxAccount.getPaykey()));
			String xml = MobileFinanceController.getXml(order);
			System.out.println(xml);
			String postResult = HttpKit.post(systemOptionService.getOptionValue("weixinPayApiUrl") + "/pay/orderquery", xml);
			System.out.println(postResult);
			if(postResult.indexOf("<trade_state><![CDATA[SUCCESS]]></trade_state>") > 0)
				return true;
		} catch (Exception e) {
			logger.error("wxTradeQuery error,",e);
		}
		return false;
	}


	
	/**
	 * Returns 1 when the endpoint confirms payment, 0 when it answers but not as paid, and -1 when
	 * there is no response, the JSON is unreadable or any exception occurs. It signs a JSON of the
	 * order id and a timestamp with the financePrKey option, then posts the id, timestamp and
	 * signature as JSON.
	 */
	public int paySucWxForDG(DebtOrder order){
		try {
			String originorderid = order.getId();
			// The timestamp is 14 digits, from year down to second, with no separators. It goes
			// both into the signed JSON and into the posted body, so the two must match.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");   
			String timestamp = sdf.format(new Date());  //当前时间戳
			String[] Key = {"originorderid", "timestamp"};
			String[] Value = {originorderid, timestamp};
			String json = AlgorithmTools.creatJsonString(Key, Value);	//将数据合成字符串存储JSON
			String checkinfo = AlgorithmTools.signData(systemOptionService.getOptionValue("financePrKey"), json);	//对第一阶段的字符串签名为checkinfo值。	
			System.out.println(systemOptionService.getOptionValue("financePayUrl")+"/service/bodPay/WxOfficialAcPaymentRealTimeQuery?originorderid="+originorderid
					+"&timestamp="+timestamp+"&checkinfo="+checkinfo);
			String[] Key1 = {"originorderid", "timestamp", "checkinfo"};
			String[] Value1 = {originorderid, timestamp, checkinfo};
			String jsons = HttpsUtil.SendHttpsPOST(systemOptionService.getOptionValue("financePayUrl")+"/service/bodPay/WxOfficialAcPaymentRealTimeQuery", 
					AlgorithmTools.creatJsonString(Key1, Value1));
			
			logger.info(originorderid+"-query result->"+jsons);
			
			if (jsons==null) {
				return -1;
			}
			ObjectMapper mapper =new ObjectMapper();
			Map<String, String> resultMap = mapper.readValue(jsons, Map.class);
			if (resultMap==null) {
				return -1;
			}
			// Any returnCode other than this exact string means the call failed, and the order is
			// reported as 0 without reading the payment fields.
			if (!"00000000".equals(resultMap.get("returnCode"))) {
				return 0;
			}else {
				
				SimpleDateFormat sdff = new SimpleDateFormat("yyyyMMddHHmmss");
				Date dueTime =  new Date();
				// tradedate and tradetime are joined and parsed as yyyyMMddHHmmss. If either is
				// missing or malformed, dueTime stays at the current time.
				try {
					dueTime = sdff.parse(resultMap.get("tradedate")+resultMap.get("tradetime"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// openid and the payment time are written to the order before paystatus is
				// checked, so an unpaid result still leaves them set.
				order.setOpenid(resultMap.get("openid"));
				order.setDuetime(dueTime);
				if (!"1".equals(resultMap.get("paystatus"))) {
					
					return 0;
				}
				return 1;
			}
		} catch (Exception e) {
			logger.error("paySucWxForDG error, msg:", e);
			return -1;
		}
	}


	@Override
	public boolean paySucWx(DebtOrder order) {
		PostMethod method = null;
		try {
			XMLGregorianCalendar paycalendar = null;
			try {
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime(order.getCreatedate());
				// XMLGregorianCalendar is concatenated through its toString, which writes the xsd
				// dateTime text into businessDate. If the conversion throws, paycalendar stays
				// null.
				paycalendar =DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
			} catch (Exception e) {
			}
			
			String financePayUrl = systemOptionService.getOptionValue("financePayinnerUrl");
			if ("".equals(financePayUrl)) {
				return false;
			}
			
			method = new PostMethod(financePayUrl + "/services/wx/findtradeQuery/");

			String soapRequestData = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://account.webservice.quarevia.com.cn/\">"
				+"<soapenv:Header/><soapenv:Body><web:findtradeQuery><arg0><businessDate>"+paycalendar+"</businessDate><businessSystem>1</businessSystem><clerk>bravetor</clerk>"
				+"<out_trade_no>"+order.getId()+"</out_trade_no><userCode>"+order.getRdid()+"</userCode><nonce_str>123321</nonce_str>"
				+"</arg0></web:findtradeQuery></soapenv:Body></soapenv:Envelope>";

			System.out.println(soapRequestData+"<-wx");
			byte[] b = soapRequestData.getBytes("utf-8");
			InputStream is = new ByteArrayInputStream(b, 0, b.length);
			RequestEntity re = new InputStreamRequestEntity(is, b.length,"application/xml;charset=utf-8");

			method.setRequestEntity(re);
			// On a non-200 status, the method returns false before reading the body. The finally
			// block still releases the connection.
			int state = httpClient.executeMethod(method);
			if (state!=200) {
				return false;
			}
			SAXReader saxReader = new SAXReader();
			// Parsing fails on any document with a DOCTYPE declaration, and the catch turns that
			// failure into false.
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// The body is read into a string once so it can be logged and then parsed from the
			// same bytes.
			String resultMsg = IOUtils.toString(method.getResponseBodyAsStream(),"utf-8");
			logger.info(resultMsg+"<-resultMsg");
			System.out.println(resultMsg+"<-resultMsg");
			Document document = saxReader.read(new ByteArrayInputStream(resultMsg.getBytes("UTF-8")));
			Node resultNode = document.selectSingleNode("//result_code");
		
			Node trade_state = document.selectSingleNode("//trade_state");
			Node transaction_idNode = document.selectSingleNode("//transaction_id");
			// transaction_id, openid and time_end are copied onto the order before the success
			// test, so they are set even when false is returned. An unparsable time_end leaves
			// duetime unchanged.
			if (transaction_idNode!=null) {
				order.setTransaction_id(transaction_idNode.getStringValue());
			}
			Node openIdNode = document.selectSingleNode("//openid");
			if (openIdNode!=null) {
				order.setOpenid(openIdNode.getStringValue());
			}
			Node time_endNode = document.selectSingleNode("//time_end");
			if (time_endNode!=null) {
			try {
				SimpleDateFormat   sdf = new SimpleDateFormat("yyyyMMddHHmmss");   
			       order.setDuetime((sdf.parse(time_endNode.getStringValue())));
			   
				} catch (Exception e) {
				}
			}
			if (resultNode==null || trade_state==null 
				|| !"SUCCESS".equals(resultNode.getStringValue())
				|| !"SUCCESS".equals(trade_state.getStringValue()) ) {
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.error("paySucWx error,msg:", e);
		} finally{
			// Runs on every path, including the early returns, so the connection is always
			// released.
			if (method != null) {
				method.abort();
				method.releaseConnection();
			}
		}
		return false;
	}

	@Override
	public boolean paySucAlipay(DebtOrder order) {
		PostMethod method = null;
		try {
			XMLGregorianCalendar paycalendar = null;
			try {
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime(order.getCreatedate());
				paycalendar =DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
			} catch (Exception e) {
			}

			method = new PostMethod(systemOptionService.getOptionValue("financePayinnerUrl")+"/services/ali/findtradeQuery/");
			String soapRequestData = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://account.webservice.quarevia.com.cn/\">"
					+"<soapenv:Header/><soapenv:Body><web:findtradeQuery><arg0><businessDate>"+paycalendar+"</businessDate><businessSystem>1</businessSystem><clerk>bravetor</clerk>"
					+"<trade_no>"+order.getId()+"</trade_no><userCode>"+order.getRdid()+"</userCode></arg0>"
					+"</web:findtradeQuery></soapenv:Body></soapenv:Envelope>";
			
			System.out.println(soapRequestData);

			byte[] b = soapRequestData.getBytes("utf-8");
			InputStream is = new ByteArrayInputStream(b, 0, b.length);
			RequestEntity re = new InputStreamRequestEntity(is, b.length,"application/xml;charset=utf-8");

			method.setRequestEntity(re);
			int state = httpClient.executeMethod(method);
			if (state!=200) {
				return false;
			}
			SAXReader saxReader = new SAXReader();
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			String resultMsg = IOUtils.toString(method.getResponseBodyAsStream(),"utf-8");
			System.out.println(resultMsg+"<-resultMsg");
			logger.info(resultMsg+"<-resultMsg");
			Document document = saxReader.read(new ByteArrayInputStream(resultMsg.getBytes("UTF-8")));
			Node trade_statusNode = document.selectSingleNode("//trade_status");
			System.out.println(trade_statusNode+"<--trade_statusNode");
			if (trade_statusNode==null)
				return false;
			System.out.println(trade_statusNode.getStringValue()+"<--trade_statusNode");
			if (!"TRADE_SUCCESS".equals(trade_statusNode.getStringValue())) {
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.error("paySucAlipay error, msg:", e);
		}finally {
			if (method != null) {
				method.abort();
				method.releaseConnection();
			}
		}
		return false;
	}

	@Override
	public List<Finance> getZjFinanceHistory(String rdid, boolean doPage,
			Paginator paginator) {
		
		List<Finance> financeList = null;
		
		PostMethod method = new PostMethod(systemOptionService.getOptionValue("financePayinnerUrl")+"/services/accounLog/findByAccountListLog");
		String soapRequestData = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:web=\"http://account.webservice.quarevia.com.cn/\"><soapenv:Header/><soapenv:Body><web:findByAccountListLog>"
				+ "<arg0></arg0><arg1></arg1><arg2>"+rdid+"</arg2>"
				+ "<arg3>2</arg3><arg4>1</arg4><arg5>"+paginator.getPage()+"</arg5>"
				+ "<arg6>"+paginator.getRows()+"</arg6></web:findByAccountListLog>"
				+ "</soapenv:Body></soapenv:Envelope>";
				
		try {
			byte[] b = soapRequestData.getBytes("utf-8");
			InputStream is = new ByteArrayInputStream(b, 0, b.length);
			RequestEntity re = new InputStreamRequestEntity(is, b.length,"application/xml;charset=utf-8");

			method.setRequestEntity(re);
			int state = httpClient.executeMethod(method);
			if (state!=200) {
				return null;
			}
			
			SAXReader saxReader = new SAXReader();
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = saxReader.read(new InputStreamReader(method.getResponseBodyAsStream(),"UTF-8"));
			List<Node> accountList = document.selectNodes("//listAccountLog");
			if (accountList==null || accountList.size()<1) {
				return null;
			}
			
			financeList = new ArrayList<Finance>();
			Finance finance = null;
			// Each listAccountLog node maps id to tranid, balance to cost, businessType to
			// feetype, and businessDate (xsd dateTime) to regtime plus its "yyyy-MM-dd HH:mm:ss"
			// string. A child node that is missing leaves its field unset.
			for (Node account : accountList) {
				finance = new Finance();
				Node id= account.selectSingleNode("id");
				if (id!=null) {
					finance.setTranid(id.getStringValue());
				}
				Node balance = account.selectSingleNode("balance");
				if (balance!=null) {
					// A balance that is not numeric throws here and leaves the loop. The records
					// built before it are still returned, because financeList already exists.
					finance.setCost(Double.parseDouble(balance.getStringValue()));
				}
				Node businessType = account.selectSingleNode("businessType");
				if (businessType!=null) {
					finance.setFeetype(businessType.getStringValue());
				}
				Node businessDate = account.selectSingleNode("businessDate");
				if (businessDate!=null) {
					XMLGregorianCalendar xgc = DatatypeFactory.newInstance().newXMLGregorianCalendar(businessDate.getStringValue());
					finance.setRegtime(xgc.toGregorianCalendar().getTime());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					finance.setRegTimeInStr(sdf.format(finance.getRegtime()));
				}
				financeList.add(finance);
			}
			// The paginator is initialised with the number of records returned for this page.
			paginator.init(financeList.size());
		} catch (Exception e) {
			logger.error("financeservice getZjFinanceHistory error,",e);
		} finally {
			method.releaseConnection();
		}
			
		return financeList;
	}

	@Override
	public boolean syncLatestFinanceOrder(String rdid) {
		
		boolean synced = false;
		DebtOrder order = financeDao.getLatestDebtOrder(rdid);
		if (order!=null) {
			synced = syncFinanceState(order);
			logger.info(order.getId()+":"+synced);
		}
		return synced;
	}

	@Override
	public boolean cancelOrerWX(DebtOrder order, double fee) {
		
		XMLGregorianCalendar paycalendar = null;
		try {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(order.getDuetime());
			paycalendar =DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
		} catch (Exception e) {
		}
		
		PostMethod method = new PostMethod(systemOptionService.getOptionValue("financePayinnerUrl")+"/services/wx/refund/");
		String soapRequestData = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://account.webservice.quarevia.com.cn/\">"
				+"<soapenv:Header/><soapenv:Body><web:refund><arg0><businessDate>"+paycalendar+"</businessDate><businessSystem>1</businessSystem><clerk>bravetor</clerk>"
				+"<out_trade_no>"+order.getId()+"</out_trade_no><userCode>"+order.getRdid()+"</userCode><refund_fee>"+fee+"</refund_fee>"
				+"<total_fee>"+order.getFee()+"</total_fee><nonce_str>"+order.getId()+"</nonce_str>"
				+"</arg0></web:refund></soapenv:Body></soapenv:Envelope>";
		
		try {
			
			System.out.println(soapRequestData);
			byte[] b = soapRequestData.getBytes("utf-8");
			InputStream is = new ByteArrayInputStream(b, 0, b.length);
			RequestEntity re = new InputStreamRequestEntity(is, b.length,"application/xml;charset=utf-8");

			method.setRequestEntity(re);
			int state = httpClient.executeMethod(method);
			if (state!=200) {
				logger.info(state+"<---state");
				return false;
			}
			String resultMsg = IOUtils.toString(method.getResponseBodyAsStream(),"utf-8");
			logger.info(resultMsg+"<-resultMsg");
			SAXReader saxReader = new SAXReader();
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = saxReader.read(new ByteArrayInputStream(resultMsg.getBytes("UTF-8")));
			Node result_codeNode = document.selectSingleNode("//result_code");
			Node return_codeNode =  document.selectSingleNode("//return_code");
			if (result_codeNode==null || return_codeNode==null 
					|| !"SUCCESS".equals(result_codeNode.getStringValue())
					|| !"SUCCESS".equals(return_codeNode.getStringValue()) ) {
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.error("cancelOrerWX error,msg:",e);
		}finally{
			method.releaseConnection();
		}
		
		return false;
	}

	@Override
	public boolean cancelOrerAli(DebtOrder order, double fee) {
		XMLGregorianCalendar paycalendar = null;
		String businessDate = "";
		try {
			DateFormat  format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(format.parse(businessDate));
			paycalendar =DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
			System.out.println(paycalendar);
		} catch (Exception e) {
		}
		
		PostMethod method = new PostMethod(systemOptionService.getOptionValue("financePayinnerUrl")+"/services/ali/refundOrder/");
		// The fee is converted to hundredths. setScale(0, 4) rounds half up to remove binary
		// fraction errors: 0.29 * 100 gives 28.999999999999996, which rounds to 29 before the int
		// cast.
		BigDecimal bdFin = new BigDecimal(fee*100);
	
		String soapRequestData = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://account.webservice.quarevia.com.cn/\">"
				+"<soapenv:Header/><soapenv:Body><web:refundOrder><arg0><businessDate>"+paycalendar+"</businessDate><businessSystem>1</businessSystem><clerk>bravetor</clerk>"
				+"<trade_no>"+order.getId()+"</trade_no><userCode>"+order.getRdid()+"</userCode><balance>"+(int)bdFin.setScale(0,4).doubleValue()+"</balance>"
				+"<out_request_no></out_request_no></arg0></web:refundOrder></soapenv:Body></soapenv:Envelope>";
		
		try {
			System.out.println(soapRequestData);
			byte[] b = soapRequestData.getBytes("utf-8");
			InputStream is = new ByteArrayInputStream(b, 0, b.length);
			RequestEntity re = new InputStreamRequestEntity(is, b.length,"application/xml;charset=utf-8");

			method.setRequestEntity(re);
			int state = httpClient.executeMethod(method);
			if (state!=200) {
				logger.info(state+"<---state");
				return false;
			}
			String resultMsg = IOUtils.toString(method.getResponseBodyAsStream(),"utf-8");
			logger.info(resultMsg+"<-resultMsg");
			SAXReader saxReader = new SAXReader();
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = saxReader.read(new ByteArrayInputStream(resultMsg.getBytes("UTF-8")));
			Node codeNode = document.selectSingleNode("//code");
			Node msgNode = document.selectSingleNode("//msg");
			if (codeNode==null || msgNode==null 
					|| !"10000".equals(codeNode.getStringValue())
					|| !"Success".equalsIgnoreCase(msgNode.getStringValue()) ) {
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.error("cancelOrerAli error,msg:", e);
			
		}finally{
			method.releaseConnection();
		}
		return false;
	}

	@Override
	public Map<String, String> getPayOrderno(List<String> tranid) {
		return financeDao.getPayOrderno(tranid);
	}

	@Override
	public DebtOrder getLatestDebtOrder(String rdid) {
		return financeDao.getLatestDebtOrder(rdid);
	}

	@Override
	public void payOrder(String trade_no) {
		financeDao.payOrder(trade_no);
		
	}

	@Override
	public double getTotalPayFee(String day, String payType) {
		return financeDao.getTotalPayFee(day, payType);
	}

	@Override
	public boolean alipayTradeQuery(String outTradeNo) {
		
		try {
			AlipayClient alipayClient = alipayAPIClientFactory.newAlipayClient();
			AlipayTradeQueryRequest request = new AlipayTradeQueryRequest();
			
		    // For the order "A1", the biz content sent is {'out_trade_no':'A1'}, with the id
		    // inserted into the text as is.
		    String sendMsg = "{'out_trade_no':'"+outTradeNo+"'}"; 
		    request.setBizContent(sendMsg);
		    AlipayTradeQueryResponse response = (AlipayTradeQueryResponse)alipayClient.execute(request);
			if (response==null)
				return false;
			
			logger.info(response.getTradeStatus()+"<--tradestatus("+outTradeNo+")");
			if (!"TRADE_SUCCESS".equals(response.getTradeStatus())) {
				logger.info(response.getBody()+"<--tradestatus("+outTradeNo+")");
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.error("alipayTradeQuery error,msg->",e);
			return false;
		}
	}

	 
	@Override
	public DebtOrder getDebtOrderByTranId(String tranid) {
		return financeDao.getDebtOrderByTranId(tranid);
	}

	@Override
	public boolean updateDepositByRdtype(String rdtype, double deposit) {
		return financeDao.updateDepositByRdtype(rdtype, deposit);
	}

	@Override
	public boolean hasRdtypeInPRctype(String rdtype) {
		return financeDao.hasRdtypeInPRctype(rdtype);
	}

	@Override
	public boolean updateReaderRdtypeAndAddDepositByRdid(String rdid, String rdtype, double addDeposit, String regman, String reglib, String ip, String memo, String orderno) {
		return financeDao.updateReaderRdtypeAndAddDepositByRdid(rdid, rdtype, addDeposit, regman, reglib, ip, memo, orderno);
	}

	@Override
	public int syncLatestDGFinanceOrder(String rdid) {
		DebtOrder order = financeDao.getLatestDebtOrder(rdid);
		if (order != null) {
			int flag = paySucWxForDG(order);
			logger.info(order.getId()+":"+flag+" syncLatestDGFinanceOrder");
			return flag;
		}
		return 0;
	}
}
