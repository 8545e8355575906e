/*
 * Contract exposing a trade's HbStatus and a double time-consumption value.
 */
package com.alipay.inf.trade.model.hb;

public interface TradeInfo {
    HbStatus getStatus();
    double getTimeConsume();
}
