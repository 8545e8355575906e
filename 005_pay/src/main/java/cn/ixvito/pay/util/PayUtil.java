package cn.ixvito.pay.util;

import cn.ixvito.application.SpringHelper;
import cn.ixvito.pay.data.model.PayBill;
import cn.ixvito.pay.data.model.PayChannelInfo;
import cn.ixvito.pay.impl.PayChannelAbstract;
import cn.ixvito.pay.service.PayBillService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Static entry points that delegate to PayModuleConfig caches and the PayBillService bean.
 */
public abstract class PayUtil {

	/**
	 * 获取商户可用的支付渠道
	 * @param merchant_id
	 * @return
	 */
	public static List<PayChannelInfo> listMerantChannel(String merchant_id){
		// The map is null before the module starts, so call this only after start. The result is
		// null for a merchant with no loaded channel, and it is the cached list itself, so changes
		// to it affect later callers.
		return PayModuleConfig.GobalPayChannelInfoMap.get(merchant_id);
	}

	/**
	 * 获取支付渠道实现
	 * @param merchant_id
	 * @param channel_id
	 * @return
	 */
	public static PayChannelAbstract getPayChannelImpl(String merchant_id,String channel_id){
		// Null when this merchant/channel pair was not loaded.
		return PayModuleConfig.getPayImpl(merchant_id,channel_id);
	}

	/**
	 * 生成订单
	 * @param merchant_id
	 * @param channel_id
	 * @param customer_id
	 * @param order_amount
	 * @param business_type
	 * @param business_id
	 * @return
	 */
	public static String order(String merchant_id, String channel_id, String customer_id,int order_amount,
			String business_type,String business_id,String bill_no,String bill_param) {
		// The shorter overloads pass null for bill_no and bill_param, so the service must accept
		// both as null.
		return SpringHelper.getBean(PayBillService.class).order(merchant_id, channel_id, customer_id, order_amount, business_type, business_id, bill_no, bill_param);
	}
	
	/**
	 * 生成订单
	 * @param merchant_id
	 * @param channel_id
	 * @param customer_id
	 * @param order_amount
	 * @param business_type
	 * @param business_id
	 * @param bill_no
	 * @return
	 */
	public static String order(String merchant_id, String channel_id, String customer_id,int order_amount,
			String business_type,String business_id,String bill_no){
		return order(merchant_id, channel_id, customer_id, order_amount, business_type, business_id, bill_no,null);
	}
	
	/**
	 * 生成订单
	 * @param merchant_id
	 * @param channel_id
	 * @param customer_id
	 * @param order_amount
	 * @param business_type
	 * @param business_id
	 * @return
	 */
	public static String order(String merchant_id, String channel_id, String customer_id,int order_amount,
			String business_type,String business_id){
		return order(merchant_id, channel_id, customer_id, order_amount, business_type, business_id,null,null);
	}
	
	/**
	 * 生成订单,使用默认的业务类型
	 * @param merchant_id
	 * @param channel_id
	 * @param customer_id
	 * @param order_amount
	 * @param business_id
	 * @return
	 */
	public static String order(String merchant_id, String channel_id, String customer_id,int order_amount,
			String business_id) {
		// Uses the default business type "HmPay".
		return order(merchant_id, channel_id, customer_id, order_amount, PayParamUtil.DefaultBusinessType, business_id,null,null);
	}
	
	/**
	 * 支付后回调
	 * @param bill_id 支付流水号
	 * @param request
	 * @param paramMap 额外参数
	 * @return
	 */
	public static PayBill reply(String bill_id,HttpServletRequest request,Map<String,Object> paramMap){
		// A null or non-numeric bill_id throws NumberFormatException before the service is
		// reached.
		return SpringHelper.getBean(PayBillService.class).reply(Integer.parseInt(bill_id),request,paramMap);
	}
	
	
	/**
	 * 查询订单
	 * @param bill_id
	 * @return
	 */
	public static PayBill query(int bill_id){
		return SpringHelper.getBean(PayBillService.class).queryBill(bill_id);
	}
}
