package com.bravetor.opac.service;

import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.thirdservice.xmapp.po.RegisterInfo;

import java.util.List;

 /**
 * 注册信息
 */
public interface RegisterInfoService {

	/**
	 * 注册信息并保存
	 * @param RegisterInfo
	 * @return boolean
	 */
	boolean addRegisterInfo(RegisterInfo RegisterInfo);

	/**
	 * 修改读者注册订单状态
	 * @param paystatus 支付状态
	 * @param orderNo 支付订单
	 * @return
	 */
	boolean updateRegisterPayStatus(short paystatus,String orderNo);
	
	/**
	 * 修改读者注册支付成功状态
	 * @param orderNo 支付订单
	 * @param readerId 读者id
	 * @return
	 */
	boolean updateRegisterPaySuc(String orderNo,String readerId);
	
	/**
	 * 修改读者注册支付成功
	 * @param paySuccess 支付结果
	 * @param orderNo 支付订单
	 * @return
	 */
	boolean updateRegisterSuc(short paySuccess,String orderNo);
	
	/**
	 * 通过读者id获取读者注册信息
	 * @param rdid 读者id
	 * @return
	 */
	List<RegisterInfo> getRegisterInfoByRdid(String rdid);
	
	/**
	 * 通过订单号获取读者注册信息
	 * @param orderNo 订单号
	 * @return
	 */
	RegisterInfo getRegisterInfoByOrderNo(String orderNo);
	
	/**
	 * 获取读者注册信息
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	List<RegisterInfo> getRegisterInfoList(Paginator paginator);
	
	/**
	 * 获取排序的读者注册信息
	 * @param paginator 分页对象
	 * @param sortField 排序字段
	 * @param order 排序方向 ASC DESC
	 * @param begindate 开始时间
	 * @param enddate 截止时间
	 * @param registerInfo 高级检索进行条件
	 * @return
	 */
	List<RegisterInfo> getRegisterInfoListSorted(Paginator paginator,String sortField,String order,String begindate,String enddate,RegisterInfo registerInfo);
	
	/**
	 * 删除30日前，支付后未成功，且为支付宝支付读者信息
	 * @param rdid
	 * @return
	 */
	boolean removeRegisterInfoByRdid(Long rdid);	
	
	/**
	 * 主动发起对注册信息同步
	 * @param registerInfo 注册对象
	 * @return
	 */
	boolean doSynPayOrderInfo(RegisterInfo registerInfo);
	
	/**
	 * Overload of doSynPayOrderInfo keyed by an Order, its order number and a register number.
	 */
	boolean doSynPayOrderInfo(Order order,String orderNo,String registerNumber);
	
	/**
	 * 同步接口
	 * @param findtime
	 * @return
	 */
	List<RegisterInfo> getRegisterInfoListByFindtime(String findtime,RegisterInfo conditionRegisterInfo);
}
