/*
 * Lists error codes. Each constant pairs a Chinese description of the failure with suggested
 * remedy text, and the two getters read both back.
 */
package com.alipay.api.exception;

public enum AlipayErr {
    SYSTEM_ERROR("系统异常", "联系支付宝小二（联系支付宝文档右边的客服头像或到支持中心咨询）"),
    PAYMENT_UNKNOW("支付结果未知", "联系支付宝小二（联系支付宝文档右边的客服头像或到支持中心咨询）"),
    PARTNER_ERROR("合作伙伴信息不正确", "请确认partnerId是否正确"),
    INVALID_PARAMETER("参数非法", "请确认接入是否规范，如参数长度、格式等"),
    SELLER_NOT_EXIST("卖家不存在", "请确认传入的卖家信息是否正确"),

    INVALID_RECEIVE_ACCOUNT("卖家不在设置的收款账户列表之中", "请确认签约的收款限制集中是否包含所传卖家"),
    TRADE_BUYER_NOT_MATCH("交易买家不匹配", "该笔交易已经创建，买家与本次买家不一致，需更换外部交易号或者更换为该笔交易的买家"),
    CONTEXT_INCONSISTENT("交易信息被篡改", "该笔交易已经创建，请检查请求里的商品名称、金额、买卖家等信息与已存交易里的是否一致"),
    TRADE_STATUS_ERROR("交易状态不合法", "检查交易状态，是否已经支付完成或者超时关闭"),
    TRADE_HAS_SUCCESS("交易已经支付", "交易已经支付，若需要再次发起交易，请更换外部交易号"),
    TRADE_HAS_CLOSE("交易已经关闭", "交易已经关闭，若需要再次发起交易，请更换外部交易号"),
    EXIST_FORBIDDEN_WORD("订单信息中包含违禁词", "请更换订单信息"),
    /**
     * The amount range here is only message text; nothing in this enum checks amounts.
     */
    TOTAL_FEE_EXCEED("订单金额超过限额", "订单总金额必须大于等于0.01，小于等于100000000"),
    TRADE_SETTLE_ERROR("交易结算异常", "检查结算信息（分账参数或者结算到卡参数）是否正确"),
    ACCESS_FORBIDDEN("商户没有使用该产品的权限", "检查是否正确签约（产品是否正确、签约是否生效）"),
    BUYER_ENABLE_STATUS_FORBID("买家状态非法，无法继续交易", "更换买家"),
    TRADE_PAYINFO_INCONSISTEN("二次支付支付方式冲突","该笔交易已存在，切使用了花呗分期，请确认两次请求花呗分期参数一致");

    /**
     * Assigned only in the constructor and no setter exists, so each constant keeps the text it
     * was declared with.
     */
    private String desc;

    private String advice;

    /**
     * The first argument becomes the description and the second the advice, so each constant above
     * lists them in that order.
     */
    AlipayErr(String descIn, String adviceIn) {
        this.desc = descIn;
        this.advice = adviceIn;
    }

    public String getDesc() {
        return desc;
    }

    public String getAdvice() {
        return advice;
    }

}
