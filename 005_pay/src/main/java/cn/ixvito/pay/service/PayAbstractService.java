package cn.ixvito.pay.service;

import cn.ixvito.pay.data.model.PayBill;

/**
 * 用于在引用本模块后，实现支付生机后各商户对象之间关联的业务逻辑处理，请在需要实现该功能的商户对象中，集成该抽象类，并通过内置事件触发该功能
 * 
 *
 */
public abstract class PayAbstractService {
	/**
	 * 支付完成后的关联业务处理
	 * 
	 * @param payBill
	 *            已完成支付的订单
	 * @return 是否处理成功
	 */
	abstract public boolean pay(PayBill payBill);

}
