// Stand-in for Alipay's partner gateway (mapi.alipay.com/gateway.do, MD5-signed xml) used by 010_com's Alipay client:
// alipay.acquire.precreate gives a QR code, alipay.acquire.overseas.spot.pay leaves the buyer paying, alipay.acquire.query answers WAIT_BUYER_PAY (unpaid), alipay.acquire.cancel closes.
package com.bravetor.stubs.pay;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AlipayMapiStandIn extends LoopbackServer {

    private final String partner, key;
    private final AtomicLong seq = new AtomicLong(2026121700000L);
    /** Trade status by out_trade_no. */
    public final Map<String, String> trades = new ConcurrentHashMap<>();

    public AlipayMapiStandIn(String partner, String key) throws IOException {
        this.partner = partner;
        this.key = key;
        handle("/gateway.do", r -> answer(r.form()));
    }

    private String answer(Map<String, String> p) {
        p.remove("_input_charset");
        String given = p.remove("sign");
        p.remove("sign_type");
        // The sign is checked as though _input_charset were utf-8, whatever value the request
        // carried and even if it carried none, so a client that signed a different value gets
        // ILLEGAL_SIGN here, unlike Alipay's gateway, which checks the sign over the value
        // actually sent.
        p.put("_input_charset", "utf-8");
        if (!partner.equals(p.get("partner"))) return error("ILLEGAL_PARTNER");
        if (!sign(p).equals(given)) return error("ILLEGAL_SIGN");
        String no = p.get("out_trade_no");
        Map<String, String> res = new LinkedHashMap<>();
        switch (p.getOrDefault("service", "")) {
            case "alipay.acquire.precreate":
                if (no == null || p.get("subject") == null || p.get("total_fee") == null || !p.get("total_fee").matches("\\d+(\\.\\d{1,2})?"))
                    return detailError("INVALID_PARAMETER", "参数无效");
                trades.put(no, "WAIT_BUYER_PAY");
                res.put("out_trade_no", no);
                res.put("trade_no", Long.toString(seq.incrementAndGet()));
                res.put("qr_code", "https://qr.alipay.com/bax" + Long.toHexString(seq.get()));
                res.put("pic_url", "https://mobilecodec.alipay.com/show.htm?code=" + Long.toHexString(seq.get()));
                res.put("big_pic_url", res.get("pic_url") + "&picSize=L");
                res.put("small_pic_url", res.get("pic_url") + "&picSize=S");
                res.put("result_code", "SUCCESS");
                return ok(res);
            case "alipay.acquire.query":
                if (!trades.containsKey(no)) return detailError("TRADE_NOT_EXIST", "交易不存在");
                res.put("out_trade_no", no);
                res.put("trade_status", trades.get(no));
                res.put("result_code", "SUCCESS");
                return ok(res);
            case "alipay.acquire.cancel":
                if (!trades.containsKey(no)) return detailError("TRADE_NOT_EXIST", "交易不存在");
                trades.put(no, "TRADE_CLOSED");
                res.put("out_trade_no", no);
                res.put("retry_flag", "N");
                res.put("result_code", "SUCCESS");
                return ok(res);
            case "alipay.acquire.overseas.spot.pay":
                String trans = p.get("partner_trans_id");
                if (trans == null || p.get("buyer_identity_code") == null || !String.valueOf(p.get("trans_amount")).matches("\\d+(\\.\\d{1,2})?")) {
                    res.put("result_code", "FAILED");
                    res.put("error", "INVALID_PARAMETER");
                    return ok(res);
                }
                trades.put(trans, "WAIT_BUYER_PAY");
                res.put("partner_trans_id", trans);
                res.put("alipay_trans_id", Long.toString(seq.incrementAndGet()));
                res.put("result_code", "UNKNOW");
                res.put("error", "USER_PAYING");
                return ok(res);
            default:
                return error("ILLEGAL_SERVICE");
        }
    }

    private String detailError(String code, String des) {
        Map<String, String> res = new LinkedHashMap<>();
        res.put("result_code", "FAIL");
        res.put("detail_error_code", code);
        res.put("detail_error_des", des);
        return ok(res);
    }

    private String ok(Map<String, String> res) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><alipay><is_success>T</is_success><response><alipay>");
        res.forEach((k, v) -> sb.append('<').append(k).append('>').append(v.replace("&", "&amp;")).append("</").append(k).append('>'));
        return sb.append("</alipay></response><sign>").append(sign(res)).append("</sign><sign_type>MD5</sign_type></alipay>").toString();
    }

    private String error(String error) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><alipay><is_success>F</is_success><error>" + error + "</error><sign>"
                + sign(Map.of("error", error)) + "</sign></alipay>";
    }

    private String sign(Map<String, String> m) {
        StringBuilder sb = new StringBuilder();
        new TreeMap<>(m).forEach((k, v) -> {
            if (v == null || v.isEmpty() || k.equals("sign") || k.equals("sign_type")) return;
            sb.append(sb.length() > 0 ? "&" : "").append(k).append('=').append(v);
        });
        return ItsGatewayStandIn.md5(sb + key);
    }
}
