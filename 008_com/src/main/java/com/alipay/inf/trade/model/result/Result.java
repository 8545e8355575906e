/*
 * Single-method contract that reports, as a boolean, whether a trade succeeded.
 */
package com.alipay.inf.trade.model.result;

public interface Result {
    boolean isTradeSuccess();
}
