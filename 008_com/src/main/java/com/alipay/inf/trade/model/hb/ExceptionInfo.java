/*
 * Fixed set of three constants with no fields or methods.
 */
package com.alipay.inf.trade.model.hb;

public enum ExceptionInfo {
    HE_PRINTER,
    HE_SCANER,
    HE_OTHER
}
