/*
 * Serializable per-user holder that pairs a free-form string property map with the latest
 * WXRdInvokeHistory.
 */
package com.bravetor.opac.domain.weixin;

import java.io.Serializable;
import java.util.HashMap;

public class WeixinAccessor implements Serializable {
    private static final long serialVersionUID = 8540047226087619530L;
    private HashMap<String, Object> properties = new HashMap<>();
    private WXRdInvokeHistory weixinRdInvokeHistory;

    /**
     * Values go in as String but come back typed as Object, so callers must cast; an existing key
     * is overwritten.
     */
    public void setProperties(String key, String value) {
        properties.put(key, value);
    }

    /**
     * Returns null for a key that was never set.
     */
    public Object getProperties(String key) {
        return properties.get(key);
    }

    public WXRdInvokeHistory getWeixinRdInvokeHistory() {
        return weixinRdInvokeHistory;
    }

    public void setWeixinRdInvokeHistory(WXRdInvokeHistory weixinRdInvokeHistory) {
        this.weixinRdInvokeHistory = weixinRdInvokeHistory;
    }
}
