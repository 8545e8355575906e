// Stand-in for the WeChat Pay v2 API (pay/unifiedorder, pay/orderquery under Weixin.URL) and the UnionPay ACP app
// gateway (gateway/api/appTransReq.do): takes orders and hands out a prepay id / transaction number, keeps them,
// and answers every order query "NOTPAY". It never reports a payment and sends no notify callback.
package com.bravetor.stubs.threee;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayStub extends LoopbackServer {

    /** out_trade_no / orderId -> prepay id / tn of every order taken. */
    public final Map<String, String> orders = new ConcurrentHashMap<>();

    public PayStub(int port) throws IOException {
        super(port);
        route("/weixin/pay/unifiedorder", "text/xml", (p, body) -> {
            Map<String, String> x = xml(body);
            for (String k : new String[]{"appid", "mch_id", "nonce_str", "sign", "out_trade_no", "total_fee", "trade_type"}) {
                if (x.get(k) == null || x.get(k).isEmpty()) {
                    return "<xml><return_code>FAIL</return_code><return_msg>missing " + k + "</return_msg></xml>";
                }
            }
            String prepay = "wx" + UUID.randomUUID().toString().replace("-", "");
            orders.put(x.get("out_trade_no"), prepay);
            return "<xml><return_code>SUCCESS</return_code><return_msg>OK</return_msg><result_code>SUCCESS</result_code>"
                    + "<appid>" + x.get("appid") + "</appid><mch_id>" + x.get("mch_id") + "</mch_id><nonce_str>"
                    + x.get("nonce_str") + "</nonce_str><trade_type>APP</trade_type><prepay_id>" + prepay + "</prepay_id></xml>";
        });
        route("/weixin/pay/orderquery", "text/xml", (p, body) -> {
            String no = xml(body).get("out_trade_no");
            String state = orders.containsKey(no) ? "NOTPAY" : "ORDERNOTEXIST";
            return "<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code><out_trade_no>" + no
                    + "</out_trade_no><trade_state>" + state + "</trade_state></xml>";
        });
        route("/unionpay/gateway/api/appTransReq.do", "text/plain", (p, body) -> {
            if (p.get("orderId") == null || p.get("orderId").isEmpty()) {
                return "respCode=30&respMsg=orderId missing";
            }
            String tn = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            orders.put(p.get("orderId"), tn);
            return "respCode=00&respMsg=success&orderId=" + p.get("orderId") + "&tn=" + tn;
        });
    }

    private static Map<String, String> xml(String body) {
        Map<String, String> m = new ConcurrentHashMap<>();
        Matcher mt = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)\\]\\]>|([^<]*))</\\1>").matcher(body);
        while (mt.find()) {
            m.put(mt.group(1), mt.group(2) != null ? mt.group(2) : mt.group(3));
        }
        return m;
    }
}
