// Stand-in for the Xiamen library app platform's pay-info sync (libconsole /api/pay/external/sync, the OPAC's
// xmapp.syn.uri, served on PayStandIns' 18080): takes the JSON the OPAC posts (name, mobile, cardNo, paymentNo,
// externalOrderNo, businessType, token), checks the token (-Dxmapp.token, default xmapp-sync-0001, the OPAC's
// xmapp.syn.token) and the order fields, keeps each synced order and answers resultCode 200 with what it took, else 401/400.
package com.bravetor.stubs.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XmappSyncStandIn {

    private final String token;
    /** externalOrderNo to the last sync received for it */
    public final Map<String, JSONObject> synced = new ConcurrentHashMap<>();

    public XmappSyncStandIn(String token) {
        this.token = token;
    }

    public String sync(LoopbackServer.Request r) {
        JSONObject in;
        try {
            in = JSON.parseObject(r.body);
        } catch (RuntimeException e) {
            in = null;
        }
        if (in == null) return answer("400", "请求体不是JSON", null);
        if (!token.equals(in.getString("token"))) return answer("401", "token无效", null);
        String no = in.getString("externalOrderNo");
        if (no == null || no.isEmpty() || in.getString("cardNo") == null || in.getString("cardNo").isEmpty())
            return answer("400", "缺少cardNo或externalOrderNo", null);
        in.remove("token");
        boolean again = synced.put(no, in) != null;
        in.put("syncedOrders", synced.size());
        return answer("200", again ? "重复同步，已更新" : "同步成功", in);
    }

    private static String answer(String code, String msg, JSONObject data) {
        JSONObject out = new JSONObject();
        out.put("resultCode", code);
        out.put("resultMsg", msg);
        out.put("data", data);
        return out.toJSONString();
    }
}
