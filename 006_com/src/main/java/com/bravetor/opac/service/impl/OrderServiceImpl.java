/*
 * Implements the order service on top of OrderDAO, WeChat Pay and one direct JDBC query. The
 * WeChat Pay methods follow one pattern: load the merchant settings and stop with errcode "1"
 * unless their flag is "1", then call the API with a message map that collects the service's error
 * text, and finally map the answer to an errcode/errmsg result built by result. The free-order
 * methods read quota limits from the express free configuration and compare them with counts of
 * free-typed orders over an event window, the current month or the current year. Most remaining
 * methods pass straight through to OrderDAO.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.payutil.WechatPayServerUtils;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.OrderDAO;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.weixin.OrderQueryResData;
import com.bravetor.opac.domain.weixin.PayJsRequest;
import com.bravetor.opac.domain.weixin.RefundQueryResData;
import com.bravetor.opac.domain.weixin.RefundResData;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.PhoneValidateService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WechatPayAPIService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Payment orders (M_FINANCE_ORDER with its M_FINANCE_ORDERDEAIL rows) and express free-order quotas.
 * WeChat Pay (unified order, order query, refund, refund query) goes through WechatPayAPIService with the
 * merchant settings of LoanDAO.getWechatPayParams; the out_trade_no is the express order's id and the
 * amount is its payment order's fee. paymentQrcode places the NATIVE order, orderRefund refunds through
 * WeChat Pay; checkPaymentStatus asks WeChat Pay for pay type 2, else counts an order as paid only when its
 * payment order is marked paid (state 1) locally.
 */
@Service
public class OrderServiceImpl implements OrderService {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/** free types of an express order: 1 active (event) free, 2 system free */
	private static final int FREE_ACTIVE = 1;
	private static final int FREE_SYSTEM = 2;

	@Autowired
	private OrderDAO orderDAO;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private PhoneValidateService phoneValidateService;

	@Autowired
	private LoanDAO loanDAO;

	@Autowired
	private WechatPayAPIService wechatPayAPIService;

	@Autowired
	private SystemOptionService systemOptionService;

	/**
	 * Builds the common reply of the WeChat Pay methods: errcode "0" marks success in this class
	 * and "1" marks failure, with errmsg holding the reason.
	 */
	private Map<String, Object> result(String errcode, String errmsg) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("errcode", errcode);
		map.put("errmsg", errmsg);
		return map;
	}

	/** the NATIVE order of the first of the orders paid together (its fee is their payment order's); code_url under data */
	@Override
	public Map<String, Object> paymentQrcode(String orderNo) {
		// For "A,B" the NATIVE order is placed for A only; the null request makes
		// paymentByWechatNative send the server's own address as client IP.
		Map<String, Object> map = paymentByWechatNative(orderNo.split(",")[0], null);
		// The raw WeChat answer is removed so that only its code_url leaves this method; on
		// failure there is no nativeResultMap, and the errcode "1" map is returned without data.
		Map<?, ?> nativeResultMap = (Map<?, ?>) map.remove("nativeResultMap");
		if (nativeResultMap != null) {
			map.put("data", nativeResultMap.get("code_url"));
		}
		return map;
	}

	@Override
	public int checkPaymentStatus(Integer orderId, String rdid) {
		// callers pass (usedPayType, order id); the id is the payment order's id or one of its detail tranids
		if (Integer.valueOf(2).equals(orderId)) {
			// Pay type 2 asks WeChat Pay. A SUCCESS trade state gives 1, and a query that failed
			// (settings off or an exception, both of which leave errmsg) gives -1. Any other
			// state, including no answer, gives 0.
			Map<String, Object> query = orderQueryByWechatPay(rdid);
			return "SUCCESS".equals(query.get("result_code")) ? 1 : query.containsKey("errmsg") ? -1 : 0;
		}
		try {
			// Locally an order counts as paid in two cases: the id names a payment order with
			// state 1 directly, or it names a detail tranid whose parent payment order has state
			// 1. rdid is bound to both placeholders.
			Integer paid = jdbcTemplate.queryForObject(
					"select count(*) from M_FINANCE_ORDER m where m.state=1 and (m.id=? or m.id in "
							+ "(select f.order_id from M_FINANCE_ORDERDEAIL f where f.tranid=?))",
					Integer.class, rdid, rdid);
			return paid != null && paid > 0 ? 1 : 0;
		} catch (Exception e) {
			// -1: the status could not be checked (callers refuse to go on)
			log.error("checkPaymentStatus failed for " + rdid, e);
			return -1;
		}
	}

	@Override
	public Map<String, Object> orderRefund(String orderNo) {
		// Refunds through WeChat Pay only; no local order or fee row is changed here.
		return paymentByWechatRefund(orderNo);
	}

	@Override
	public Map<String, Object> paymentStatus(String orderNo) {
		Map<String, Object> map = result("0", "ok");
		// A null pay type always takes the local database check, so this reports the locally
		// recorded state (1 paid, 0 not, -1 check failed), never WeChat's.
		map.put("status", checkPaymentStatus(null, orderNo));
		return map;
	}

	@Override
	public boolean orderQueryByWechatPayForJudgeSuccess(String orderNo, Integer orderId) {
		// True only when WeChat reports the trade state SUCCESS; a disabled configuration, a
		// failed query or any other state gives false.
		return "SUCCESS".equals(orderQueryByWechatPay(orderNo).get("result_code"));
	}

	@Override
	public boolean processPaidOrder(Order order) {
		// Sets express state 10 through updateOrderStateTogetherByThanid, using the order's id as
		// tranid; the boolean is the DAO's.
		return orderDAO.updateOrderStateTogetherByThanid(order.getId(), 10);
	}

	/** the fee of the payment order the express order belongs to, in fen ("12.50" yuan is "1250") */
	private String totalFeeInFen(String orderNo) {
		Double fee = orderDAO.getTotalFeeByTranid(orderNo);
		// A missing fee becomes "0". Math.round absorbs binary error, so 19.99 yuan, which
		// multiplies to 1998.9999…, is sent as "1999" rather than truncated to 1998.
		return String.valueOf(Math.round((fee == null ? 0 : fee) * 100));
	}

	/** where WeChat Pay reports back on the order: /expressLoan/{callback}/{orderNo} of this OPAC */
	private String notifyUrl(String callback, String orderNo) {
		// The base URL option is joined as stored, so a trailing slash in it gives a double slash
		// in the callback path.
		return systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL") + "/expressLoan/" + callback + "/" + orderNo;
	}

	@Override
	public Map<String, Object> paymentByWechatRefund(String orderNo, HttpServletRequest request) {
		return paymentByWechatRefund(orderNo);
	}

	/** refunds the whole payment of the order; errcode "0" when WeChat Pay accepted the refund */
	@Override
	public Map<String, Object> paymentByWechatRefund(String orderNo) {
		Map<String, String> pay = loanDAO.getWechatPayParams();
		// Flag "1" means the merchant settings are usable; otherwise the DAO's errorMessage is
		// returned and WeChat is not contacted.
		if (!"1".equals(pay.get("flag"))) {
			return result("1", pay.get("errorMessage"));
		}
		Map<String, String> msg = new HashMap<String, String>();
		RefundResData res;
		try {
			String fee = totalFeeInFen(orderNo);
			// The refund number is "R" plus the order number, and both total and refund fee are
			// the full payment order fee. So this path cannot refund part of a payment, and a
			// repeated call for the same order reuses the same refund number.
			res = wechatPayAPIService.payOrderRefundWithParam(pay.get("appid"), pay.get("mchid"), pay.get("paykey"), orderNo,
					"R" + orderNo, fee, fee, notifyUrl("paidOrderRefuncForWechatCallback", orderNo), msg);
		} catch (Exception e) {
			log.error("WeChat refund of order " + orderNo + " failed", e);
			return result("1", "微信退款失败：" + e.getMessage());
		}
		// A null answer is reported with the text the service left under "msg", which may itself
		// be null.
		if (res == null) {
			return result("1", msg.get("msg"));
		}
		// return_code covers the call itself and is checked before result_code, the outcome of the
		// refund; err_code_des is only read once the call went through.
		if (!"SUCCESS".equals(res.getReturn_code())) {
			return result("1", "微信退款响应失败：" + res.getReturn_msg());
		}
		if (!"SUCCESS".equals(res.getResult_code())) {
			return result("1", "微信退款失败：" + res.getErr_code_des());
		}
		return result("0", "ok");
	}

	/** errcode "0" when the order's refund has gone through; the answer is under refundQueryResData */
	@Override
	public Map<String, Object> paymentByWechatRefundQuery(String orderNo, HttpServletRequest request) {
		Map<String, String> pay = loanDAO.getWechatPayParams();
		if (!"1".equals(pay.get("flag"))) {
			return result("1", pay.get("errorMessage"));
		}
		Map<String, String> msg = new HashMap<String, String>();
		// Unlike the other WeChat calls this one is not wrapped in try, so an exception from the
		// refund query reaches the caller.
		RefundQueryResData res = wechatPayAPIService.payOrderRefundQueryWithParam(pay.get("appid"), pay.get("mchid"),
				pay.get("paykey"), orderNo, msg);
		if (res == null) {
			return result("1", msg.get("msg"));
		}
		Map<String, Object> map;
		if (!"SUCCESS".equals(res.getReturn_code())) {
			map = result("1", "微信退款查询响应失败：" + res.getReturn_msg());
		} else if (!"SUCCESS".equals(res.getResult_code())) {
			map = result("1", "微信退款查询失败：" + res.getErr_code_des());
		} else if (!"SUCCESS".equals(res.getRefund_status_0())) {
			map = result("1", "退款未完成：" + res.getRefund_status_0());
		} else {
			map = result("0", "ok");
		}
		// The raw answer is attached on success and on every failure after the query returned, so
		// callers can inspect it either way.
		map.put("refundQueryResData", res);
		return map;
	}

	/** the order message of the mark (pstz, wctz, ...) to the WeChat of the reader who ordered */
	@Override
	public Map<String, Object> orderMention(Order order, String remark) {
		Map<String, String> sent = phoneValidateService.sendWXmessage(order, remark);
		// Code "1000" from sendWXmessage is its only success; for any other code its message
		// explains why, for example a reader without a WeChat binding.
		return "1000".equals(sent.get("code")) ? result("0", "ok") : result("1", sent.get("message"));
	}

	/** JSAPI unified order for the reader's openid; errcode "0" with the signed payJsRequest for the page */
	@Override
	public Map<String, Object> paymentByWechatJSAPI(String orderNo, String openId, HttpServletRequest request) {
		Map<String, String> pay = loanDAO.getWechatPayParams();
		if (!"1".equals(pay.get("flag"))) {
			return result("1", pay.get("errorMessage"));
		}
		Map<String, String> msg = new HashMap<String, String>();
		PayJsRequest payJsRequest;
		try {
			// Fee and notify URL are derived the same way as for NATIVE orders, so both payment
			// kinds report to paidOrderForWechatCallback under the same order number.
			payJsRequest = wechatPayAPIService.payUnifiedOrderByJSAPI(pay.get("appid"), orderNo, "图书快递订单" + orderNo,
					pay.get("mchid"), notifyUrl("paidOrderForWechatCallback", orderNo), openId, orderNo,
					ClientVisitUtils.getRemortIP(request), totalFeeInFen(orderNo), pay.get("paykey"), msg);
		} catch (Exception e) {
			log.error("WeChat JSAPI order " + orderNo + " failed", e);
			return result("1", "微信支付下单失败：" + e.getMessage());
		}
		if (payJsRequest == null) {
			return result("1", msg.get("msg"));
		}
		Map<String, Object> map = result("0", "ok");
		map.put("payJsRequest", payJsRequest);
		return map;
	}

	/** asks WeChat Pay about the order: result_code SUCCESS when paid; the answer is under orderQueryResData */
	@Override
	public Map<String, Object> orderQueryByWechatPay(String orderNo) {
		Map<String, Object> map = new HashMap<String, Object>();
		// FAIL is preset so that every early exit and every failed query reads as unpaid; only a
		// returned trade_state SUCCESS changes it.
		map.put("result_code", "FAIL");
		Map<String, String> pay = loanDAO.getWechatPayParams();
		if (!"1".equals(pay.get("flag"))) {
			map.put("errmsg", pay.get("errorMessage"));
			return map;
		}
		try {
			// A new 32-character random string goes with each query.
			OrderQueryResData res = wechatPayAPIService.payOrderQueryByDirectResult(pay.get("appid"), pay.get("mchid"),
					WechatPayServerUtils.getRandomStringByLength(32), orderNo, pay.get("paykey"));
			map.put("orderQueryResData", res);
			if (res != null && "SUCCESS".equals(res.getTrade_state())) {
				map.put("result_code", "SUCCESS");
			}
		} catch (Exception e) {
			log.error("WeChat order query of " + orderNo + " failed", e);
			// errmsg is set only here and for disabled settings; checkPaymentStatus relies on it
			// to tell a failed check (-1) from an unpaid order (0).
			map.put("errmsg", e.getMessage());
		}
		return map;
	}

	/** NATIVE (QR code) unified order; errcode "0" with WeChat's answer (code_url) under nativeResultMap */
	@Override
	public Map<String, Object> paymentByWechatNative(String orderNo, HttpServletRequest request) {
		Map<String, String> pay = loanDAO.getWechatPayParams();
		if (!"1".equals(pay.get("flag"))) {
			return result("1", pay.get("errorMessage"));
		}
		Map<String, String> msg = new HashMap<String, String>();
		Map<String, String> nativeResultMap;
		try {
			// Without a request, the server's own host address is sent as client IP; this is how
			// paymentQrcode calls this method.
			nativeResultMap = wechatPayAPIService.payUnifiedOrderByNative(pay.get("appid"), orderNo, "图书快递订单" + orderNo,
					pay.get("mchid"), notifyUrl("paidOrderForWechatCallback", orderNo), orderNo,
					request == null ? ClientVisitUtils.getCurrentIp().getHostAddress() : ClientVisitUtils.getRemortIP(request),
					totalFeeInFen(orderNo), pay.get("paykey"), msg);
		} catch (Exception e) {
			log.error("WeChat NATIVE order " + orderNo + " failed", e);
			return result("1", "微信扫码下单失败：" + e.getMessage());
		}
		if (nativeResultMap == null) {
			return result("1", msg.get("msg"));
		}
		Map<String, Object> map = result("0", "ok");
		map.put("nativeResultMap", nativeResultMap);
		return map;
	}

	@Override
	public List<String> getFreeOrder(Integer rdid, Date state) {
		return orderDAO.getFreeOrder(rdid, state);
	}

	@Override
	public List<String> getFreeOrder(Integer freeType, Date startTime, Date endTime, int limit) {
		return orderDAO.getFreeOrder(freeType, startTime, endTime, limit);
	}

	@Override
	public List<String> getIdListInFreeOrder(String freeType, Integer state, Integer isfetchbyself, Date startTime,
			Date endTime, int limit) {
		return orderDAO.getIdListInFreeOrder(freeType, state, isfetchbyself, startTime, endTime, limit);
	}

	@Override
	public boolean updateOrderFeeById(String feeId, double fee) {
		return orderDAO.updateOrderFeeById(feeId, fee);
	}

	@Override
	public String getFinanceIdByOrderID(String orderId) {
		return orderDAO.getFinanceIdByOrderID(orderId);
	}

	@Override
	public boolean updateOrderDetailFee(String feeId, double fee) {
		return orderDAO.updateOrderDetailFee(feeId, fee);
	}

	@Override
	public Map<String, Object> getExpressFreeConfig(Integer libcodeId) {
		return orderDAO.getExpressFreeConfig(libcodeId);
	}

	private static Integer intOf(Object value) {
		// Accepts any value whose text is an integer after trimming, for example " 5" or a numeric
		// 5 gives 5, and null gives null. Text such as "5.0" makes Integer.valueOf throw
		// NumberFormatException.
		return value == null ? null : Integer.valueOf(String.valueOf(value).trim());
	}

	private static boolean inEvent(Map<String, Object> config, Date now) {
		Date start = (Date) config.get("event_start_time");
		Date end = (Date) config.get("event_end_time");
		// Both bounds are inclusive and both must be set: a moment equal to event_end_time is
		// still inside the event, while a missing start or end means there is no event.
		return start != null && end != null && !now.before(start) && !now.after(end);
	}

	@Override
	public boolean canDoActiveFreeOrder(Map<String, Object> params) {
		// Outside the event window, or with no config, no active free order is granted whatever
		// the quota.
		if (params == null || !inEvent(params, new Date())) {
			return false;
		}
		Integer eventOrderNum = intOf(params.get("event_order_num"));
		if (eventOrderNum == null) {
			// A missing event_order_num means the event has no quota, so any number of active free
			// orders is allowed while it runs.
			return true;
		}
		// The express_type value is passed as the first argument of the count and the window is
		// the event's own. No reader is given, so all readers' orders count against one shared
		// event quota.
		Integer used = orderDAO.getOrderCountByCondition(intOf(params.get("express_type")), FREE_ACTIVE,
				(Date) params.get("event_start_time"), (Date) params.get("event_end_time"));
		// Example: with a quota of 100, 99 used allows one more and 100 used gives false. A null
		// count is treated as none used.
		return used == null || used < eventOrderNum;
	}

	@Override
	public boolean updateFinanceorderdeailFreetypeByTranid(Integer freeType, String tranid) {
		return orderDAO.updateFinanceorderdeailFreetypeByTranid(freeType, tranid);
	}

	@Override
	public boolean updateExpressFinanceByTranids(List<Order> orderList, Integer freeType, double fee, double amount) {
		return orderDAO.updateExpressFinanceByTranids(orderList, freeType, fee, amount);
	}

	@Override
	public Integer getActiveFreeOrderCount(Integer libcodeId, Map<String, Object> map) {
		// A null config counts as no active free orders used.
		if (map == null) {
			return 0;
		}
		return orderDAO.getOrderCountByCondition(libcodeId, FREE_ACTIVE, (Date) map.get("event_start_time"),
				(Date) map.get("event_end_time"));
	}

	@Override
	public Integer getRemainActiveFreeOrderCount(Integer limitDay, Integer libcodeId, Reader reader,
			Map<String, Object> freeconfig) {
		Map<String, Object> config = getExpressFreeConfig(libcodeId);
		// freeconfig is written before each return, with 0 when there is no config or no running
		// event, so callers can read totalRemainActiveFreeOrderCount either way.
		if (config == null || !inEvent(config, new Date())) {
			freeconfig.put("totalRemainActiveFreeOrderCount", 0);
			return 0;
		}
		Integer eventOrderNum = intOf(config.get("event_order_num"));
		Integer used = getActiveFreeOrderCount(libcodeId, config);
		// Here a missing quota gives 0, unlike canDoActiveFreeOrder where it means unlimited.
		// Otherwise, with a quota of 50, 48 used leaves 2 and 53 used clamps to 0.
		int remain = eventOrderNum == null ? 0 : Math.max(0, eventOrderNum - (used == null ? 0 : used));
		freeconfig.put("totalRemainActiveFreeOrderCount", remain);
		return remain;
	}

	@Override
	public Integer getRemainSystemFreeOrderCount(Integer libcodeId, Integer purviewDay, Reader reader) {
		Map<String, Object> config = getExpressFreeConfig(libcodeId);
		if (config == null) {
			return 0;
		}
		Map<String, String> freeconfig = new HashMap<String, String>();
		for (Map.Entry<String, Object> e : config.entrySet()) {
			// Keys are lower-cased and values turned into strings so that the overload below finds
			// system_order_num in whatever case the configuration keys come; for example
			// SYSTEM_ORDER_NUM=5 becomes system_order_num "5".
			freeconfig.put(e.getKey().toLowerCase(), e.getValue() == null ? null : String.valueOf(e.getValue()));
		}
		return getRemainSystemFreeOrderCount(libcodeId, purviewDay, reader, freeconfig);
	}

	@Override
	public Integer getRemainSystemFreeOrderCount(Integer libcodeId, Integer purviewDay, Reader reader,
			Map<String, String> freeconfig) {
		Integer systemOrderNum = intOf(freeconfig.get("system_order_num"));
		// With no system quota or no reader, no system free orders remain.
		if (systemOrderNum == null || reader == null) {
			return 0;
		}
		// Counts this reader's system free orders from the start of the current month up to now;
		// with a quota of 3, 1 used leaves 2, and a count above the quota clamps to 0.
		Integer used = orderDAO.getOrderCountByMoreCondition(null, reader.getRdid(), libcodeId, FREE_SYSTEM,
				monthStart(), new Date());
		return Math.max(0, systemOrderNum - (used == null ? 0 : used));
	}

	/**
	 * Uses the default time zone: day 1 of the current month at 00:00:00.000, so monthly quotas
	 * reset at local midnight on the first.
	 */
	private static Date monthStart() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static Date yearStart() {
		Calendar c = Calendar.getInstance();
		// Starting from monthStart keeps day 1 and midnight, so switching the month to January
		// gives the start of the current year.
		c.setTime(monthStart());
		c.set(Calendar.MONTH, Calendar.JANUARY);
		return c.getTime();
	}

	@Override
	public Integer getOrderCountByCondition(Integer libcodeId, Integer freeType, Date startDate, Date endDate) {
		return orderDAO.getOrderCountByCondition(libcodeId, freeType, startDate, endDate);
	}

	@Override
	public Integer getOrderCountByMoreCondition(String tranid, String rdid, Integer libcodeId, Integer freeType,
			Date startDate, Date endDate) {
		return orderDAO.getOrderCountByMoreCondition(tranid, rdid, libcodeId, freeType, startDate, endDate);
	}

	@Override
	public boolean updateOrderFreetypeByTranid(String tranids, Integer freeType, Integer oldFreeType) {
		return orderDAO.updateOrderFreetypeByTranid(tranids, freeType, oldFreeType);
	}

	@Override
	public boolean updateOrderFreetypeByPayno(String payno, Integer freeType, Integer oldFreeType) {
		return orderDAO.updateOrderFreetypeByPayno(payno, freeType, oldFreeType);
	}

	@Override
	public Double getTotalFeeByTranid(String tranid) {
		return orderDAO.getTotalFeeByTranid(tranid);
	}

	@Override
	public Double getFeeByTranid(String tranid) {
		return orderDAO.getFeeByTranid(tranid);
	}

	@Override
	public boolean updateOrderStateTogetherByThanid(String tranid, Integer expressState) {
		return orderDAO.updateOrderStateTogetherByThanid(tranid, expressState);
	}

	@Override
	public boolean updateUsedPayTypeAndOpenidForTogetherByThanid(Integer usedPayType, String openId, String tranid) {
		return orderDAO.updateUsedPayTypeAndOpenidForTogetherByThanid(usedPayType, openId, tranid);
	}

	/**
	 * The callers pass (orders, standard orders, free orders): orders enjoying no free type go to the
	 * first list, the others to the second.
	 */
	@Override
	public void splitOrdersToStandardOrFree(List<Order> orderList, List<Order> standardorderlist,
			List<Order> freeorderlist) {
		for (Order order : orderList) {
			Integer freetype = order.getFreetype();
			// Only free types 1 and 2 count as free; null, 0 or any other value puts the order
			// with the standard ones. Both lists are only appended to, so entries already in them
			// stay.
			if (freetype != null && (freetype == FREE_ACTIVE || freetype == FREE_SYSTEM)) {
				freeorderlist.add(order);
			} else {
				standardorderlist.add(order);
			}
		}
	}

	@Override
	public boolean canDoSystemFreeOrder(Map<String, Object> params) {
		if (params == null) {
			return false;
		}
		Integer systemOrderNum = intOf(params.get("system_order_num"));
		// Only a positive system_order_num enables system free orders. This checks the setting
		// alone, not the reader's usage, and reads the key as given, without the lower-casing of
		// getRemainSystemFreeOrderCount.
		return systemOrderNum != null && systemOrderNum > 0;
	}

	@Override
	public boolean judgeOverSystemOrderNumAllTheYear(Map<String, Object> params) {
		// True means the reader's yearly system quota is used up. The reader id is taken from
		// params under rdid, and a missing system_year_num (no yearly limit) gives false.
		return params != null && !canGetSystemFreeOrderByYear(params, (String) params.get("rdid"));
	}

	@Override
	public boolean judgeRdtypeCanGetSystemOrderFree(Map<String, Object> params, String rdid) {
		if (params == null) {
			return false;
		}
		Object rdtypes = params.get("system_rdtype");
		// An empty or missing system_rdtype allows every reader.
		if (rdtypes == null || String.valueOf(rdtypes).trim().isEmpty()) {
			return true;
		}
		// Each comma-separated entry is trimmed and compared exactly with the rdid argument: for
		// "A, B" the value "B" matches, but "b" does not.
		for (String rdtype : String.valueOf(rdtypes).split(",")) {
			if (rdtype.trim().equals(rdid)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean canGetSystemFreeOrderByMonth(Map<String, Object> params, Integer freeType, String rdid) {
		// Unlike the yearly check, a missing monthly limit refuses the free order.
		Integer systemOrderNum = params == null ? null : intOf(params.get("system_order_num"));
		if (systemOrderNum == null) {
			return false;
		}
		// The free type is the caller's, so the same check serves either free type; for example, a
		// limit of 3 with 3 used this month gives false.
		Integer used = orderDAO.getOrderCountByMoreCondition(null, rdid, intOf(params.get("express_type")), freeType,
				monthStart(), new Date());
		return (used == null ? 0 : used) < systemOrderNum;
	}

	@Override
	public boolean canGetSystemFreeOrderByYear(Map<String, Object> params, String rdid) {
		// No system_year_num means no yearly limit, so the reader passes.
		Integer systemYearNum = params == null ? null : intOf(params.get("system_year_num"));
		if (systemYearNum == null) {
			return true;
		}
		// Only system free orders (type 2) since the start of the current year count toward the
		// yearly limit.
		Integer used = orderDAO.getOrderCountByMoreCondition(null, rdid, intOf(params.get("express_type")),
				FREE_SYSTEM, yearStart(), new Date());
		return (used == null ? 0 : used) < systemYearNum;
	}

	@Override
	public Map<String, Object> tokenValidate(String token) {
		// mini-program tokens are checked by the third-party platform, which is not contacted: no reader
		return new HashMap<String, Object>();
	}

	@Override
	public Map<String, Object> getOrderNo(Map<String, Object> params) throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		// Order numbers are the 14-digit current time plus the first 8 hex digits of a random
		// UUID, 22 characters in all; two calls in the same second differ only in the random part.
		data.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ UUID.randomUUID().toString().replace("-", "").substring(0, 8));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("status", "0");
		map.put("data", data);
		return map;
	}

	/**
	 * Wraps the local paid check in the platform's answer shape. respCode is always "0000", and a
	 * failed check (-1) is reported as status "-1" with the unpaid description.
	 */
	@Override
	public Map<String, Object> orderQuery(String tranid) throws Exception {
		// same shape as the platform's answer: {"respCode":"0000","data":{"status":"1","desc":"支付成功"}}
		int paid = checkPaymentStatus(null, tranid);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("status", String.valueOf(paid));
		data.put("desc", paid == 1 ? "支付成功" : "未支付");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("respCode", "0000");
		map.put("message", "succ");
		map.put("data", data);
		return map;
	}

	@Override
	public Boolean doBookReturnOrder(Map<String, Object> wparams) {
		return orderDAO.doBookReturnOrder(wparams);
	}

	@Override
	public Map<String, Object> expressTrack(String expressNo) throws Exception {
		return orderDAO.expressTrack(expressNo);
	}

	@Override
	public Boolean expressRefund(Map<String, Object> params) {
		return orderDAO.expressRefund(params);
	}

	@Override
	public Boolean expressRefundQuery(Map<String, Object> params) {
		return orderDAO.expressRefundQuery(params);
	}
}
