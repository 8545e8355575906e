/*
 * Sends indirect-merchant create, query and modify calls to the Alipay open API through one
 * DefaultAlipayClient built at construction. ClientBuilder gathers the connection settings and
 * fills blanks from Configs or fixed defaults; its build() passes itself to the constructor, which
 * creates the client. Each public method serializes the builder's biz content to JSON, adds the
 * app_auth_token text parameter, runs prepare() to validate and set the notify URL, and sends
 * through getResponse(). It then wraps the response and sets a TradeStatus from status(). A failed
 * call comes back as a null response rather than an exception, and status() maps it to UNKNOWN.
 */
package com.alipay.inf.trade.service.impl;

import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.AlipayRequest;
import com.alipay.api.AlipayResponse;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.request.AntMerchantExpandIndirectCreateRequest;
import com.alipay.api.request.AntMerchantExpandIndirectModifyRequest;
import com.alipay.api.request.AntMerchantExpandIndirectQueryRequest;
import com.alipay.api.response.AntMerchantExpandIndirectCreateResponse;
import com.alipay.api.response.AntMerchantExpandIndirectModifyResponse;
import com.alipay.api.response.AntMerchantExpandIndirectQueryResponse;
import com.alipay.inf.trade.config.Configs;
import com.alipay.inf.trade.config.Constants;
import com.alipay.inf.trade.model.TradeStatus;
import com.alipay.inf.trade.model.builder.RequestBuilder;
import com.alipay.inf.trade.model.builder.merchant.AntMerchantExpandIndirectCreateRequestBuilder;
import com.alipay.inf.trade.model.builder.merchant.AntMerchantExpandIndirectModifyRequestBuilder;
import com.alipay.inf.trade.model.builder.merchant.AntMerchantExpandIndirectQueryRequestBuilder;
import com.alipay.inf.trade.model.result.merchant.AlipayMerchantIndirectCreateResult;
import com.alipay.inf.trade.model.result.merchant.AlipayMerchantIndirectModifyResult;
import com.alipay.inf.trade.model.result.merchant.AlipayMerchantIndirectQueryResult;
import com.alipay.inf.trade.service.AlipayTradeService;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 间连商户服务：请求由 RequestBuilder 构建，经 AlipayClient 发往 Configs 中的网关
 */
public class AlipayTradeServiceImpl implements AlipayTradeService {

    private static Log log = LogFactory.getLog(AlipayTradeServiceImpl.class);
    /**
     * Created once in the constructor and reused by every call; subclasses can reach it because it
     * is protected.
     */
    protected AlipayClient client;

    /**
     * Mutable settings holder whose setters return the builder so calls chain; build() overwrites
     * any field still null or empty with its default before creating the service.
     */
    public static class ClientBuilder {
        private String gatewayUrl;
        private String appid;
        private String privateKey;
        private String format;
        private String charset;
        private String alipayPublicKey;
        private String signType;

        /** 未设置的项取 Configs 中的配置 */
        public AlipayTradeServiceImpl build() {
            // StringUtils.isEmpty treats null and "" alike, so setting an empty string still falls
            // back to the default. Format and charset default to the fixed "json" and "utf-8"; the
            // other five come from Configs.
            if (StringUtils.isEmpty(gatewayUrl)) gatewayUrl = Configs.getOpenApiDomain();
            if (StringUtils.isEmpty(appid)) appid = Configs.getAppid();
            if (StringUtils.isEmpty(privateKey)) privateKey = Configs.getPrivateKey();
            if (StringUtils.isEmpty(format)) format = "json";
            if (StringUtils.isEmpty(charset)) charset = "utf-8";
            if (StringUtils.isEmpty(alipayPublicKey)) alipayPublicKey = Configs.getAlipayPublicKey();
            if (StringUtils.isEmpty(signType)) signType = Configs.getSignType();
            // build() mutates this builder, so reusing it afterwards keeps the defaults it filled
            // in.
            return new AlipayTradeServiceImpl(this);
        }

        public ClientBuilder setGatewayUrl(String gatewayUrl) { this.gatewayUrl = gatewayUrl; return this; }

        public ClientBuilder setAppid(String appid) { this.appid = appid; return this; }

        public ClientBuilder setPrivateKey(String privateKey) { this.privateKey = privateKey; return this; }

        public ClientBuilder setFormat(String format) { this.format = format; return this; }

        public ClientBuilder setCharset(String charset) { this.charset = charset; return this; }

        public ClientBuilder setAlipayPublicKey(String alipayPublicKey) { this.alipayPublicKey = alipayPublicKey; return this; }

        public ClientBuilder setSignType(String signType) { this.signType = signType; return this; }
    }

    /**
     * Only the gateway URL is checked; the other settings go to DefaultAlipayClient as they are.
     * Calling this directly with a fresh builder skips the defaults from build(), so an unset
     * gateway raises NullPointerException here.
     */
    public AlipayTradeServiceImpl(ClientBuilder builder) {
        if (StringUtils.isEmpty(builder.gatewayUrl)) {
            throw new NullPointerException("gateway should not be NULL!");
        }
        client = new DefaultAlipayClient(builder.gatewayUrl, builder.appid, builder.privateKey, builder.format,
                builder.charset, builder.alipayPublicKey, builder.signType);
    }

    @Override
    public AlipayMerchantIndirectCreateResult merchantIndirectCreate(AntMerchantExpandIndirectCreateRequestBuilder builder) {
        AntMerchantExpandIndirectCreateRequest request = new AntMerchantExpandIndirectCreateRequest();
        // getBizContent().toJson() runs before prepare() validates the builder, so a null biz
        // content fails here first.
        request.setBizContent(builder.getBizContent().toJson());
        request.putOtherTextParam("app_auth_token", builder.getAppAuthToken());
        // Must come after the request exists and before getResponse, because it sets the notify
        // URL on the request that is then sent.
        prepare(request, builder);
        // The cast holds because client.execute returns the response type matching the request it
        // is given; after a call failure the value is null and is still wrapped.
        AntMerchantExpandIndirectCreateResponse response = (AntMerchantExpandIndirectCreateResponse) getResponse(request);
        AlipayMerchantIndirectCreateResult result = new AlipayMerchantIndirectCreateResult(response);
        // The status is derived from the same response that was just wrapped, so result and status
        // always describe one reply.
        result.setTradeStatus(status(response));
        return result;
    }

    @Override
    public AlipayMerchantIndirectQueryResult merchantIndirectQuery(AntMerchantExpandIndirectQueryRequestBuilder builder) {
        // Same sequence as merchantIndirectCreate, with the query request, response and result
        // types.
        AntMerchantExpandIndirectQueryRequest request = new AntMerchantExpandIndirectQueryRequest();
        request.setBizContent(builder.getBizContent().toJson());
        request.putOtherTextParam("app_auth_token", builder.getAppAuthToken());
        prepare(request, builder);
        AntMerchantExpandIndirectQueryResponse response = (AntMerchantExpandIndirectQueryResponse) getResponse(request);
        AlipayMerchantIndirectQueryResult result = new AlipayMerchantIndirectQueryResult(response);
        result.setTradeStatus(status(response));
        return result;
    }

    @Override
    public AlipayMerchantIndirectModifyResult merchantIndirectModify(AntMerchantExpandIndirectModifyRequestBuilder builder) {
        // Same sequence as the other two merchant calls, differing only in the request, response
        // and result types.
        AntMerchantExpandIndirectModifyRequest request = new AntMerchantExpandIndirectModifyRequest();
        request.setBizContent(builder.getBizContent().toJson());
        request.putOtherTextParam("app_auth_token", builder.getAppAuthToken());
        prepare(request, builder);
        AntMerchantExpandIndirectModifyResponse response = (AntMerchantExpandIndirectModifyResponse) getResponse(request);
        AlipayMerchantIndirectModifyResult result = new AlipayMerchantIndirectModifyResult(response);
        result.setTradeStatus(status(response));
        return result;
    }

    /**
     * builder.validate() runs first, so any exception it throws propagates before the notify URL
     * is set or the gateway is contacted. Only the API method name is logged here; the reply body
     * is logged in getResponse.
     */
    private void prepare(AlipayRequest<?> request, RequestBuilder builder) {
        builder.validate();
        request.setNotifyUrl(builder.getNotifyUrl());
        log.info(request.getApiMethodName());
    }

    // 10000 为成功，20000 及调用异常为未知，其余为业务失败
    private static TradeStatus status(AlipayResponse response) {
        // A null response is what getResponse returns after an AlipayApiException, so an SDK
        // failure lands in UNKNOWN together with the ERROR code rather than in FAILED.
        if (response == null || Constants.ERROR.equals(response.getCode())) {
            return TradeStatus.UNKNOWN;
        }
        // Any other code, including a null one, counts as FAILED, because equals on the SUCCESS
        // constant returns false for null.
        return Constants.SUCCESS.equals(response.getCode()) ? TradeStatus.SUCCESS : TradeStatus.FAILED;
    }

    private AlipayResponse getResponse(AlipayRequest<?> request) {
        try {
            AlipayResponse response = client.execute(request);
            if (response != null) {
                log.info(response.getBody());
            }
            // A non-null response is returned whatever its code; judging the code is left to
            // status().
            return response;
        } catch (AlipayApiException e) {
            log.error("调用支付宝接口异常", e);
            return null;
        }
    }
}
