/*
 * Enum of seven constants with no fields, constructors or methods.
 */
package com.alipay.inf.trade.model.hb;

public enum Type {
    CR, STORE, VM, MD, SOFT_POS, POS, ALI_POS
}
