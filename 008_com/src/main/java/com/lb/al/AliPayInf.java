package com.lb.al;

/**
 * 支付宝接口基类，日志按此类归类
 */
public class AliPayInf extends Inf {
}
