package com.bravetor.opac.webservice;

import com.bravetor.opac.domain.Finance;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.extend.FinanceExtend;
import com.bravetor.opac.webservice.domain.PagerList;
import com.bravetor.opac.webservice.type.HashMapAdapter;

import java.util.HashMap;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 费用Webservice 
 */
@WebService
public interface FinanceWebservice {
	/**
	 * 获取读者费用历史记录
	 * @param rdid 读者证号
	 * @return 费用历史列表
	 */
	@WebMethod
	List<Finance>getFinanceHistoryList(
			@WebParam(name="rdid") String rdid,
			@WebParam(name="password") String password,
			@WebParam(name="doPage") boolean doPage,
			@WebParam(name="toPage") int toPage,
			@WebParam(name="pageSize") int pageSize);
	/**
	 * 获取读者费用历史记录总数
	 * @return 记录总数
	 */
	@WebMethod
	int getFinanceListCount(
			@WebParam(name="rdid") String rdid,
			@WebParam(name="password") String password);
	/**
	 * 获取费用种类
	 * @return
	 */
	@WebMethod
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	HashMap<String, String> getFinTypeMap();
 
	/**
	 * 得到费用的历史记录
	 * @param rdid
	 * @param paginator
	 * @return
	 */
	@WebMethod
	PagerList<Finance> getFinanceHistory4MySpace(@WebParam(name="rdid") String rdid,
			@WebParam(name="password") String password,
			@WebParam(name="doPage") boolean doPage, 
			@WebParam(name="paginator") Paginator paginator);
	
	/**
	 * 根据流水号欠费
	 * @param rdid 读者id
	 * @param password 读者登录密码
	 * @param paysign 流水号
	 * @param doPage 是否分页
	 * @param toPage 页数
	 * @param pageSize 页面大小
	 * @return 欠费对象
	 */
	@WebMethod
	List<Finance> getFinanceByPaysign(@WebParam(name="rdid") String rdid,
			@WebParam(name="password") String password,
			@WebParam(name="paysign") String paysign,
			@WebParam(name="doPage") boolean doPage,
			@WebParam(name="toPage") int toPage,
			@WebParam(name="pageSize") int pageSize);
	
	/**
	 * 缴费
	 * @param nonpaylist 缴费的流水号列表
	 * @param orderid 订单号
	 * @param sign 签名
	 * @param time 时间
	 * @param regman 操作人
	 * @param reglib 操作图书馆
	 * @param paytype 缴费方式
	 * @return 如果成功返回收据号，失败返回为0
	 */
	@WebMethod
	String payFinance(@WebParam(name="trainList") List<String> nonpaylist,
			@WebParam(name="orderid") String orderid,
			@WebParam(name="sign") String sign,
			@WebParam(name="time") String time,
			@WebParam(name="regman") String regman,
			@WebParam(name="reglib") String reglib,
			@WebParam(name="paytype") String paytype);
	
	/**
	 * 根据当前登录用户获取费用列表
	 * @param certify 当前登录用户
	 * @return 费用列表
	 */
	@WebMethod
	List<FinanceExtend> getNonPaymentByCertify(@WebParam(name="certify") String certify);
	
	/**
	 * 根据订单编号缴纳费用
	 * @param orderid 订单编号
	 * @param nonpaylist 要缴纳费用列表
	 * @param sign 支付宝的sign
	 * @param time 支付宝的time
	 * @param regman 归属部门
	 * @param reglib 归属图书馆
	 * @param paytype 支付类型，现金或者支付宝
	 * @return
	 */
	@WebMethod
	String payFinanceByOrderid(@WebParam(name="orderid") String orderid,
			@WebParam(name="trainList") List<String> nonpaylist,
			@WebParam(name="sign") String sign,
			@WebParam(name="time") String time,
			@WebParam(name="regman") String regman,
			@WebParam(name="reglib") String reglib,
			@WebParam(name="paytype") String paytype);
	
}
