package cn.ixvito.pay.impl;

import cn.ixvito.pay.data.dao.PayBillDao;
import cn.ixvito.pay.data.model.PayBill;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 支付直销网关支付处理
 * <p>位置:cn.ixvito.pay.impl.PayZhixiaoChannelImpl.java</p>
 */
public class PayZhixiaoChannelImpl extends PayChannelAbstract {
	
	@Override
	protected boolean init() throws Exception {
		return false;
	}
	
	/**
	 * 根据业务信息生成订单号
	 * @param bill 推送的账单信息
	 * @return 推送的订单号
	 */
	public String makeBillNo(PayBill bill) {
		return null;
	}
	
	/**
	 * 处理支付渠道推送结果
	 * @param daoBill 账单数据访问对象
	 * @param bill 推送的账单信息
	 * @return 处理后的账单信息
	 */
	public PayBill processReply(PayBillDao daoBill, PayBill bill,HttpServletRequest request,  Map<String, Object> paramMap) {
		return null;
	}

}
