/*
 * Maps payment trade-state names to integer result codes and messages.
 */
package com.lb.wx;

/**
 * 微信交易状态(trade_state)及其结果码
 */
public enum PayStatusEmum {
    SUCCESS(0, "支付成功"),
    REFUND(1, "转入退款"),
    NOTPAY(2, "未支付"),
    CLOSED(3, "已关闭"),
    REVOKED(4, "已撤销"),
    USERPAYING(5, "用户支付中"),
    PAYERROR(6, "支付失败");

    private Integer value;
    private String msg;

    PayStatusEmum(Integer value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    public Integer getValue() {
        return value;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 按微信 trade_state 取结果码，未知状态按支付失败
     */
    public static Integer getValBMsg(String tradeState) {
        // Matching is by exact, case-sensitive constant name: "NOTPAY" gives 2, while "notpay",
        // null or an unknown name falls through to PAYERROR and gives 6.
        for (PayStatusEmum s : values()) {
            if (s.name().equals(tradeState)) {
                return s.value;
            }
        }
        return PAYERROR.value;
    }
}
