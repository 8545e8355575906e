/*
 * Client for the WeChat Pay merchant API. It builds signed XML requests for barcode payment,
 * QR-code and JSAPI unified orders, order query, refund, refund query and order cancellation,
 * posts them, and turns each XML reply into a response object holding a result string and a
 * message. Each operation takes the same path: it builds a map of the fields to sign, signs it
 * with key through Signature, writes those fields plus sign into an <xml> body, and posts it, over
 * HttpUtil or, for refund and cancel, over HttpsUtil with a client certificate. It then parses the
 * reply into a map, stops on return_code FAIL, verifies the reply's signature, and reads
 * result_code and the operation's own fields. The merchant settings appid, mch_id, optional
 * sub_mch_id and key are shared instance state and must be set before any call. QueryThread polls
 * query for a QR-code order until it reaches a final trade state or a timer expires, then cancels
 * the order and reports through the request's listener.
 */
package com.meldavo.weixin;

import com.alipay.api.internal.util.StringUtils;
import com.meldavo.paytool.log.Logger;
import com.meldavo.paytool.util.RandomStringGenerator;
import com.meldavo.paytool.util.Signature;
import com.meldavo.paytool.util.XMLName;
import com.meldavo.paytool.util.XMLParser;
import com.meldavo.paytool.util.http.HttpUtil;
import com.meldavo.paytool.util.http.HttpsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Weixin {

    /**
     * Merchant key handed to Signature both to sign every outgoing field map and to check the
     * signature on every parsed reply, so it must match the key known to the server for this
     * mch_id.
     */
    private String key = "";

    /**
     * Application id written into every request body and every signed map; JSPay also copies it
     * into its response and into the client-side signature map.
     */
    private String appid = "";

    /**
     * Merchant number sent in every request; refund also reuses it as op_user_id.
     */
    @XMLName(name = "mch_id")
    private String mch_id = "";

    /**
     * Optional sub-merchant number. Every map builder and every XML builder adds it only when
     * StringUtils.isEmpty is false, so the signed set and the sent set always agree on whether it
     * is present.
     */
    @XMLName(name = "sub_mch_id")
    private String sub_mch_id = "";

    /**
     * Default endpoints for each operation; the setters let callers point an instance elsewhere
     * before calling.
     */
    private String BSCpayUrl = "https://api.mch.weixin.qq.com/pay/micropay";

    private String CSBpayUrl = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    private String queryUrl = "https://api.mch.weixin.qq.com/pay/orderquery";

    /**
     * The cancel and refund endpoints are posted through HttpsUtil with the caller's certificate,
     * unlike the other URLs, which go through HttpUtil.
     */
    private String cancelUrl = "https://api.mch.weixin.qq.com/secapi/pay/reverse";

    private String refundUrl = "https://api.mch.weixin.qq.com/secapi/pay/refund";

    private String refundQueryUrl = "https://api.mch.weixin.qq.com/pay/refundquery";

    public String getBSCpayUrl() {
        return BSCpayUrl;
    }

    public void setBSCpayUrl(String bSCpayUrl) {
        BSCpayUrl = bSCpayUrl;
    }

    public String getCSBpayUrl() {
        return CSBpayUrl;
    }

    public void setCSBpayUrl(String cSBpayUrl) {
        CSBpayUrl = cSBpayUrl;
    }

    public String getQueryUrl() {
        return queryUrl;
    }

    public void setQueryUrl(String queryUrl) {
        this.queryUrl = queryUrl;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public String getRefundUrl() {
        return refundUrl;
    }

    public void setRefundUrl(String refundUrl) {
        this.refundUrl = refundUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        key = value;
    }

    public String getAppID() {
        return appid;
    }

    public void setAppID(String value) {
        appid = value;
    }

    public void setMchID(String value) {
        mch_id = value;
    }

    public String getMchID() {
        return mch_id;
    }

    public String getSubMchID() {
        return sub_mch_id;
    }

    public void setSubMchID(String value) {
        sub_mch_id = value;
    }

    /**
     * Builds the map that gets signed for the three pay calls: it takes the request's own map from
     * getMap and adds appid, mch_id and, when set, sub_mch_id. getXml appends exactly these
     * merchant fields after the request fields, so what is signed and what is sent carry the same
     * merchant entries.
     */
    private Map<String, Object> getPaySignMap(WxPayRequest req) {
        Map<String, Object> map = req.getMap();
        map.put("appid", appid);
        map.put("mch_id", mch_id);
        if (!StringUtils.isEmpty(sub_mch_id)) {
            map.put("sub_mch_id", sub_mch_id);
        }
        return map;
    }

    /**
     * Shared by query, refundQuery and cancel, which all send the same six-or-fewer fields. The
     * caller must write the same nonce_str and out_trade_no into its XML, or the signature would
     * cover different values than the body.
     */
    private Map<String, Object> getQuerySignMap(String tradeNo, String nonce_str) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appid", appid);
        map.put("mch_id", mch_id);
        if (!StringUtils.isEmpty(sub_mch_id)) {
            map.put("sub_mch_id", sub_mch_id);
        }
        map.put("out_trade_no", tradeNo);
        map.put("nonce_str", nonce_str);

        return map;
    }

    /**
     * The single fee argument fills both total_fee and refund_fee, so the amount refunded always
     * equals the total given; for example, fee "100" is signed as total_fee=100 and
     * refund_fee=100. op_user_id is set to mch_id.
     */
    private Map<String, Object> getRefundSignMap(String tradeNo, String refundNo, String fee,
            String nonce_str) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appid", appid);
        map.put("mch_id", mch_id);
        if (!StringUtils.isEmpty(sub_mch_id)) {
            map.put("sub_mch_id", sub_mch_id);
        }
        map.put("out_trade_no", tradeNo);
        map.put("out_refund_no", refundNo);
        map.put("nonce_str", nonce_str);
        map.put("op_user_id", mch_id);
        map.put("total_fee", fee);
        map.put("refund_fee", fee);

        return map;
    }

    private String getXml(WxPayRequest req) {
        StringBuffer xml = new StringBuffer("<xml>");
        Field[] fields = req.getClass().getDeclaredFields();
        Field field;
        for (int i = 0; i < fields.length; i++) {
            field = fields[i];
            try {
                Object obj = field.get(req);
                if (obj != null) {
                    XMLName xmlName = field.getAnnotation(XMLName.class);
                    if (xmlName != null) {
                        // These five field names are kept out of the body under both naming
                        // branches, so local settings such as the listener, certificate and timing
                        // values are never posted.
                        if (!"listener".equals(field.getName())
                                && !"certPassword".equals(field.getName())
                                && !"certFile".equals(field.getName())
                                && !"timeOutSeconds".equals(field.getName())
                                && !"intervalSeconds".equals(field.getName())) {
                            xml.append("<" + xmlName.name() + ">" + obj + "</" + xmlName.name()
                                    + ">");
                        }
                    }
                    else {
                        if (!"listener".equals(field.getName())
                                && !"certPassword".equals(field.getName())
                                && !"certFile".equals(field.getName())
                                && !"timeOutSeconds".equals(field.getName())
                                && !"intervalSeconds".equals(field.getName())) {
                            xml.append("<" + field.getName() + ">" + obj + "</" + field.getName()
                                    + ">");
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // A field that cannot be read is reported and skipped; building the XML goes on
                // with the remaining fields.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Merchant fields are added last from this instance, mirroring the entries that
        // getPaySignMap added before signing.
        xml.append("<appid>" + appid + "</appid>");
        xml.append("<mch_id>" + mch_id + "</mch_id>");
        if (!StringUtils.isEmpty(sub_mch_id)) {
            xml.append("<sub_mch_id>" + sub_mch_id + "</sub_mch_id>");
        }
        xml.append("</xml>");

        return xml.toString();
    }

    /**
     * Barcode payment. Network, parse, return_code, signature and USERPAYING problems all yield
     * UNKNOW, because the charge may already have happened; only a result_code FAIL with another
     * error code yields FAIL.
     */
    public WxBSCPayResponse BSCPay(WxBSCPayRequest req) {
        Logger.info("call BSCPay begin");
        WxBSCPayResponse res = new WxBSCPayResponse();
        // 生成签名
        String sign = "";
        try {
            // Signing must come before getXml, so the XML is built from the request after setSign
            // has stored the signature on it.
            sign = Signature.getSign(getPaySignMap(req), key);
            req.setSign(sign);
        } catch (Exception e) {
            e.printStackTrace();
            res.setPayResult("FAIL");
            res.setResultMsg("生成签名失败");
            return res;
        }

        String postDataXML = getXml(req);

        Map<String, Object> map = null;
        // A null reply from the post is treated below as a network failure.
        String responseStr = HttpUtil.getInstance().post(getBSCpayUrl(), postDataXML);
        Logger.info(postDataXML);

        if (responseStr == null) {
            res.setPayResult("UNKNOW");
            res.setResultMsg("支付失败，请检查网络设置");
            return res;
        }
        // The raw reply is stored before parsing, so callers can still inspect it when any later
        // step fails.
        res.setRawData(responseStr);

        Logger.info("responseStr = " + responseStr);
        try {
            map = XMLParser.getMapFromXML(responseStr);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            Logger.warn("解析响应报文出错：" + e.toString());
            res.setPayResult("UNKNOW");
            res.setResultMsg("返回数据解析失败:ParserConfigurationException");
            return res;
        } catch (IOException e) {
            Logger.warn("解析响应报文出错：" + e.toString());
            e.printStackTrace();
            res.setPayResult("UNKNOW");
            res.setResultMsg("返回数据解析失败:IOException");
            return res;
        } catch (SAXException e) {
            Logger.warn("解析响应报文出错：" + e.toString());
            e.printStackTrace();
            res.setPayResult("UNKNOW");
            res.setResultMsg("返回数据解析失败:SAXException");
            return res;
        }
        // A return_code of FAIL means the call itself was rejected, and return_msg becomes the
        // message. A missing return_code is not FAIL, so it goes on to the signature check.
        String return_code = (String)map.get("return_code");
        Logger.info("return_code=" + return_code);
        if ("FAIL".equals(return_code)) {
            res.setPayResult("UNKNOW");
            String return_msg = (String)map.get("return_msg");
            res.setResultMsg(return_msg);
            return res;
        }

        // 签名校验
        boolean isValid = false;
        try {
            // Any parse exception here is only printed and leaves isValid false, so it is handled
            // exactly like a signature mismatch.
            isValid = Signature.checkIsSignValidFromResponseString(responseStr, key);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        if (!isValid) {
            res.setPayResult("UNKNOW");
            res.setResultMsg("验签失败");
            return res;
        }

        // 获取微信订单号
        Object weixinTradeO = map.get("transaction_id");
        // transaction_id is copied whenever present, even if the outcome below turns out to be
        // FAIL.
        if (weixinTradeO != null) {
            res.setWeixinTradeNo((String)weixinTradeO);
        }

        String result_code = (String)map.get("result_code");
        // Only result_code decides the pay result; trade_state is not read here.
        if ("SUCCESS".equals(result_code)) { // 支付成功
            res.setPayResult("SUCCESS");
            res.setResultMsg("支付成功");
            return res;
        }
        else if ("FAIL".equals(result_code)) {
            String err_code = (String)map.get("err_code");
            String err_code_des = (String)map.get("err_code_des");
            // USERPAYING means the payer has not finished confirming, so the outcome is reported
            // as UNKNOW with the description alone, leaving the caller to query later.
            if ("USERPAYING".equals(err_code)) {
                res.setPayResult("UNKNOW");
                res.setResultMsg(err_code_des);
                return res;
            }
            else {
                res.setPayResult("FAIL");
                // The message joins the description and the code, e.g. err_code "CODE" with
                // err_code_des "desc" gives "desc[CODE]".
                res.setResultMsg(err_code_des + "[" + err_code + "]");
                return res;
            }
        }
        // A result_code that is neither SUCCESS nor FAIL, including a missing one, returns without
        // any payResult having been set.
        return res;
    }

    /**
     * Refund over HTTPS using a client certificate read from certFileIs. A thrown error during
     * sending and a null reply both give UNKNOW; parse errors, return_code FAIL and result_code
     * FAIL give FAIL; a bad signature gives UNKNOW.
     */
    public WxRefundResponse refund(String tradeNo, String refundNo, String fee, String certPassword,
            InputStream certFileIs) {
        WxRefundResponse res = new WxRefundResponse();

        StringBuffer xml = new StringBuffer("<xml>");

        // A fresh 10-character nonce is both signed and written into the body, so the two must use
        // this same variable.
        String nonce_str = RandomStringGenerator.getRandomStringByLength(10);

        // 生成签名
        String sign = "";
        try {
            // The signature is computed over getRefundSignMap, and the elements appended below
            // carry exactly those keys with the same values.
            sign = Signature.getSign(getRefundSignMap(tradeNo, refundNo, fee, nonce_str), key);
            xml.append("<sign>" + sign + "</sign>");
        } catch (Exception e) {
            e.printStackTrace();
            res.setRefundResult("FAIL");
            res.setResultMsg("生成签名失败");
            return res;
        }

        xml.append("<nonce_str>" + nonce_str + "</nonce_str>");
        xml.append("<mch_id>" + getMchID() + "</mch_id>");
        if (!StringUtils.isEmpty(getSubMchID())) {
            xml.append("<sub_mch_id>" + getSubMchID() + "</sub_mch_id>");
        }
        xml.append("<appid>" + getAppID() + "</appid>");
        xml.append("<out_trade_no>" + tradeNo + "</out_trade_no>");
        xml.append("<out_refund_no>" + refundNo + "</out_refund_no>");
        xml.append("<total_fee>" + fee + "</total_fee>");
        // refund_fee repeats fee, matching the signed map, so the whole total is refunded.
        xml.append("<refund_fee>" + fee + "</refund_fee>");
        xml.append("<op_user_id>" + getMchID() + "</op_user_id>");
        xml.append("</xml>");

        String responseStr = null;
        try {
            // Any exception from building the HTTPS client or sending, for example a wrong
            // certificate password, ends the call with UNKNOW and the exception message.
            HttpsUtil https = new HttpsUtil(certPassword, certFileIs);
            responseStr = https.sendPost(getRefundUrl(), xml.toString());
            Logger.info("responseStr = " + responseStr);
        } catch (Exception e) {
            e.printStackTrace();
            res.setRefundResult("UNKNOW");
            res.setResultMsg("退款失败：" + e.getMessage());
            return res;
        }

        if (responseStr == null) {
            res.setRefundResult("UNKNOW");
            res.setResultMsg("网络异常");
            return res;
        }
        res.setRawData(responseStr);

        Map<String, Object> map = null;
        try {
            // Unlike BSCPay, a reply that cannot be parsed is reported here as FAIL rather than
            // UNKNOW.
            map = XMLParser.getMapFromXML(responseStr);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            res.setRefundResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        } catch (IOException e) {
            e.printStackTrace();
            res.setRefundResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        } catch (SAXException e) {
            e.printStackTrace();
            res.setRefundResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        }

        String return_code = (String)map.get("return_code");
        Logger.info("return_code=" + return_code);
        if ("FAIL".equals(return_code)) {
            res.setRefundResult("FAIL");
            String return_msg = (String)map.get("return_msg");
            res.setResultMsg(return_msg);
            return res;
        }

        // 签名校验
        boolean isValid = false;
        try {
            isValid = Signature.checkIsSignValidFromResponseString(responseStr, key);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        // A signature mismatch gives UNKNOW, since the reply cannot be relied on either way.
        if (!isValid) {
            res.setRefundResult("UNKNOW");
            res.setResultMsg("验签失败");
            return res;
        }

        String result_code = (String)map.get("result_code");
        if ("FAIL".equals(result_code)) {
            String err_code_des = (String)map.get("err_code_des");
            res.setRefundResult("FAIL");
            res.setResultMsg(err_code_des);
            return res;
        }

        // A result_code other than SUCCESS or FAIL leaves refundResult unset.
        if ("SUCCESS".equals(result_code)) {
            res.setRefundResult("SUCCESS");
            res.setResultMsg("退款成功");
        }
        return res;
    }

    /**
     * Opens the certificate file and delegates to the stream overload, which does all signing,
     * sending and parsing.
     */
    public WxRefundResponse refund(String tradeNo, String refundNo, String fee,
            String certPassword, File certFile) {
        // If the file cannot be opened, the error is printed and FAIL is returned without
        // sending anything.
        FileInputStream certFileIs = null;
        try {
            certFileIs = new FileInputStream(certFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            WxRefundResponse res = new WxRefundResponse();
            res.setRefundResult("FAIL");
            res.setResultMsg("退款失败：" + e.getMessage());
            return res;
        }
        return refund(tradeNo, refundNo, fee, certPassword, certFileIs);
    }

    /**
     * Queries refund progress for an order number over plain HTTP. Every failure before reading
     * result_code gives queryResult FAIL; on success the refund state goes into refundResult.
     */
    public WxRefundQueryResponse refundQuery(String tradeNo) {
        WxRefundQueryResponse res = new WxRefundQueryResponse();

        StringBuffer xml = new StringBuffer("<xml>");

        String nonce_str = RandomStringGenerator.getRandomStringByLength(10);

        // 生成签名
        String sign = "";
        try {
            // The query sign map fits here because the body carries the same fields as an order
            // query.
            sign = Signature.getSign(getQuerySignMap(tradeNo, nonce_str), key);
            xml.append("<sign>" + sign + "</sign>");
        } catch (Exception e) {
            e.printStackTrace();
            res.setQueryResult("FAIL");
            res.setResultMsg("生成签名失败");
            return res;
        }

        xml.append("<nonce_str>" + nonce_str + "</nonce_str>");
        xml.append("<mch_id>" + getMchID() + "</mch_id>");
        if (!StringUtils.isEmpty(getSubMchID())) {
            xml.append("<sub_mch_id>" + getSubMchID() + "</sub_mch_id>");
        }
        xml.append("<appid>" + getAppID() + "</appid>");
        xml.append("<out_trade_no>" + tradeNo + "</out_trade_no>");
        xml.append("</xml>");

        // The URL is read straight from the refundQueryUrl field rather than through a getter.
        String responseStr = HttpUtil.getInstance().post(refundQueryUrl, xml.toString());
        Logger.info(xml.toString());
        Logger.info("responseStr = " + responseStr);

        if (responseStr == null) {
            res.setQueryResult("FAIL");
            res.setResultMsg("网络异常");
            return res;
        }
        res.setRawData(responseStr);

        Map<String, Object> map = null;
        try {
            map = XMLParser.getMapFromXML(responseStr);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            res.setQueryResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        } catch (IOException e) {
            e.printStackTrace();
            res.setQueryResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        } catch (SAXException e) {
            e.printStackTrace();
            res.setQueryResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        }
        String return_code = (String)map.get("return_code");
        Logger.info("return_code=" + return_code);
        if ("FAIL".equals(return_code)) {
            res.setQueryResult("FAIL");
            String return_msg = (String)map.get("return_msg");
            res.setResultMsg(return_msg);
            return res;
        }

        // 签名校验
        boolean isValid = false;
        try {
            isValid = Signature.checkIsSignValidFromResponseString(responseStr, key);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        if (!isValid) {
            res.setQueryResult("FAIL");
            res.setResultMsg("验签失败");
            return res;
        }

        // 获取微信订单号
        Object weixinTradeO = map.get("transaction_id");
        if (weixinTradeO != null) {
            res.setWeixinTradeNo((String)weixinTradeO);
        }

        String result_code = (String)map.get("result_code");
        if ("FAIL".equals(result_code)) {
            String err_code_des = (String)map.get("err_code_des");
            res.setQueryResult("FAIL");
            res.setResultMsg(err_code_des);
            return res;
        }
        else {
            // Only the status under the _0 suffix is read, that is, the first entry of the indexed
            // refund fields in the reply.
            String refund_status = (String)map.get("refund_status_0");
            // queryResult is SUCCESS whenever result_code is not FAIL. The message is set only for
            // the five listed statuses, so any other value leaves it unset while refundResult
            // still holds the raw status.
            res.setQueryResult("SUCCESS");
            res.setRefundResult(refund_status);
            if ("SUCCESS".equals(refund_status)) {
                res.setResultMsg("退款成功");
            }
            else if ("FAIL".equals(refund_status)) {
                res.setResultMsg("退款失败");
            }
            else if ("NOTSURE".equals(refund_status)) {
                res.setResultMsg("不确定，需要按原单号重新发起退款");
            }
            else if ("PROCESSING".equals(refund_status)) {
                res.setResultMsg("退款处理中");
            }
            else if ("CHANGE".equals(refund_status)) {
                res.setResultMsg("退款失败，无法退款");
            }
            return res;
        }
    }

    /**
     * Cancels an order over HTTPS with a client certificate. Errors while sending, a null reply
     * and parse failures give UNKNOW; return_code FAIL, a bad signature and result_code FAIL give
     * FAIL. QueryThread relies on this split between FAIL, SUCCESS and anything else.
     */
    public WxCancelResponse cancel(String tradeNo, String certPassword, InputStream certFileIs) {
        Logger.info("call cancel begin");
        WxCancelResponse res = new WxCancelResponse();

        StringBuffer xml = new StringBuffer("<xml>");

        String nonce_str = RandomStringGenerator.getRandomStringByLength(10);

        // 生成签名
        String sign = "";
        try {
            // Cancel sends the same fields as an order query, so it reuses getQuerySignMap.
            sign = Signature.getSign(getQuerySignMap(tradeNo, nonce_str), key);
            xml.append("<sign>" + sign + "</sign>");
        } catch (Exception e) {
            e.printStackTrace();
            res.setCancelResult("FAIL");
            res.setResultMsg("生成签名失败");
            return res;
        }

        xml.append("<nonce_str>" + nonce_str + "</nonce_str>");
        xml.append("<mch_id>" + getMchID() + "</mch_id>");
        if (!StringUtils.isEmpty(getSubMchID())) {
            xml.append("<sub_mch_id>" + getSubMchID() + "</sub_mch_id>");
        }
        xml.append("<appid>" + getAppID() + "</appid>");
        xml.append("<out_trade_no>" + tradeNo + "</out_trade_no>");
        xml.append("</xml>");

        String responseStr = null;
        try {
            HttpsUtil https = new HttpsUtil(certPassword, certFileIs);
            responseStr = https.sendPost(getCancelUrl(), xml.toString());
            Logger.info("responseStr = " + responseStr);
        } catch (Exception e) {
            e.printStackTrace();
            res.setCancelResult("UNKNOW");
            res.setResultMsg("撤销失败：" + e.getMessage());
            return res;
        }

        if (responseStr == null) {
            res.setCancelResult("UNKNOW");
            res.setResultMsg("网络异常");
            return res;
        }
        res.setRawData(responseStr);

        Map<String, Object> map = null;
        try {
            map = XMLParser.getMapFromXML(responseStr);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            res.setCancelResult("UNKNOW");
            res.setResultMsg("返回数据解析失败");
            return res;
        } catch (IOException e) {
            e.printStackTrace();
            res.setCancelResult("UNKNOW");
            res.setResultMsg("返回数据解析失败");
            return res;
        } catch (SAXException e) {
            e.printStackTrace();
            res.setCancelResult("UNKNOW");
            res.setResultMsg("返回数据解析失败");
            return res;
        }
        String return_code = (String)map.get("return_code");
        Logger.info("return_code=" + return_code);
        if ("FAIL".equals(return_code)) {
            res.setCancelResult("FAIL");
            String return_msg = (String)map.get("return_msg");
            res.setResultMsg(return_msg);
            return res;
        }

        // 签名校验
        boolean isValid = false;
        try {
            isValid = Signature.checkIsSignValidFromResponseString(responseStr, key);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        if (!isValid) {
            // Unlike refund, a signature mismatch here gives FAIL rather than UNKNOW.
            res.setCancelResult("FAIL");
            res.setResultMsg("验签失败");
            return res;
        }

        String result_code = (String)map.get("result_code");
        if ("FAIL".equals(result_code)) {
            String err_code_des = (String)map.get("err_code_des");
            res.setCancelResult("FAIL");
            res.setResultMsg(err_code_des);
            return res;
        }

        // Any other result_code leaves cancelResult unset, which QueryThread treats as an unknown
        // outcome.
        if ("SUCCESS".equals(result_code)) {
            res.setCancelResult("SUCCESS");
            res.setResultMsg("撤销成功");
        }
        return res;
    }

    /**
     * Opens the certificate file and hands the stream to the stream overload.
     */
    public WxCancelResponse cancel(String tradeNo, String certPassword, File certFile) {
        // As in the refund overload, a file that cannot be opened gives FAIL without sending
        // anything.
        FileInputStream certFileIs = null;
        try {
            certFileIs = new FileInputStream(certFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            WxCancelResponse res = new WxCancelResponse();
            res.setCancelResult("FAIL");
            res.setResultMsg("撤销失败：" + e.getMessage());
            return res;
        }
        return cancel(tradeNo, certPassword, certFileIs);
    }

    /**
     * QR-code unified order. Each failure gives qrcodeResult FAIL; on success, the code_url from
     * the reply is returned as the QR code content.
     */
    public WxQrCodeResponse CSBPay(WxCSBPayRequest req) {
        Logger.info("call CSBPay begin");
        WxQrCodeResponse res = new WxQrCodeResponse();
        // 生成签名
        String sign = "";
        try {
            // The request must be signed before getXml, so the serialised fields include the
            // values set by setSign.
            sign = Signature.getSign(getPaySignMap(req), key);
            req.setSign(sign);
        } catch (Exception e) {
            e.printStackTrace();
            res.setQrcodeResult("FAIL");
            res.setResultMsg("生成签名失败");
            return res;
        }

        String postDataXML = getXml(req);

        Map<String, Object> map = null;
        String responseStr = HttpUtil.getInstance().post(getCSBpayUrl(), postDataXML);
        Logger.info(postDataXML);

        Logger.info("responseStr = " + responseStr);
        if (responseStr == null) {
            res.setQrcodeResult("FAIL");
            res.setResultMsg("网络异常");
            return res;
        }
        res.setRawData(responseStr);

        try {
            map = XMLParser.getMapFromXML(responseStr);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            res.setQrcodeResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        } catch (IOException e) {
            e.printStackTrace();
            res.setQrcodeResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        } catch (SAXException e) {
            e.printStackTrace();
            res.setQrcodeResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        }
        String return_code = (String)map.get("return_code");
        if ("FAIL".equals(return_code)) {
            res.setQrcodeResult("FAIL");
            String return_msg = (String)map.get("return_msg");
            res.setResultMsg(return_msg);
            return res;
        }

        // 签名校验
        boolean isValid = false;
        try {
            isValid = Signature.checkIsSignValidFromResponseString(responseStr, key);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        if (!isValid) {
            res.setQrcodeResult("FAIL");
            res.setResultMsg("验签失败");
            return res;
        }

        String result_code = (String)map.get("result_code");
        // Only an explicit FAIL is rejected. Any other result_code, including a missing one, falls
        // through to success, where code_url may then be null.
        if ("FAIL".equals(result_code)) {
            String err_code_des = (String)map.get("err_code_des");
            res.setQrcodeResult("FAIL");
            res.setResultMsg(err_code_des);
            return res;
        }

        String code_url = (String)map.get("code_url");
        res.setQrcode(code_url);
        res.setQrcodeResult("SUCCESS");
        res.setResultMsg("获取二维码成功");

        return res;
    }

    /**
     * JSAPI pre-payment. It posts to the same unified-order URL as CSBPay, then builds a second,
     * client-side signature over appId, timeStamp, nonceStr, package and signType so that the
     * caller can start payment in the browser.
     */
    public WxJSPrePayResponse JSPay(WxJSPayRequest req) {
        Logger.info("call JSPay begin");
        WxJSPrePayResponse res = new WxJSPrePayResponse();
        // 生成签名
        String sign = "";
        try {
            sign = Signature.getSign(getPaySignMap(req), key);
            req.setSign(sign);
        } catch (Exception e) {
            e.printStackTrace();
            res.setPrePayResult("FAIL");
            res.setResultMsg("生成签名失败");
            return res;
        }

        String postDataXML = getXml(req);

        Map<String, Object> map = null;
        // getCSBpayUrl is used on purpose: JSAPI and QR-code orders share the unified-order
        // endpoint.
        String responseStr = HttpUtil.getInstance().post(getCSBpayUrl(), postDataXML);
        Logger.info(postDataXML);

        Logger.info("responseStr = " + responseStr);
        if (responseStr == null) {
            res.setPrePayResult("FAIL");
            res.setResultMsg("网络异常");
            return res;
        }
        res.setRawData(responseStr);

        try {
            map = XMLParser.getMapFromXML(responseStr);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            res.setPrePayResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        } catch (IOException e) {
            e.printStackTrace();
            res.setPrePayResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        } catch (SAXException e) {
            e.printStackTrace();
            res.setPrePayResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        }
        String return_code = (String)map.get("return_code");
        if ("FAIL".equals(return_code)) {
            res.setPrePayResult("FAIL");
            String return_msg = (String)map.get("return_msg");
            res.setResultMsg(return_msg);
            return res;
        }

        // 签名校验
        boolean isValid = false;
        try {
            isValid = Signature.checkIsSignValidFromResponseString(responseStr, key);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        if (!isValid) {
            res.setPrePayResult("FAIL");
            res.setResultMsg("验签失败");
            return res;
        }

        String result_code = (String)map.get("result_code");
        if ("FAIL".equals(result_code)) {
            String err_code_des = (String)map.get("err_code_des");
            res.setPrePayResult("FAIL");
            res.setResultMsg(err_code_des);
            return res;
        }

        // prepay_id and nonce_str are taken from the verified reply; JSPay does not check whether
        // either is present.
        String prepay_id = (String)map.get("prepay_id");
        res.setPrepayId(prepay_id);

        String nonceStr = (String)map.get("nonce_str");
        res.setNonceStr(nonceStr);

        // Unix time in whole seconds; for example, 1234567890123 ms becomes "1234567890".
        String timeStamp = Long.toString(System.currentTimeMillis() / 1000L);
        res.setTimeStamp(timeStamp);

        // The signType recorded on the response is the same literal that goes into the map signed
        // below, so the two always agree.
        res.setSignType("MD5");

        res.setAppid(getAppID());

        // The reply map is replaced by the client-side map. Its keys are camelCase, unlike the
        // request keys, and package takes the form "prepay_id=" plus the id, e.g. "prepay_id=wx1".
        map = new HashMap<String, Object>();
        map.put("appId", getAppID());
        map.put("timeStamp", timeStamp);
        map.put("nonceStr", nonceStr);
        map.put("package", "prepay_id=" + prepay_id);
        map.put("signType", "MD5");

        try {
            // The signature over this map becomes paySign. If signing fails, the prepay_id already
            // set on the response stays there, but prePayResult is FAIL.
            sign = Signature.getSign(map, key);
            res.setPaySign(sign);
        } catch (Exception e) {
            e.printStackTrace();
            res.setPrePayResult("FAIL");
            res.setResultMsg("生成签名失败");
            return res;
        }
        res.setPrePayResult("SUCCESS");
        res.setResultMsg("获取prepay_id成功");
        return res;
    }

    /**
     * Order query over plain HTTP. Every failure before reading trade_state gives queryResult
     * FAIL; otherwise queryResult is SUCCESS and trade_state goes into tradeStatus, which
     * QueryThread reads.
     */
    public WxQueryResponse query(String tradeNo) {
        Logger.info("call query begin");

        StringBuffer xml = new StringBuffer("<xml>");

        WxQueryResponse res = new WxQueryResponse();

        String nonce_str = RandomStringGenerator.getRandomStringByLength(10);

        // 生成签名
        String sign = "";
        try {
            sign = Signature.getSign(getQuerySignMap(tradeNo, nonce_str), key);
            xml.append("<sign>" + sign + "</sign>");
        } catch (Exception e) {
            e.printStackTrace();
            res.setQueryResult("FAIL");
            res.setResultMsg("生成签名失败");
            return res;
        }

        xml.append("<nonce_str>" + nonce_str + "</nonce_str>");
        xml.append("<mch_id>" + getMchID() + "</mch_id>");
        if (!StringUtils.isEmpty(getSubMchID())) {
            xml.append("<sub_mch_id>" + getSubMchID() + "</sub_mch_id>");
        }
        xml.append("<appid>" + getAppID() + "</appid>");
        xml.append("<out_trade_no>" + tradeNo + "</out_trade_no>");
        xml.append("</xml>");

        // The URL is read directly from the queryUrl field, so setQueryUrl takes effect on the
        // next call.
        String responseStr = HttpUtil.getInstance().post(queryUrl, xml.toString());
        Logger.info(xml.toString());
        Logger.info("responseStr = " + responseStr);

        if (responseStr == null) {
            res.setQueryResult("FAIL");
            res.setResultMsg("网络异常");
            return res;
        }
        res.setRawData(responseStr);

        Map<String, Object> map = null;
        try {
            map = XMLParser.getMapFromXML(responseStr);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            res.setQueryResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        } catch (IOException e) {
            e.printStackTrace();
            res.setQueryResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        } catch (SAXException e) {
            e.printStackTrace();
            res.setQueryResult("FAIL");
            res.setResultMsg("返回数据解析失败");
            return res;
        }
        String return_code = (String)map.get("return_code");
        Logger.info("return_code=" + return_code);
        if ("FAIL".equals(return_code)) {
            res.setQueryResult("FAIL");
            String return_msg = (String)map.get("return_msg");
            res.setResultMsg(return_msg);
            return res;
        }

        // 签名校验
        boolean isValid = false;
        // A FAIL return_code is handled above, so only a full reply reaches the signature check.
        try {
            isValid = Signature.checkIsSignValidFromResponseString(responseStr, key);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        if (!isValid) {
            res.setQueryResult("FAIL");
            res.setResultMsg("验签失败");
            return res;
        }

        // 获取微信订单号
        Object weixinTradeO = map.get("transaction_id");
        if (weixinTradeO != null) {
            res.setWeixinTradeNo((String)weixinTradeO);
        }

        String result_code = (String)map.get("result_code");

        // An explicit result_code FAIL ends the call before trade_state is read.
        if ("FAIL".equals(result_code)) {
            String err_code_des = (String)map.get("err_code_des");
            res.setQueryResult("FAIL");
            res.setResultMsg(err_code_des);
            return res;
        }
        String trade_state = (String)map.get("trade_state");
        // SUCCESS here only means the query worked; the payment state itself is in tradeStatus. A
        // trade_state not listed below leaves the message unset.
        res.setQueryResult("SUCCESS");
        res.setTradeStatus(trade_state);
        if ("CLOSED".equals(trade_state)) { // --- 已关闭
            res.setResultMsg("交易关闭");
        }
        else if ("NOPAY".equals(trade_state)) { // --- 订单超时，未支付
            res.setResultMsg("订单超时，未支付");
        }
        else if ("NOTPAY".equals(trade_state)) { // --- 未支付
            res.setResultMsg("未支付");
        }
        else if ("PAYERROR".equals(trade_state)) { // --- 支付失败
            res.setResultMsg("支付失败");
        }
        else if ("REFUND".equals(trade_state)) { // --- 已转入退款
            res.setResultMsg("转入退款");
        }
        else if ("REVOKED".equals(trade_state)) { // --- 已撤销
            res.setResultMsg("已撤销");
        }
        else if ("SUCCESS".equals(trade_state)) { // --- 支付成功
            res.setResultMsg("支付成功");
        }
        else if ("USERPAYING".equals(trade_state)) { // --- 用户支付中
            res.setResultMsg("待支付");
        }
        return res;
    }

    /**
     * Background poller for a QR-code order. It queries the order repeatedly until it reaches a
     * final state or the timeout flag is set, then cancels the order, and it reports the result
     * once through the request's WxCSBPayListener.
     */
    private class QueryThread extends Thread {
        /**
         * The Timer is cancelled on every path that reports a result; only its single TimeOutTask
         * is ever scheduled on it.
         */
        private Timer timer = new Timer();
        /**
         * Written by the Timer's thread and read by this thread's loop, so it is volatile to make
         * the change visible without locking.
         */
        private volatile boolean isTimeOut = false;

        private WxCSBPayRequest req;

        private class TimeOutTask extends TimerTask {
            @Override
            public void run() {
                isTimeOut = true;
            }
        }

        public QueryThread(WxCSBPayRequest request) {
            this.req = request;
            // The countdown starts here at construction, not when the thread starts.
            // timeOutSeconds is turned into milliseconds, e.g. 60 gives 60000.
            timer.schedule(new TimeOutTask(), request.getTimeOutSeconds() * 1000);
        }

        @Override
        public void run() {
            // The interval is given straight to Thread.sleep, so it is in milliseconds, e.g. 3000
            // waits three seconds between queries.
            int retryInterval = req.getRetryInterval();
            WxCSBPayResponse res = new WxCSBPayResponse();
            WxQueryResponse queryResult = null;

            try {
                // The first query is delayed by one interval, giving the payer time to scan before
                // the first poll.
                sleep(retryInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The flag is checked only at the top of each pass, so a query or sleep already under
            // way finishes before the timeout is seen.
            while (!isTimeOut) {
                queryResult = query(req.getTradeNo());
                // A failed query is not final: it waits one interval and tries again until the
                // timeout.
                if ("FAIL".equals(queryResult.getQueryResult())) {
                    try {
                        sleep(retryInterval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else if ("SUCCESS".equals(queryResult.getQueryResult())) {
                    // NOPAY, CLOSED, PAYERROR, REFUND and REVOKED all report FAIL, SUCCESS reports
                    // SUCCESS, and NOTPAY and USERPAYING keep polling. Any other status matches no
                    // branch, so the next query starts with no sleep in between.
                    String tradeStatus = queryResult.getTradeStatus();
                    if ("NOPAY".equals(tradeStatus)) { // --- 订单超时，未支付
                        res.setPayResult("FAIL");
                        res.setResultMsg("未支付");
                        // The Timer is stopped before the listener runs, so the timeout task
                        // cannot fire after a final result has been reported.
                        timer.cancel();
                        req.getWxCSBPayListener().payResponse(res);
                        return;
                    }
                    else if ("CLOSED".equals(tradeStatus)) { // --- 已关闭
                        res.setPayResult("FAIL");
                        res.setResultMsg("交易关闭");
                        timer.cancel();
                        req.getWxCSBPayListener().payResponse(res);
                        return;
                    }
                    else if ("NOTPAY".equals(tradeStatus)) { // --- 未支付
                        // The order is still open, so the loop waits and queries again.
                        try {
                            sleep(retryInterval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    else if ("PAYERROR".equals(tradeStatus)) { // --- 支付失败
                        res.setPayResult("FAIL");
                        res.setResultMsg("支付失败");
                        timer.cancel();
                        req.getWxCSBPayListener().payResponse(res);
                        return;
                    }
                    else if ("REFUND".equals(tradeStatus)) { // --- 已转入退款
                        res.setPayResult("FAIL");
                        res.setResultMsg("转入退款");
                        timer.cancel();
                        req.getWxCSBPayListener().payResponse(res);
                        return;
                    }
                    else if ("REVOKED".equals(tradeStatus)) { // --- 已撤销
                        res.setPayResult("FAIL");
                        res.setResultMsg("已撤销");
                        timer.cancel();
                        req.getWxCSBPayListener().payResponse(res);
                        return;
                    }
                    else if ("SUCCESS".equals(tradeStatus)) { // --- 支付成功
                        res.setPayResult("SUCCESS");
                        res.setResultMsg("支付成功");
                        timer.cancel();
                        req.getWxCSBPayListener().payResponse(res);
                        return;
                    }
                    else if ("USERPAYING".equals(tradeStatus)) { // --- 用户支付中
                        try {
                            sleep(retryInterval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // 超时后撤销订单
            if (isTimeOut) {
                // The loop ends without returning only after the flag is set, so this branch runs
                // on every timeout. The order is then cancelled so that a late payment cannot
                // complete after the caller has given up.
                timer.cancel();
                // Cancellation uses the certificate details carried on the same request.
                WxCancelResponse cancelRes = cancel(req.getTradeNo(), req.getCertPassword(),
                        req.getCertFile());
                if ("FAIL".equals(cancelRes.getCancelResult())) {
                    // The last query result picks the message: if even the final query failed, the
                    // payment state is unknown; otherwise only the cancel failed. Both cases
                    // report FAIL.
                    if ("FAIL".equals(queryResult.getQueryResult())) {
                        res.setPayResult("FAIL");
                        res.setResultMsg("支付结果未知，订单查询、撤销失败");
                        req.getWxCSBPayListener().payResponse(res);
                        return;
                    }
                    else {
                        res.setPayResult("FAIL");
                        res.setResultMsg("支付超时，订单撤销失败");
                        req.getWxCSBPayListener().payResponse(res);
                        return;
                    }
                }
                else if ("SUCCESS".equals(cancelRes.getCancelResult())) {
                    res.setPayResult("FAIL");
                    res.setResultMsg("支付超时，订单已撤销");
                }
                else {
                    // A cancelResult of UNKNOW or unset, for example after a network error during
                    // cancel, reports UNKNOW.
                    res.setPayResult("UNKNOW");
                    res.setResultMsg("支付结果未知，订单撤销结果未知");
                }
                // The listener is called exactly once, for both the cancelled and the unknown
                // outcomes.
                req.getWxCSBPayListener().payResponse(res);
            }
        }
    }
}
