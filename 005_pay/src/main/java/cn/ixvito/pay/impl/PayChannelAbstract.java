/*
 * Base for each payment channel. The public init stores the channel, merchant and merchant-channel
 * records, parses their parameter strings into maps, and then calls the subclass init, which reads
 * these to set itself up. Subclasses then build bill numbers and requests and handle gateway
 * replies. The request and query hooks have do-nothing defaults. logReply and error record
 * failures, and the static helpers flatten servlet request parameters into maps or beans.
 */
package cn.ixvito.pay.impl;

import cn.ixvito.application.SpringHelper;
import cn.ixvito.helper.BeanHelper;
import cn.ixvito.helper.StringHelper;
import cn.ixvito.log.LogHelper;
import cn.ixvito.pay.data.dao.PayBillDao;
import cn.ixvito.pay.data.model.PayBill;
import cn.ixvito.pay.data.model.PayChannelDefine;
import cn.ixvito.pay.data.model.PayMerchantChannel;
import cn.ixvito.pay.data.model.PayMerchantDefine;
import cn.ixvito.pay.data.model.PayReplyLog;

import java.time.LocalDateTime;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 支付通道抽象类
 */
public abstract class PayChannelAbstract {

	/**
	 * Set only by the public init. Subclasses read these directly, so none of them is usable
	 * before that call.
	 */
	protected PayChannelDefine channel;
	protected PayMerchantChannel payMerchantChannel;
	protected PayMerchantDefine merchant;
	/**
	 * Parsed from the channel's channel_param string by StringHelper.toMap. merchantParamMap comes
	 * from the merchant-channel mc_params in the same way.
	 */
	protected Map<String,String> channelParamMap;
	protected Map<String,String> merchantParamMap;
	
	/**
	 * @return the channelParamMap
	 */
	public Map<String, String> getChannelParamMap() {
		return channelParamMap;
	}
	/**
	 * @param channelParamMap the channelParamMap to set
	 */
	public void setChannelParamMap(Map<String, String> channelParamMap) {
		this.channelParamMap = channelParamMap;
	}
	/**
	 * @return the merchantParamMap
	 */
	public Map<String, String> getMerchantParamMap() {
		return merchantParamMap;
	}
	/**
	 * @param merchantParamMap the merchantParamMap to set
	 */
	public void setMerchantParamMap(Map<String, String> merchantParamMap) {
		this.merchantParamMap = merchantParamMap;
	}
	public PayChannelDefine getChannel() {
		return channel;
	}
	public PayMerchantChannel getPayMerchantChannel() {
		return payMerchantChannel;
	}
	public PayMerchantDefine getMerchant() {
		return merchant;
	}
	/**
	 * 初始化交易支付通道
	 * @param channel
	 * @param payMerchantChannel
	 * @param merchant
	 * @return
	 */
	public boolean init(PayChannelDefine channel,PayMerchantChannel payMerchantChannel, PayMerchantDefine merchant) {
		this.channel = channel;
		this.payMerchantChannel = payMerchantChannel;
		this.merchant = merchant;
		this.channelParamMap = StringHelper.toMap(channel.getChannel_param());
		this.merchantParamMap = StringHelper.toMap(payMerchantChannel.getMc_params());
		try {
			return init();
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * 各支付类型初始化，处理相关配置加载
	 * @return
	 */
	protected abstract boolean init() throws Exception;
	
	/**
	 * 根据支付记录获得交易号
	 * @param bill
	 * @return
	 */
	public abstract String makeBillNo(PayBill bill);
	
	
	public Map<String, String> makeRequestAttr(PayBill bill) {
		// Default gives no form attributes. Channels that post fields, such as FuDan, override
		// this.
		return null;
	}
	
	/**
	 * 制作请求字符串，各支付类型子类实现此方法
	 * @param bill
	 * @return
	 */
	public String makeRequestString(PayBill bill) {
		return null;
	}
	
	/**
	 * 处理支付网关返回请求-接口验证评估，各支付类型子类实现此方法
	 * @param bill
	 * @return
	 */
	public abstract PayBill processReply(PayBillDao daoBill,PayBill bill,HttpServletRequest request,Map<String, Object> paramMap);
	
	/**
	 * 查询订单是否完成支付
	 * @param bill
	 * @return
	 */
	public PayBill queryBill(PayBillDao daoBill,PayBill bill) {
		// Default makes no query and returns the bill it was given.
		return bill;
	}
	
	/**
	 * 错误日志记录
	 * @param msg
	 * @return
	 */
	protected boolean error(String msg) {
		// Needs merchant and channel to be set. It returns false so that a subclass init can end
		// with return error(...).
		LogHelper.error("示例支付:商户["+merchant.getMerchant_name()+"],渠道["+channel.getChannel_name()+"]无法使用,具体原因为:"+msg);
		return false;
	}
	
	/**
	 * 错误日志记录
	 * @param process_result
	 * @param log_value
	 * @param request
	 */
	protected void logReply(String process_result,String log_value,HttpServletRequest request) {
		logReply(null, process_result, log_value, request);
	}
	/**
	 * 错误日志记录
	 * @param bill
	 * @param process_result
	 * @param log_value
	 * @param request
	 */
	protected void logReply(PayBill bill,String process_result,String log_value,HttpServletRequest request) {
		// Bill fields are filled only when a bill is given. The request must not be null, since
		// its remote address is logged. Insert failures are swallowed, so a logging error never
		// changes reply handling.
		PayReplyLog log = new PayReplyLog();
		if(bill!=null) {
			log.setBill_code(bill.getBill_no());
			log.setBill_id(bill.getBill_id());
		}
		log.setReply_msg(log_value);
		log.setReply_time(LocalDateTime.now());
		log.setProce_result(process_result);
		log.setReplay_addr(request.getRemoteAddr());
		try {
			SpringHelper.AppGobalDao.insert(log);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Takes only the first value of each parameter name, as getParameter does. It then fills a new
	 * clazz instance through BeanHelper.fromMap.
	 */
	public static <T>T getRequestEntity(HttpServletRequest request,Class<T> clazz) {
		Map<String,Object> map = new HashMap<>();
		Enumeration<String> paramNames = request.getParameterNames();
		while(paramNames.hasMoreElements()) {
			String paramName =  paramNames.nextElement();
			String value = request.getParameter(paramName);
			map.put(paramName, value);
		}
		return BeanHelper.fromMap(map, clazz);
	}
	
	/**
	 * 辅助工具－将request参数转为Map(值为String)
	 * @param request
	 * @return
	 */
	public static Map<String,String> getRequestMap(HttpServletRequest request) {
		// Each name maps to its first value, so repeated parameters lose their later values.
		Map<String,String> map = new HashMap<>();
		Enumeration<String> paramNames = request.getParameterNames();
		while(paramNames.hasMoreElements()) {
			String paramName =  paramNames.nextElement();
			String value = request.getParameter(paramName);
			map.put(paramName, value);
		}
		return map;
	}
	
	/**
	 * 辅助工具－将request参数转为Map(值为String)
	 * @param request
	 * @return
	 */
	public static Map<String,Object> getRequestMapWithObject(HttpServletRequest request) {
		// Same contents as getRequestMap, only with Object-typed values.
		Map<String,Object> map = new HashMap<>();
		Enumeration<String> paramNames = request.getParameterNames();
		while(paramNames.hasMoreElements()) {
			String paramName =  paramNames.nextElement();
			String value = request.getParameter(paramName);
			map.put(paramName, value);
		}
		return map;
	}
}
