package com._3e.http.pay.service;

import com._3e.http.pay.dto._3EReqOrderInfo;
import com._3e.http.pay.dto._3EReqOrderPayNumber;
import com._3e.http.pay.dto._3EResGoodsPriceDefi;
import com._3e.http.pay.dto._3EResOrderList;
import com._3e.http.pay.dto._3EResOrderPayNumber;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.Map;

/**
 * The callback methods declare no checked exceptions, so implementations must handle their own
 * failures and still return a response string to the payment platform.
 */
public interface _3EPayServiceIF {
	/**
	 * 获取微信端对应商品及价格定义信息
	 * @param _3eReqUserInfo
	 * @return List<_3EResGoodsPriceDefi>
	 * @throws SysException
	 */
	public List<_3EResGoodsPriceDefi> getGoodsPrice(_3EReqUserInfo _3eReqUserInfo) throws SysException;

	/**
	 * 获取用户订单列表
	 * @param requestInfo
	 * @param _3eReqUserInfo
	 * @param request
	 * @param response
	 * @return List<_3EResOrderList> 当前用户订单信息
	 * @throws BizException
	 * @throws SysException
	 */
	public List<_3EResOrderList> findOrderList(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,HttpServletRequest request,HttpServletResponse response) throws BizException, SysException;

	/**
	 * 获取用户订单列表版本2
	 * @param requestInfo
	 * @param _3eReqUserInfo
	 * @param request
	 * @param response
	 * @return List<_3EResOrderList>
	 * @throws BizException
	 * @throws SysException
	 */
	public List<_3EResOrderList> findOrderListV2(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,HttpServletRequest request,HttpServletResponse response) throws BizException, SysException;

	
	/**
	 * 订单创建并支付
	 * 
	 * @param requestInfo
	 * @param _3eReqUserInfo
	 * @param _3eReqOrderInfo
	 * @param request
	 * @param response
	 * @return String
	 * @throws BizException
	 * @throws SysException
	 */
	public String doPayOrder(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqOrderInfo _3eReqOrderInfo, HttpServletRequest request,HttpServletResponse response) throws BizException, SysException;
	
	/**
	 * Same signature as doPayOrder, so both can be called with the same request objects.
	 */
	public String doPayOrder_1(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqOrderInfo _3eReqOrderInfo, HttpServletRequest request,HttpServletResponse response) throws BizException, SysException;
	
	/**
	 * 银联支付流水号生成
	 * @param _3eReqOrderPayNumber 订单编号
	 * @return _3EResOrderPayNumber 支付流水号
	 * @throws BizException
	 */
	public _3EResOrderPayNumber doUnionGetPayNumber(_3EReqOrderPayNumber _3eReqOrderPayNumber) throws BizException ;
	
	/**
	 * 银联支付商户回调
	 * @param request
	 * @param response
	 * @return String 商户响应信息
	 */
	public String doUnionPayNotify(HttpServletRequest request,HttpServletResponse response);
	
	/**
	 * 阿里支付流水号生成
	 * @param _3eReqOrderPayNumber 订单编号
	 * @return _3EResOrderPayNumber 支付流水号
	 * @throws BizException
	 */
	public _3EResOrderPayNumber doAliGetPayNumber(_3EReqOrderPayNumber _3eReqOrderPayNumber) throws BizException ;
	
	
	/**
	 * 支付宝支付回调
	 * @param notify
	 * @return String
	 */
	public String doAliPayNotify(Map<String,String> notify);
	
	/**
	 * 微信支付回调
	 * @param notify
	 * @return String
	 */
	public String doWeixinPayNotify(Map<String,String> notify);
	
	/**
	 * Takes the same notify map as doAliPayNotify.
	 */
	public String doAliPayNotify_1(Map<String,String> notify);
	
	/**
	 * Takes the same notify map as doWeixinPayNotify.
	 */
	public String doWeixinPayNotify_1(Map<String,String> notify);
	
	
	public String isShowPay();
	
	/**
	 * Returns a boxed Integer, so callers should allow for null before unboxing.
	 */
	public Integer getIsGroupBy(_3EReqUserInfo _3eReqUserInfo);
}
