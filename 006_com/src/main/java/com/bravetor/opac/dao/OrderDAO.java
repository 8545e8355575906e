package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Order;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Express order and fee access. The code sets differ between methods and must match the callers.
 * freetype runs from 1 to 5 in the two updateOrderFreetype methods but from 1 to 3 in
 * updateFinanceorderdeailFreetypeByTranid. In getOrderCountByCondition, state -1 counts any order
 * linked to a courier. libcode is a String in getOrderCountByMoreCondition but an Integer in the
 * other methods. As an Integer, a code such as 001 becomes 1, so leading zeros survive only in the
 * String form.
 */
public interface OrderDAO {
	/**
	 * 获取当天的运费订单支付号。
	 * @param libcode 图书馆代码
	 * @param date 具体到天
	 * @return
	 */
	public List<String> getFreeOrder(Integer libcode, Date date);
	/**
	 * 根据时间段，获取运费订单支付号。
	 * @param libcode 图书馆代码
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @param iPageIndex 页数
	 * @return
	 */
	public List<String> getFreeOrder(Integer libcode, Date startDate,Date endDate, int iPageIndex);
	
	/**
	 * 获取本馆情况下，申请该用户快递的订单支付号。
	 * @param rdid 读者ID
	 * @param libcode 订单所属图书馆代码
	 * @param tranState 订单状态(0新增，1转借阅,2已通知)
	 * @Param startDate 开始日期
	 * @param endDate 结束日期
	 * @param iPageIndex 页数
	 * @return
	 */
	public List<String> getIdListInFreeOrder(String rdid,Integer libcode,Integer tranState,Date startDate,Date endDate, int iPageIndex);
	
	/**
	 * 根据TranID，修改订单运费
	 * @param tranID
	 * @param fee 运费
	 * @return
	 */
	public boolean updateOrderFeeById(String tranID,double fee);	
	/**
	 * 根据订单ID获取货到付款运费对应的支付号
	 * @param orderID 订单ID
	 * @return 货到付款运费对应的支付号
	 */
	public String getFinanceIdByOrderID(String orderID);
	/**
	 * @param PayCode
	 * @param fee
	 * @return
	 */
	public boolean updateOrderDetailFee(String PayCode,double fee);
	
	/**
	 * 获取快递费配置图书馆代码信息
	 * @param operid 操作员ID
	 * @return 读取reader_orderset元数据对应当前馆代码记录集
	 * */
	public Map<String, Object> getExpressFreeConfig(Integer operid);
	
	/**
	 * 修改快递费减免方式
	 * @param freetype 减免方式 1:减(freeamont)， 2:折扣(discount)， 3:减免(freeamont)
	 * @param payNo 流水号
	 * @return
	 */
	public boolean updateFinanceorderdeailFreetypeByTranid(Integer freetype,String payNo);
	/**
	 * 修改快递费减免方式和实收快递费
	 * @return
	 */
	public boolean updateExpressFinanceByTranids(List<Order> orderList,Integer freetype,double recefee,double calcfee);
	
	/**
	 * 根据参数，获取订单数目，参数进行与操作。
	 * @param libcode 馆代码
	 * @param state -1 只要链接了快递公司就能算 0 新订单  10待拣货 20送货中 30 已送达 90 拒收  99 作废  81已退款
	 * @param startDate 开始时间
	 * @param endDate 结束时间
	 * @return
	 */
	public Integer getOrderCountByCondition(Integer libcode,Integer state,Date startDate,Date endDate);
	
	/**
	 * 
	 * @param libcode 馆代码
	 * @param rdid 订单用户证卡号
	 * @param state 快递费状态
	 * @param freetype 快递费减免方式
	 * @param startDate 开始时间
	 * @param endDate 结束时间
	 * @return
	 */
	
	public Integer getOrderCountByMoreCondition(String libcode,String rdid,Integer state,Integer freetype,Date startDate,Date endDate);

	
	/**
	 * 根据流水号修改快递费减免方式,决定订单是否继续推送
	 * @param tranid 转借阅流水号
	 * @param freetype 费用免费方式  1 收费 2 删除 3 免费  4 提醒免费  5 暂未处理
	 * @param statetrans 转借阅状态 0新增，1 转借阅，2 在途
	 * @return true成功 false 失败
	 */
	public boolean updateOrderFreetypeByTranid(String tranid,Integer freetype,Integer statetrans);
	
	/**
	 * 根据payno流水号修改快递费减免方式,决定订单是否继续推送
	 * @param tranid 转借阅流水号
	 * @param freetype 费用免费方式  1 收费 2 删除 3 免费  4 提醒免费  5 暂未处理
	 * @param statetrans 转借阅状态 0新增，1 转借阅，2 在途
	 * @return true成功 false 失败
	 */
	public boolean updateOrderFreetypeByPayno(String tranid,Integer freetype,Integer statetrans);
	/**
	 * 根据thanid获取快递费总和
	 * @param thanid 合单流水号
	 * @return Double
	 */
	Double getTotalFeeByTranid(String thanid);
	/**
	 * 根据tranid获取快递费 
	 * @param tranid 流水号
	 * @return Double
	 */
	Double getFeeByTranid(String tranid);
	/**
	 * 根据支付流水号,修改订单的快递费状态
	 * @param thanid 合单流水号
	 * @param state
	 * @return
	 */
	boolean updateOrderStateTogetherByThanid(String thanid,Integer state);
	/**
	 * 根据thanid修改各个订单使用的方式和openid
	 * @param payType,openid,thanid
	 * @return
	 */
	boolean updateUsedPayTypeAndOpenidForTogetherByThanid(Integer payType,String openid,String thanid);

	/**
	 * Returns a boxed Boolean, so compare it with Boolean.TRUE rather than unboxing it; unboxing a
	 * null would throw.
	 */
	Boolean doBookReturnOrder(Map<String, Object> orderParams);
	
	/**
	 * Refund request driven by a parameter map. Check its outcome with expressRefundQuery.
	 */
	Boolean expressRefund(Map<String, Object> params);
	
	/**
	 * Refund status query taking the same kind of parameter map.
	 */
	Boolean expressRefundQuery(Map<String, Object> params);
	
	/**
	 * 订单轨迹
	 * @param tranID
	 * @return
	 * @throws Exception
	 */
	Map<String, Object> expressTrack(String tranID) throws Exception;
}
