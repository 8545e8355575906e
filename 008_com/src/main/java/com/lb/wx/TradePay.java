/*
 * Base for WeChat payment classes: subclasses implement the login, order, pay and cancel calls.
 * This class supplies endpoint URLs read from Configs when an instance is created, amount and
 * charset conversion, an MD5 request signature and a loop that re-queries an order until it
 * succeeds or retries run out. Signatures are built by reflecting over WxMicroEntity, so its field
 * names and values directly shape the signed string. The loop relies on WxQueryOrder to report
 * status through ResponseTrade.errorCode.
 */
package com.lb.wx;

import com.alipay.inf.trade.config.Configs;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信支付基类：接口地址取自配置(zfbinfo.properties 或同名系统属性)，签名及付款码支付结果轮询
 */
public abstract class TradePay {

    /**
     * Created per instance with the runtime subclass as category, so log lines name the concrete
     * class.
     */
    protected Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Each URL is copied into its field once per construction, so instances created before a
     * config change keep the old values.
     */
    protected String accesTokenUrl = Configs.getConfigs().getString("wx_access_token");
    protected String payUrl = Configs.getConfigs().getString("wx_micropay");
    protected String precreateUrl = Configs.getConfigs().getString("wx_unified_order");
    protected String queryUrl = Configs.getConfigs().getString("wx_order_query");
    protected String refundUrl = Configs.getConfigs().getString("wx_refund");
    protected String cancelUrl = Configs.getConfigs().getString("wx_reverse_order");
    protected String closeUrl = Configs.getConfigs().getString("wx_close_order");

    public abstract String getUseropenid(String code);

    public abstract ResponseTrade create(String subAppId, String openId, String subOpenId, String orderNo, String amount, String body) throws Exception;

    public abstract ResponseTrade precreate(String productId, String orderNo, String amount, String body) throws Exception;

    public abstract ResponseTrade pay(WxMicroEntity microEntity);

    public abstract ResponseTrade cancelOrder(String orderNo);

    /**
     * 金额换算为最小单位，如 12.34 元 * 100 = 1234 分
     */
    protected int getAmount(double amount, int multiple) {
        // String.valueOf keeps the short decimal form of the double, so the product is exact
        // before truncation; intValue then drops any fraction, e.g. 12.345 * 100 = 1234.5 gives
        // 1234.
        return new BigDecimal(String.valueOf(amount)).multiply(new BigDecimal(multiple)).intValue();
    }

    /**
     * 按 fromCharset 取字节(null 为平台默认)，再以 toCharset 解码
     */
    protected String convertStringCode(String s, String fromCharset, String toCharset) throws Exception {
        if (s == null) {
            return null;
        }
        // Only the bytes are reinterpreted: text that was decoded as ISO-8859-1 can be re-decoded
        // as UTF-8 by passing those two names.
        byte[] bytes = fromCharset == null ? s.getBytes() : s.getBytes(fromCharset);
        return new String(bytes, toCharset);
    }

    /**
     * 付款码支付签名：除 sign 外所有非空字段按字段名排序，拼接 &key= 后取 MD5 大写
     */
    protected String sign(WxMicroEntity entity, String key) throws Exception {
        // TreeMap orders keys by String comparison, so appid comes before auth_code and body
        // regardless of declaration order.
        Map<String, String> params = new TreeMap<String, String>();
        // Only fields declared on WxMicroEntity itself are read and static ones are skipped, so
        // fields added in a subclass never enter the signature.
        for (Field f : WxMicroEntity.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || "sign".equals(f.getName())) {
                continue;
            }
            f.setAccessible(true);
            Object v = f.get(entity);
            // Null and empty values are left out, so an unset field and one set to "" sign the
            // same way.
            if (v != null && v.toString().length() > 0) {
                params.put(f.getName(), v.toString());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // With only appid=wx1 and body=abc set and key K, the signed text is
        // "appid=wx1&body=abc&key=K", hashed as UTF-8 bytes and hex-encoded in upper case.
        sb.append("key=").append(key);
        return DigestUtils.md5Hex(sb.toString().getBytes("utf-8")).toUpperCase();
    }

    /**
     * Every sign variant delegates to sign, so create, precreate, query, refund and cancel share
     * one algorithm; a subclass can override one variant to change just that request type.
     */
    protected String signCreate(WxMicroEntity entity, String key) throws Exception {
        return sign(entity, key);
    }

    protected String signPreCreate(WxMicroEntity entity, String key) throws Exception {
        return sign(entity, key);
    }

    protected String signQuery(WxMicroEntity entity, String key) throws Exception {
        return sign(entity, key);
    }

    protected String signRefund(WxMicroEntity entity, String key) throws Exception {
        return sign(entity, key);
    }

    protected String signCancel(WxMicroEntity entity, String key) throws Exception {
        return sign(entity, key);
    }

    /**
     * 用户支付中时轮询订单：每 wx_query_duration 毫秒查询一次，最多 wx_max_query_retry 次，支付成功即返回
     */
    protected ResponseTrade loopQueryResult(WxMicroEntity microEntity, String key) {
        // Defaults are 5 attempts, 5000 ms apart. The wait comes before each query, so the first
        // query happens only after one full wait, and the defaults spend 5 s to 25 s waiting.
        int retry = Configs.getConfigs().getInt("wx_max_query_retry", 5);
        long duration = Configs.getConfigs().getLong("wx_query_duration", 5000L);
        WxQueryOrder queryOrder = new WxQueryOrder();
        ResponseTrade response = null;
        // A retry count of 0 or less skips the loop and returns the built USERPAYING result.
        for (int i = 0; i < retry; i++) {
            try {
                Thread.sleep(duration);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and polling stops, returning the last query
                // result, or USERPAYING if no query was made.
                Thread.currentThread().interrupt();
                break;
            }
            response = queryOrder.queryOrder(microEntity, key);
            info("第" + (i + 1) + "次查询: " + response);
            // Only code "0" ends the loop early; any other status, including a final failure,
            // keeps polling until retries run out, and the last reply is returned.
            if (PayStatusEmum.SUCCESS.getValue().toString().equals(response.getErrorCode())) {
                return response;
            }
        }
        // response is null here only when no query ran.
        if (response == null) {
            response = new ResponseTrade();
            response.setErrorCode(PayStatusEmum.USERPAYING.getValue().toString());
            response.setErrorMsg(PayStatusEmum.USERPAYING.getMsg());
        }
        return response;
    }

    /**
     * Small wrappers so subclasses log through the per-instance logger.
     */
    protected void info(String msg) {
        log.info(msg);
    }

    protected void error(String msg, Exception e) {
        log.error(msg, e);
    }
}
