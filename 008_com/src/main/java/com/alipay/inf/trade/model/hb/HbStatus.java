/*
 * Fixed set of eight single-letter constants, carrying no data or behaviour.
 */
package com.alipay.inf.trade.model.hb;

public enum HbStatus {
    S, I, F, P, X, Y, Z, C;
}
