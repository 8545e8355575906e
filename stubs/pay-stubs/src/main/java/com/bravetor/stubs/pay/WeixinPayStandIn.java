// Stand-in for the WeChat Pay merchant API (api.mch.weixin.qq.com) and its OAuth token endpoint, used by 005_pay,
// 008_com and the OPAC's express orders (006_com, option weixinPayApiUrl): checks MD5 signs with the merchant key, keeps orders in memory and answers every order "unpaid" (NOTPAY or
// USERPAYING); only a test may mark an order paid (markPaid), after which notice() gives the signed pay notice.
package com.bravetor.stubs.pay;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeixinPayStandIn extends LoopbackServer {

    public static class Order {
        public String mchId, outTradeNo, totalFee, tradeType, attach, openid, state, transactionId, timeEnd, outRefundNo, refundId, refundFee;
    }

    private final Map<String, String> keys = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();

    public WeixinPayStandIn() throws IOException {
        this(0);
    }

    public WeixinPayStandIn(int port) throws IOException {
        super(java.nio.charset.StandardCharsets.UTF_8, port);
        handle("/pay/unifiedorder", r -> trade(r.body, "unified"));
        handle("/pay/micropay", r -> trade(r.body, "micropay"));
        handle("/pay/orderquery", r -> trade(r.body, "query"));
        handle("/pay/closeorder", r -> trade(r.body, "close"));
        handle("/secapi/pay/reverse", r -> trade(r.body, "reverse"));
        handle("/secapi/pay/refund", r -> trade(r.body, "refund"));
        handle("/pay/refundquery", r -> trade(r.body, "refundquery"));
        handle("/sns/oauth2/access_token", r -> {
            String code = r.form().get("code");
            if (code == null || code.isEmpty()) return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
            return "{\"access_token\":\"AT" + code.hashCode() + "\",\"expires_in\":7200,\"openid\":\"o" + Integer.toHexString(code.hashCode()) + "\"}";
        });
    }

    /** Registers a merchant (mch_id) and its API key. */
    public WeixinPayStandIn merchant(String mchId, String key) {
        keys.put(mchId, key);
        return this;
    }

    /** Test only: the buyer paid the order. */
    public void markPaid(String outTradeNo) {
        Order o = orders.get(outTradeNo);
        o.state = "SUCCESS";
        o.transactionId = "42" + System.nanoTime();
        o.timeEnd = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    }

    /** The signed pay notice the gateway posts to notify_url for a paid order. */
    public String notice(String outTradeNo) {
        Order o = orders.get(outTradeNo);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("return_code", "SUCCESS");
        m.put("result_code", "SUCCESS");
        m.put("mch_id", o.mchId);
        m.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        m.put("openid", o.openid);
        m.put("trade_type", o.tradeType);
        m.put("bank_type", "CFT");
        m.put("total_fee", o.totalFee);
        m.put("transaction_id", o.transactionId);
        m.put("out_trade_no", o.outTradeNo);
        m.put("attach", o.attach);
        m.put("time_end", o.timeEnd);
        return xml(signed(m, keys.get(o.mchId)));
    }

    private String trade(String body, String op) {
        Map<String, String> req = parse(body);
        String key = keys.get(req.get("mch_id"));
        Map<String, String> res = new LinkedHashMap<>();
        if (key == null) return xml(fail("mch_id参数格式错误"));
        if (!sign(req, key).equals(req.get("sign"))) return xml(fail("签名错误"));
        res.put("return_code", "SUCCESS");
        res.put("return_msg", "OK");
        res.put("appid", req.get("appid"));
        res.put("mch_id", req.get("mch_id"));
        res.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        String no = req.get("out_trade_no");
        Order o = no == null ? null : orders.get(no);
        switch (op) {
            case "unified":
            case "micropay":
                if (blank(no) || blank(req.get("total_fee")) || blank(req.get("body"))) return xml(fail("缺少参数"));
                if ("JSAPI".equals(req.get("trade_type")) && req.get("openid") == null && req.get("sub_openid") == null)
                    return xml(fail("JSAPI支付必须传openid"));
                // an unpaid order placed again with the same fee and trade type is answered as the first time
                if (o != null && !("NOTPAY".equals(o.state) && o.totalFee.equals(req.get("total_fee")) && java.util.Objects.equals(o.tradeType, req.get("trade_type"))))
                    return xml(signed(error(res, "OUT_TRADE_NO_USED", "商户订单号重复"), key));
                if (o == null) o = new Order();
                o.mchId = req.get("mch_id");
                o.outTradeNo = no;
                o.totalFee = req.get("total_fee");
                o.tradeType = "micropay".equals(op) ? "MICROPAY" : req.get("trade_type");
                o.attach = req.get("attach");
                o.openid = req.getOrDefault("openid", req.get("sub_openid"));
                o.state = "micropay".equals(op) ? "USERPAYING" : "NOTPAY";
                orders.put(no, o);
                if ("micropay".equals(op)) return xml(signed(error(res, "USERPAYING", "需要用户输入支付密码"), key));
                res.put("result_code", "SUCCESS");
                res.put("trade_type", o.tradeType);
                res.put("prepay_id", "wx" + System.nanoTime());
                if ("NATIVE".equals(o.tradeType)) res.put("code_url", "weixin://wxpay/bizpayurl?pr=" + Integer.toHexString(no.hashCode()));
                return xml(signed(res, key));
            default:
        }
        if (o == null) return xml(signed(error(res, "ORDERNOTEXIST", "此交易订单号不存在"), key));
        switch (op) {
            case "query":
                res.put("result_code", "SUCCESS");
                res.put("out_trade_no", no);
                res.put("trade_state", o.state);
                res.put("trade_state_desc", "SUCCESS".equals(o.state) ? "支付成功" : "USERPAYING".equals(o.state) ? "需要用户输入支付密码" : "订单未支付");
                if ("SUCCESS".equals(o.state)) {
                    res.put("transaction_id", o.transactionId);
                    res.put("time_end", o.timeEnd);
                    res.put("total_fee", o.totalFee);
                }
                break;
            case "close":
                if ("SUCCESS".equals(o.state)) return xml(signed(error(res, "ORDERPAID", "订单已支付"), key));
                o.state = "CLOSED";
                res.put("result_code", "SUCCESS");
                break;
            case "reverse":
                o.state = "REVOKED";
                res.put("result_code", "SUCCESS");
                res.put("recall", "N");
                break;
            case "refund":
                if (!"SUCCESS".equals(o.state)) return xml(signed(error(res, "TRADE_STATE_ERROR", "订单未支付"), key));
                o.outRefundNo = req.get("out_refund_no");
                o.refundId = "50" + System.nanoTime();
                o.refundFee = req.get("refund_fee");
                res.put("result_code", "SUCCESS");
                res.put("refund_id", o.refundId);
                res.put("refund_fee", o.refundFee);
                break;
            case "refundquery":
                if (o.refundId == null) return xml(signed(error(res, "REFUNDNOTEXIST", "退款订单查询失败"), key));
                res.put("result_code", "SUCCESS");
                res.put("out_trade_no", no);
                res.put("refund_count", "1");
                res.put("out_refund_no_0", o.outRefundNo);
                res.put("refund_id_0", o.refundId);
                res.put("refund_fee_0", o.refundFee);
                res.put("refund_status_0", "SUCCESS");
                break;
            default:
        }
        return xml(signed(res, key));
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> fail(String msg) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("return_code", "FAIL");
        m.put("return_msg", msg);
        return m;
    }

    private static Map<String, String> error(Map<String, String> res, String code, String des) {
        res.put("result_code", "FAIL");
        res.put("err_code", code);
        res.put("err_code_des", des);
        return res;
    }

    private static Map<String, String> signed(Map<String, String> m, String key) {
        m.put("sign", sign(m, key));
        return m;
    }

    /** MD5 over the sorted non-empty fields (sign left out) followed by &key=, upper-case hex. */
    public static String sign(Map<String, String> m, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(m).entrySet()) {
            if ("sign".equals(e.getKey()) || e.getValue() == null || e.getValue().trim().isEmpty()) continue;
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parse(String xml) {
        Map<String, String> m = new LinkedHashMap<>();
        Matcher x = Pattern.compile("<([A-Za-z_]+)>(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</\\1>", Pattern.DOTALL).matcher(xml.replaceAll("</?xml>", ""));
        while (x.find()) m.put(x.group(1), x.group(2));
        return m;
    }

    static String xml(Map<String, String> m) {
        StringBuilder sb = new StringBuilder("<xml>");
        m.forEach((k, v) -> { if (v != null) sb.append('<').append(k).append("><![CDATA[").append(v).append("]]></").append(k).append('>'); });
        return sb.append("</xml>").toString();
    }
}
