/*
 * Holds the inputs for one open-platform call: endpoint URL, ability code, app id, private key and
 * extra interface parameters. Lombok @Data supplies the getters and setters that SignServiceApi
 * reads. Each constructor sets only some fields and leaves the rest null.
 */
package com.selrotra.sdk.api.param;

import lombok.Data;

import java.util.Map;

/**
 * 开放平台实体类
 */
@Data
public class OpenRequestParam {
    // 请求地址
    private String url;
    //能力代码
    private String ability;
    // 应用id
    private String appId;
    //应用私钥
    private String privateKey;
    //能力参数
    private Map<String, Object> interfaceParams;

    public OpenRequestParam() {
    }
    public OpenRequestParam(String url, String ability, String appId, String privateKey) {
        this.url = url;
        this.ability = ability;
        this.appId = appId;
        this.privateKey = privateKey;
    }
    /**
     * Leaves privateKey null, so of the SignServiceApi helpers only the unsigned GET path,
     * handleOpenGetParamsNoSign, accepts an object built this way.
     */
    public OpenRequestParam(String url, String ability, String appId, Map<String, Object> interfaceParams) {
        this.url = url;
        this.ability = ability;
        this.appId = appId;
        this.interfaceParams = interfaceParams;
    }
    public OpenRequestParam(String url, String ability, String appId, String privateKey, Map<String, Object> interfaceParams) {
        this.url = url;
        this.ability = ability;
        this.appId = appId;
        this.privateKey = privateKey;
        this.interfaceParams = interfaceParams;
    }
    /**
     * Leaves url null, which suits doSignParamsToString and doSignParamsToJsonString because they
     * never check url, while every POST and GET helper rejects it.
     */
    public OpenRequestParam(String ability, String appId, String privateKey) {
        this.ability = ability;
        this.appId = appId;
        this.privateKey = privateKey;
    }
}
