// Stand-in for the AnxinPay (安心付) order front used by 005_pay's AnxinPay channel: form fields json and signature
// (md5(json + merchant pass), lower case); answers "json=..&signature=.." with a QR payment parameter. Orders stay unpaid.
package com.bravetor.stubs.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AnxinPayStandIn extends LoopbackServer {

    /** Orders by orderno: the amount. */
    public final Map<String, String> orders = new ConcurrentHashMap<>();

    public AnxinPayStandIn(String pass) throws IOException {
        handle("/anxinpay/order", r -> {
            Map<String, String> f = r.form();
            String json = f.get("json");
            JSONObject reply = new JSONObject(true);
            if (json == null || !ItsGatewayStandIn.md5(json + pass).equals(f.get("signature"))) {
                reply.put("respcode", "99");
                reply.put("resdesc", "签名错误");
            } else {
                JSONObject order = JSON.parseObject(json);
                orders.put(order.getString("orderno"), order.getString("amt"));
                reply.put("respcode", "00");
                reply.put("resdesc", "下单成功");
                reply.put("third_order_no", order.getString("orderno"));
                reply.put("amt", order.getString("amt"));
                reply.put("payparam", "{\"qr_data\":\"https://qr.anxinpay.example/" + UUID.randomUUID() + "\"}");
            }
            String text = reply.toJSONString();
            return "json=" + text + "&signature=" + ItsGatewayStandIn.md5(text + pass);
        });
    }
}
