package com.alipay.inf.trade.service;

import com.alipay.api.response.MonitorHeartbeatSynResponse;
import com.alipay.inf.trade.model.builder.AlipayHeartbeatSynRequestBuilder;

/**
 * <pre>
 * 监控系统接口，目前只有发送心跳的逻辑
 * </pre>
 *
 */
public interface AlipayMonitorService {
    
    /**
     * 发送心跳
     */
    public MonitorHeartbeatSynResponse heartbeatSyn(AlipayHeartbeatSynRequestBuilder builder);
}
