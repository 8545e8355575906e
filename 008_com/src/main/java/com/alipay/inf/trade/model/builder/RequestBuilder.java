/*
 * Base for request builders. Subclasses supply the business content and its check, while this
 * class keeps the app auth token and the notify URL that every request shares.
 */
package com.alipay.inf.trade.model.builder;

/**
 * 请求构建基类：业务参数(biz_content)由子类给出，第三方应用授权令牌和异步通知地址是公共参数
 */
public abstract class RequestBuilder {

    private String appAuthToken;
    private String notifyUrl;

    /**
     * 验证请求对象，必填项缺失时抛出异常
     */
    public abstract boolean validate();

    /**
     * 获取bizContent对象
     */
    public abstract Object getBizContent();

    public String getAppAuthToken() {
        return appAuthToken;
    }

    /**
     * Returns the base type, so a chain continues only with base methods unless the result is
     * cast.
     */
    public RequestBuilder setAppAuthToken(String appAuthToken) {
        this.appAuthToken = appAuthToken;
        return this;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public RequestBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    @Override
    public String toString() {
        // The text shows only the two common fields, not the business content.
        return "RequestBuilder{appAuthToken='" + appAuthToken + "', notifyUrl='" + notifyUrl + "'}";
    }
}
