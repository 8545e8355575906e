/*
 * Declares WeChat Pay operations: unified ordering for JSAPI and native payment, order query,
 * refund, refund query, and exchanging an authorization code for an openid. Every payment call
 * takes the app id and merchant id as arguments, so no account is bound to the service itself.
 * Amounts such as total_fee and refund_fee are passed as Strings. Refund and refund query also
 * take a fileparam map, and the refund Javadoc ties that call to a client certificate. Unlike the
 * other calls, order query declares the checked exceptions UnsupportedEncodingException and
 * IllegalAccessException.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.weixin.OrderQueryResData;
import com.bravetor.opac.domain.weixin.PayJsRequest;
import com.bravetor.opac.domain.weixin.RefundQueryResData;
import com.bravetor.opac.domain.weixin.RefundResData;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 微信支付相关调用封装.处理逻辑服务
 */
public interface WechatPayAPIService {

    // 微信支付--统一下单
    /** 生成微信统一下单参数数据Map */
    PayJsRequest payUnifiedOrderByJSAPI(String appid, String merId, String body, String out_trade_no,
                                        String total_fee, String spbill_create_ip, String notify_url, String trade_type,
                                        String openId, String detail, Map<String, String> params) throws Exception;

    /**
     * The native variant returns a plain String map instead of PayJsRequest, takes productid where
     * JSAPI takes openId and detail, and declares no checked exception.
     */
    Map<String, String> payUnifiedOrderByNative(String appid, String merId, String body, String out_trade_no,
                                                String total_fee, String spbill_create_ip, String notify_url, String trade_type,
                                                String productid, Map<String, String> params);

    // 微信支付--订单查询
    /** 订单支付状态查询方法，直接根据传入的参数请求到xml字符串,然后自动转换为查询结果对象 */
    OrderQueryResData payOrderQueryByDirectResult(String appid, String merId, String outTradeNo, String transactionId, String nonceStr) throws
            UnsupportedEncodingException, IllegalAccessException;

    // 微信支付--申请退款
    /** 订单申请退款方法，具体相关逻辑需提前处理，方法根据传入特定参数自动组装xml,且包含apiclient_cert.p12证书 */
    RefundResData payOrderRefundWithParam(String appid, String merId, String out_trade_no, String out_refund_no,
                                          String total_fee, String refund_fee, String op_user_id,String nonce_str, Map<String,String> fileparam);

    // 微信支付-订单退款查询
    RefundQueryResData payOrderRefundQueryWithParam(String appid, String merId, String out_refund_no, String refund_id, Map<String, String> fileparam);

    /** 发起获取openid请求（需传入微信服务号绑定code） */
    Map<String, String> getOpenidByWechatAPI(String code);

    /** 发起获取openid请求（需传入微信服务号绑定code,appid） */
    Map<String, String> getOpenidByWechatAPI(String code, String appid);

}
