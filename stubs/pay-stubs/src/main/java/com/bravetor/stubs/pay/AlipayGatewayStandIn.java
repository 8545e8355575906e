// Stand-in for the Alipay open-API gateway (openapi.alipay.com/gateway.do), used by 005_pay, 008_com and 011_api:
// checks the app's RSA2 request sign, keeps trades and indirect sub-merchants in memory, signs its replies with its own
// key (give publicKey() to the client as the Alipay public key) and answers every trade "unpaid" (WAIT_BUYER_PAY);
// only a test may mark a trade paid (markPaid), after which notice() gives the signed async notice.
// Made-up users (user()) sign in with their auth code (alipay.system.oauth.token) and share their profile with the
// token it gives (alipay.user.userinfo.share), as the OPAC's life-account registration asks.
package com.bravetor.stubs.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.internal.util.AlipaySignature;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AlipayGatewayStandIn extends LoopbackServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final String privateKey, publicKey;
    private final Map<String, String> appKeys = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> trades = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> merchants = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong(2024000000L);
    private final Map<String, String[]> users = new ConcurrentHashMap<>();
    private final Map<String, String[]> userTokens = new ConcurrentHashMap<>();

    public AlipayGatewayStandIn() throws IOException {
        this(0);
    }

    public AlipayGatewayStandIn(int port) throws IOException {
        super(java.nio.charset.StandardCharsets.UTF_8, port);
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            KeyPair kp = g.generateKeyPair();
            privateKey = Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded());
            publicKey = Base64.getEncoder().encodeToString(kp.getPublic().getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        handle("/gateway.do", r -> answer(r.form()));
    }

    /** The gateway's public key (the "Alipay public key" of the client). */
    public String publicKey() { return publicKey; }

    /** The gateway url for DefaultAlipayClient. */
    public String gateway() { return url("/gateway.do"); }

    /** Registers an app and its public key (RSA2 request signs are checked with it). */
    public AlipayGatewayStandIn app(String appId, String appPublicKey) {
        appKeys.put(appId, appPublicKey);
        return this;
    }

    /** A made-up, certified user who signs in with this auth code: user id, real name, mobile, ID card number. */
    public AlipayGatewayStandIn user(String authCode, String userId, String realName, String mobile, String certNo) {
        users.put(authCode, new String[] {userId, realName, mobile, certNo});
        return this;
    }

    /** Test only: the buyer paid the trade. */
    public void markPaid(String outTradeNo) {
        JSONObject t = trades.get(outTradeNo);
        t.put("trade_status", "TRADE_SUCCESS");
        t.put("gmt_payment", LocalDateTime.now().format(TIME));
    }

    /** Signed async notice of a trade, as posted to notify_url; extra holds fields of the order (passback_params..). */
    public Map<String, String> notice(String appId, String outTradeNo, Map<String, String> extra) {
        JSONObject t = trades.get(outTradeNo);
        Map<String, String> m = new HashMap<>(extra);
        m.put("notify_time", LocalDateTime.now().format(TIME));
        m.put("notify_type", "trade_status_sync");
        m.put("notify_id", Long.toString(seq.incrementAndGet()));
        m.put("app_id", appId);
        m.put("charset", "utf-8");
        m.put("version", "1.0");
        m.put("sign_type", "RSA2");
        m.put("out_trade_no", outTradeNo);
        if (t != null) {
            m.put("trade_no", t.getString("trade_no"));
            m.put("trade_status", t.getString("trade_status"));
            m.put("total_amount", t.getString("total_amount"));
            if (t.getString("gmt_payment") != null) m.put("gmt_payment", t.getString("gmt_payment"));
        }
        try {
            m.put("sign", AlipaySignature.rsaSign(AlipaySignature.getSignCheckContentV1(m), privateKey, "utf-8", "RSA2"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    private String answer(Map<String, String> p) {
        String method = p.getOrDefault("method", "");
        String node = method.replace('.', '_') + "_response";
        Map<String, Object> res = new LinkedHashMap<>();
        String appKey = appKeys.get(p.get("app_id"));
        boolean signOk = false;
        try {
            signOk = appKey != null && AlipaySignature.rsaCheckV2(new HashMap<>(p), appKey, p.getOrDefault("charset", "utf-8"),
                    p.getOrDefault("sign_type", "RSA2"));
        } catch (Exception ignored) {
        }
        if (!signOk) {
            res.put("code", "40002");
            res.put("msg", "Invalid Arguments");
            res.put("sub_code", appKey == null ? "isv.invalid-app-id" : "isv.invalid-signature");
            res.put("sub_msg", appKey == null ? "无效的AppID参数" : "验签出错");
            return reply(node, res);
        }
        JSONObject biz = p.get("biz_content") == null ? new JSONObject() : JSON.parseObject(p.get("biz_content"));
        String no = biz.getString("out_trade_no");
        JSONObject t = no == null ? null : trades.get(no);
        switch (method) {
            case "alipay.trade.precreate":
            case "alipay.trade.create":
                if (no == null || biz.getString("total_amount") == null || biz.getString("subject") == null
                        || !biz.getString("total_amount").matches("\\d+(\\.\\d{1,2})?"))
                    return reply(node, error(res, "40002", "Invalid Arguments", "isv.invalid-parameter", "参数无效"));
                if (t != null) return reply(node, error(res, "40004", "Business Failed", "ACQ.CONTEXT_INCONSISTENT", "交易信息被篡改"));
                t = new JSONObject();
                t.put("out_trade_no", no);
                t.put("trade_no", "2024" + seq.incrementAndGet());
                t.put("total_amount", biz.getString("total_amount"));
                t.put("trade_status", "WAIT_BUYER_PAY");
                trades.put(no, t);
                ok(res);
                res.put("out_trade_no", no);
                if (method.endsWith("precreate")) res.put("qr_code", "https://qr.alipay.com/" + Long.toHexString(seq.get()));
                else res.put("trade_no", t.getString("trade_no"));
                return reply(node, res);
            case "alipay.trade.query":
            case "alipay.trade.cancel":
            case "alipay.trade.close":
                if (t == null) return reply(node, error(res, "40004", "Business Failed", "ACQ.TRADE_NOT_EXIST", "交易不存在"));
                ok(res);
                res.put("out_trade_no", no);
                res.put("trade_no", t.getString("trade_no"));
                if (method.endsWith("query")) {
                    res.put("trade_status", t.getString("trade_status"));
                    res.put("total_amount", t.getString("total_amount"));
                } else if (method.endsWith("cancel")) {
                    t.put("trade_status", "TRADE_CLOSED");
                    res.put("retry_flag", "N");
                    res.put("action", "close");
                } else {
                    if ("TRADE_SUCCESS".equals(t.getString("trade_status")))
                        return reply(node, error(res, "40004", "Business Failed", "ACQ.TRADE_STATUS_ERROR", "交易状态不合法"));
                    t.put("trade_status", "TRADE_CLOSED");
                }
                return reply(node, res);
            // Only the two trade numbers come back here; the real
            // alipay.trade.fastpay.refund.query also reports the refund request number, amount and
            // status, so those fields read as null against this stub.
            case "alipay.trade.fastpay.refund.query":
                if (t == null) return reply(node, error(res, "40004", "Business Failed", "ACQ.TRADE_NOT_EXIST", "交易不存在"));
                ok(res);
                res.put("out_trade_no", no);
                res.put("trade_no", t.getString("trade_no"));
                return reply(node, res);
            // Any non-empty code succeeds here, and one not registered with user() gets a user id
            // made from its hash; the real gateway rejects an auth code it did not issue, and it
            // also returns a refresh_token, which this stub leaves out.
            case "alipay.system.oauth.token":
                String code = p.get("code");
                if (code == null || code.isEmpty()) return reply(node, error(res, "40002", "Invalid Arguments", "isv.code-invalid", "授权码code无效"));
                ok(res);
                String[] user = users.get(code);
                res.put("user_id", user != null ? user[0] : "2088" + Math.abs(code.hashCode()));
                res.put("access_token", "authusr" + Integer.toHexString(code.hashCode()) + (user != null ? Long.toHexString(seq.incrementAndGet()) : ""));
                res.put("expires_in", 1296000);
                if (user != null) userTokens.put((String) res.get("access_token"), user);
                return reply(node, res);
            case "alipay.user.userinfo.share":
                String[] u = userTokens.get(String.valueOf(p.get("auth_token")));
                if (u == null) return reply(node, error(res, "20001", "Insufficient Token Permissions", "aop.invalid-auth-token", "无效的访问令牌"));
                ok(res);
                res.put("user_id", u[0]);
                res.put("real_name", u[1]);
                res.put("mobile", u[2]);
                res.put("cert_no", u[3]);
                res.put("cert_type_value", "0");
                res.put("is_certified", "T");
                return reply(node, res);
            // No app_refresh_token or expiry comes back here, unlike the real
            // alipay.open.auth.token.app; a refresh_token sent without a code still succeeds here,
            // with a token built from the text null.
            case "alipay.open.auth.token.app":
                if (biz.getString("code") == null && biz.getString("refresh_token") == null)
                    return reply(node, error(res, "40002", "Invalid Arguments", "isv.code-invalid", "授权码code无效"));
                ok(res);
                res.put("app_auth_token", "201" + Math.abs(String.valueOf(biz.getString("code")).hashCode()));
                res.put("user_id", "2088000000000001");
                return reply(node, res);
            // Every query fails here as an invalid token, whereas the real gateway describes a
            // valid app auth token that it issued.
            case "alipay.open.auth.token.app.query":
                return reply(node, error(res, "40004", "Business Failed", "aop.invalid-app-auth-token", "无效的应用授权令牌"));
            case "ant.merchant.expand.indirect.create":
                for (String f : new String[]{"external_id", "name", "alias_name", "service_phone", "category_id", "source"})
                    if (biz.getString(f) == null || biz.getString(f).isEmpty())
                        return reply(node, error(res, "40004", "Business Failed", "isv.missing-parameter", "缺少参数" + f));
                String id = "2088" + seq.incrementAndGet();
                biz.put("sub_merchant_id", id);
                merchants.put(id, biz);
                ok(res);
                res.put("sub_merchant_id", id);
                return reply(node, res);
            case "ant.merchant.expand.indirect.query":
            case "ant.merchant.expand.indirect.modify":
                JSONObject m = merchants.get(String.valueOf(biz.getString("sub_merchant_id")));
                if (m == null) return reply(node, error(res, "40004", "Business Failed", "isv.merchant-not-exist", "商户不存在"));
                if (method.endsWith("modify")) m.putAll(biz);
                ok(res);
                if (method.endsWith("modify")) res.put("sub_merchant_id", m.getString("sub_merchant_id"));
                else res.putAll(m);
                return reply(node, res);
            default:
                return reply(node, error(res, "40002", "Invalid Arguments", "isv.invalid-method", "不存在的方法名"));
        }
    }

    private static void ok(Map<String, Object> res) {
        res.put("code", "10000");
        res.put("msg", "Success");
    }

    private static Map<String, Object> error(Map<String, Object> res, String code, String msg, String subCode, String subMsg) {
        res.put("code", code);
        res.put("msg", msg);
        res.put("sub_code", subCode);
        res.put("sub_msg", subMsg);
        return res;
    }

    private String reply(String node, Map<String, Object> res) {
        String inner = JSON.toJSONString(res);
        try {
            String sign = AlipaySignature.rsaSign(inner, privateKey, "utf-8", "RSA2");
            return "{\"" + node + "\":" + inner + ",\"sign\":\"" + sign + "\"}";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
