/*
 * Keeps one WeChat JS-SDK jsapi ticket in a static field and fetches a new one from the getticket
 * endpoint when none is cached or the cached one is no longer available. Each fetch first asks
 * AccessTokenApi for an access token, so ticket retrieval depends on that token call.
 */
package com.bravetor.opac.domain.weixin;

import com.bravetor.opac.common.HttpKit;
import com.bravetor.opac.common.ParaMap;

import java.util.Map;

public class JsapiTicketApi {
    private static String url = "https://api.weixin.qq.com/cgi-bin/ticket/getticket";
    private static JsapiTicket jsapiTicket;

    public static JsapiTicket getJsapiTicket() {
        if (jsapiTicket != null && jsapiTicket.isAvailable()) {
            return jsapiTicket;
        } else {
            refreshJsapiTicket();
            return jsapiTicket;
        }
    }

    public static void refreshJsapiTicket() {
        jsapiTicket = requestJsapiTicket();
    }

    private synchronized static JsapiTicket requestJsapiTicket() {
        JsapiTicket result = null;
        // Makes up to three attempts; if none succeeds, the last unavailable ticket is returned
        // and cached, not null.
        for (int i = 0; i < 3; ++i) {
            // The access token is looked up again on every attempt.
            Map<String, String> queryParas = ParaMap.create("access_token", AccessTokenApi.getAccessToken().getAccessToken()).put("type", "jsapi").getData();
            String json = HttpKit.get(url, queryParas);
            result = new JsapiTicket(json);
            if (result.isAvailable()) {
                break;
            }
        }
        return result;
    }
}
