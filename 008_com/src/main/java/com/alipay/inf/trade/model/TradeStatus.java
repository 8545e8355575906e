package com.alipay.inf.trade.model;

/**
 * Title: 交易状态枚举
 * Description: TradeStatus
 */
public enum TradeStatus {

    /**
     * 交易成功
     */
	SUCCESS,

    /**
     * 交易失败
     */
    FAILED,

    /**
     * 交易未知
     */
	UNKNOWN
}
