/*
 * Collects the fields of a cash-register heartbeat request into one BizContent through chained
 * setters. getBizContent hands out that object, and validate checks it for the two required
 * fields.
 */
package com.alipay.inf.trade.model.builder;

import com.alipay.inf.trade.model.hb.EquipStatus;

import org.apache.commons.lang.StringUtils;

/**
 * 收银设备心跳(monitor.heartbeat.syn)请求构建
 */
public class AlipayHeartbeatSynRequestBuilder extends RequestBuilder {

    /**
     * The fields have no accessors; only the enclosing builder's setters fill them.
     */
    public static class BizContent {
        private String equipment_id;
        private EquipStatus equipment_status;
        private String store_id;
        private String time;
    }

    private BizContent bizContent = new BizContent();

    @Override
    public BizContent getBizContent() {
        return bizContent;
    }

    @Override
    public boolean validate() {
        // An empty or null equipment id, or a null status, throws instead of returning false, so
        // validate returns only true.
        if (StringUtils.isEmpty(bizContent.equipment_id) || bizContent.equipment_status == null) {
            throw new NullPointerException("equipment_id and equipment_status should not be NULL!");
        }
        return true;
    }

    /**
     * Each setter returns this, so calls chain; call them before the inherited setters, which
     * return the base type.
     */
    public AlipayHeartbeatSynRequestBuilder setEquipmentId(String equipmentId) {
        bizContent.equipment_id = equipmentId;
        return this;
    }

    public AlipayHeartbeatSynRequestBuilder setEquipmentStatus(EquipStatus equipmentStatus) {
        bizContent.equipment_status = equipmentStatus;
        return this;
    }

    public AlipayHeartbeatSynRequestBuilder setStoreId(String storeId) {
        bizContent.store_id = storeId;
        return this;
    }

    public AlipayHeartbeatSynRequestBuilder setTime(String time) {
        bizContent.time = time;
        return this;
    }
}
