package com.bravetor.opac.service;

import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Reader;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Order operations for WeChat payment and refund, free express-order quotas and third-party order
 * queries. Payment and refund calls report their outcome in a returned Map. Only getOrderNo,
 * orderQuery and expressTrack declare throws Exception, so callers of those must handle a checked
 * failure. The free-order checks take loosely typed Map params, so their key names are a contract
 * shared with callers. Note that the freeconfig map is Map<String, String> in one
 * getRemainSystemFreeOrderCount overload but Map<String, Object> in getRemainActiveFreeOrderCount.
 */
public interface OrderService {

    /**
     * 获取生成微信支付二维码URL
     * @param orderNo
     * @return
     */
    Map<String,Object> paymentQrcode(String orderNo);

    /**
     * 查询订单是否交易完成
     * @param orderId
     * @param rdid
     * @return
     */
    int checkPaymentStatus(Integer orderId,String rdid);

    /**
     * 订单退款
     * @param orderNo 订单号
     * @return map
     */
    Map<String, Object> orderRefund(String orderNo);

    /**
     * 查询支付状态
     * @param orderNo
     * @return
     */
    Map<String, Object> paymentStatus(String orderNo);

    /**
     * 查询支付状态
     * @param orderNo
     * @param orderId
    判断是否支付完成
     * @return
     */
    boolean orderQueryByWechatPayForJudgeSuccess(String orderNo, Integer orderId);

    /**
     * 处理支付完成订单
     * @param order（orderNo openId productName totalFree）
     * @return
     */
    boolean processPaidOrder(Order order);

    /**
     * 在线支付-微信小程序-微信退款
     * @param orderNo
     * @return
     */
    Map<String,Object> paymentByWechatRefund(String orderNo,HttpServletRequest request);
    /**
     * 在线支付-微信小程序-微信退款
     * @param orderNo
     * @return
     */
    Map<String,Object> paymentByWechatRefund(String orderNo);

    /**
     * 在线支付-微信小程序-微信退款查询
     * @param orderNo
     * @return
     */
    Map<String,Object> paymentByWechatRefundQuery(String orderNo, HttpServletRequest request);

    /**
     * 标记订单
     * @param order 订单
     * @param remark 标记
     * @return map
     */
    Map<String, Object> orderMention(Order order, String remark);

    /**
     * 微信小程序支付
     * @param orderNo
     * @param openId
     * @return
     */
    Map<String,Object> paymentByWechatJSAPI(String orderNo, String openId, HttpServletRequest request);

    /**
     * 微信小程序查询支付结果
     * @param orderNo
     * @return  Map("result_code","SUCCESS")  ； Map("result_code","FAIL")
     */
    Map<String, Object> orderQueryByWechatPay(String orderNo);

    /**
     * 微信NATIVE支付
     * @param orderNo
     * @return
     */
    Map<String,Object> paymentByWechatNative(String orderNo, HttpServletRequest request);

    /**
     * 根据参数获取免费预约快递订单TranId
     */

    List<String> getFreeOrder(Integer rdid, Date state);

    /**
     * Overload of getFreeOrder bounded by a start and an end time and capped at limit results.
     * Here freeType is an Integer code.
     */
    List<String> getFreeOrder(Integer freeType, Date startTime, Date endTime, int limit);


    /**
     * Unlike getFreeOrder, freeType is a String here, while state and isfetchbyself are Integer
     * filters. Pass each argument in the type this method declares.
     */
    List<String> getIdListInFreeOrder(String freeType, Integer state , Integer isfetchbyself, Date startTime, Date endTime, int limit);


    /**
     * fee is a double, so values carry binary floating-point rounding. Compare results with a
     * tolerance, not by exact equality. The arguments have the same shape as updateOrderDetailFee.
     */
    boolean updateOrderFeeById(String feeId, double fee);

    /**
     * Maps an order id to its finance id; both are passed and returned as Strings.
     */
    String getFinanceIdByOrderID(String orderId);

    /**
     * Counterpart of updateOrderFeeById, keyed by the same kind of feeId and also taking the fee
     * as a double.
     */
    boolean updateOrderDetailFee(String feeId, double fee);

    /**
     * 获取快递免费配置
     * @param libcodeId
     * @return
     */
    Map<String, Object> getExpressFreeConfig(Integer libcodeId);

    /**
     *  定时任务中根据订单列表，判断是否能享受主动免费活动
     * @param params
     * @return
     */
    boolean canDoActiveFreeOrder(Map<String, Object> params);


    /**
     *  根据订单号修改免费方式
     * @param freeType
     * @param tranid
     * @return
     */
    boolean updateFinanceorderdeailFreetypeByTranid(Integer freeType, String tranid);

    /**
     * Applies one freeType, fee and amount to every order in orderList. fee and amount are
     * separate values, just as getTotalFeeByTranid (numfee) and getFeeByTranid (amount) read them
     * separately.
     */
    boolean updateExpressFinanceByTranids(List<Order> orderList, Integer freeType, double fee, double amount);


    /**
     * 获取参加主动免费活动的免费单个数
     * @param libcodeId
     * @param map
     * @return
     */
    Integer getActiveFreeOrderCount(Integer libcodeId, Map<String, Object> map);

    /**
     * 获取活动免费次数剩余
     * @param limitDay
     * @param libcodeId
     * @return 剩余次数
     */
    Integer getRemainActiveFreeOrderCount(Integer limitDay, Integer libcodeId, Reader reader, Map<String, Object> freeconfig);

    /**
     * 读者当月享受的系统次数
     * @param purviewDay
     * @param libcodeId
     * @param reader
     * @return
     */
    Integer getRemainSystemFreeOrderCount(Integer libcodeId, Integer purviewDay ,Reader reader);

    /**
     * 获取读者已使用系统免费次数
     * @param purviewDay
     * @param libcodeId
     * @param reader
     * @param freeconfig
     * @return
     */
    Integer getRemainSystemFreeOrderCount(Integer libcodeId, Integer purviewDay ,Reader reader, Map<String, String> freeconfig);


    /**
     * 根据时间条件
     * @param libcodeId
     * @param freeType
     * @param startDate
     * @param endDate
     * @return
     */
    Integer getOrderCountByCondition(Integer libcodeId, Integer freeType, Date startDate, Date endDate);

    /**
     * 根据时间和免费条件获取读者订单
     * @param tranid
     * @param rdid
     * @param libcodeId
     * @param freeType
     * @param startDate
     * @param endDate
     * @return
     */
    Integer getOrderCountByMoreCondition(String tranid, String rdid, Integer libcodeId, Integer freeType, Date startDate,
                                         Date endDate);

    /**
     * 修改免费类型
     * @param tranids
     * @param freeType
     * @return
     */
    boolean updateOrderFreetypeByTranid(String tranids, Integer freeType, Integer oldFreeType);

    /**
     * 修改免费类型
     * @param payno
     * @param freeType
     * @return
     */
    boolean updateOrderFreetypeByPayno(String payno, Integer freeType, Integer oldFreeType);

    /**
     * 根据tranid 获取numfee总金额
     * @param tranid
     * @return
     */
    Double getTotalFeeByTranid(String tranid);

    /**
     *  根据tranid 获取amount总金额
     * @param tranid
     * @return
     */
    Double getFeeByTranid(String tranid);

    /**
     * Takes the tranid first and the express state second. The next method puts tranid last.
     */
    boolean updateOrderStateTogetherByThanid(String tranid, Integer expressState);

    /**
     * tranid is the last argument here, and openId before it is also a String, so swapping the two
     * still compiles.
     */
    boolean updateUsedPayTypeAndOpenidForTogetherByThanid(Integer usedPayType, String openId, String tranid);

    /**
     * 将完成支付的订单list根据是享受主动免费还是系统免费，还是未享受免费
     * @param orderList
     * @param freeorderlist
     * @param normalorderlist
     */
    public void splitOrdersToStandardOrFree(List<Order> orderList, List<Order> freeorderlist, List<Order> normalorderlist);


    /**
     *  判断读者能否享受系统免费活动
     *  判断读者月度次数是否达到月上限
     *  判断读者本年度系统免费是否达到了年度上限
     *  判断读者rdtype是否能享受系统免费活动
     * @param params
     * @return
     */
    boolean canDoSystemFreeOrder(Map<String, Object> params);


    /**
     * 判断读者本年度可使用的系统活动次数之和 与 读者已享受的系统活动次数之和
     * @param params
     * @return
     */
    boolean judgeOverSystemOrderNumAllTheYear( Map<String, Object> params);

    /**
     * 根据rdtype判断读者能否享受系统免费
     * @param params
     * @return
     */
    boolean judgeRdtypeCanGetSystemOrderFree(Map<String, Object> params, String rdid);

    /**
     * 根据月度判断能否享受系统免费次数
     * @param params
     * @param freeType
     * @param rdid
     * @return
     */
    boolean canGetSystemFreeOrderByMonth(Map<String, Object> params, Integer freeType, String rdid);


    /**
     * 判断读者的系统免费在这一年下是不是超过了年度赠送额
     * @param params
     * @param rdid
     * @return
     */
    boolean canGetSystemFreeOrderByYear(Map<String, Object> params, String rdid);

    /**
     * 小程序token验证
     * @param token
     * @return
     */
    Map<String,Object> tokenValidate(String token);

    /**
     * 第三方获取读者订单
     * @param params
     * @return
     */
    Map<String, Object> getOrderNo(Map<String, Object> params) throws Exception;

    /**
     * 第三方小程序查询订单信息
     * @param tranid
     * @return
     * @throws Exception
     */
    Map<String, Object> orderQuery(String tranid) throws Exception;

    /**
     * 执行图书还书订单
     * @param wparams
     * @return
     */
    Boolean doBookReturnOrder(Map<String, Object> wparams);

    /**
     * 第三方连接快递公司查询快递轨迹
     * @param expressNo
     * @return
     */
    Map<String, Object> expressTrack(String expressNo) throws Exception;

    /**
     * 第三方连接快递公司修改订单状态
     * @param params
     * @return
     */
    Boolean expressRefund(Map<String, Object> params);

    /**
     * 第三方查询快递公司订单状态
     * @param params
     * @return
     */
    Boolean expressRefundQuery(Map<String, Object> params);
}
