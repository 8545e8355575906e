package com.alipay.inf.trade.service.impl.hb;

/**
 * Callbacks for payment and message-push outcomes. Each one receives the order number and a long
 * value t.
 */
public interface TradeListener {
    /**
     * 表示付款成功
     * @param orderNo 订单号
     */
    void onPayTradeSuccess(String orderNo, long t);

    /**
     * 表示正在付款
     * @param orderNo 订单号
     */
    void onPayInProgress(String orderNo, long t);

    /**
     * 表示付款失败
     * @param orderNo 订单号
     */
    void onPayFailed(String orderNo, long t);

    /**
     * 表示推送消息的过程中发生异常
     * @param orderNo 订单号
     */
    void onConnectException(String orderNo, long t);

    /**
     * 表示推送消息的过程中发生异常
     * @param orderNo 订单号
     */
    void onSendException(String orderNo, long t);

    /**
     * 表示推送消息的过程中发生异常
     * @param orderNo 订单号
     */
    void onReceiveException(String orderNo, long t);
}
