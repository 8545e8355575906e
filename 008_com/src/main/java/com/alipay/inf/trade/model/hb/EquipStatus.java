/*
 * Maps each cash-register state to the string code that getValue returns.
 */
package com.alipay.inf.trade.model.hb;

/**
 * 收银设备状态
 */
public enum EquipStatus {
    NORMAL("10"),  // 正常
    ERROR("20"),   // 故障
    CLOSE("30");   // 关闭

    private String value;

    EquipStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
