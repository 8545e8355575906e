/*
 * Wraps one AlipayClient, set at construction and shared by every call, and gives four trade
 * request types their own execute overload that forwards to the client's generic execute with the
 * matching response type. It also lists its declared methods by reflection.
 */
package com.alipay.api;

import com.alipay.api.request.AlipayTradeCancelRequest;
import com.alipay.api.request.AlipayTradeCloseRequest;
import com.alipay.api.request.AlipayTradePrecreateRequest;
import com.alipay.api.request.AlipayTradeQueryRequest;
import com.alipay.api.response.AlipayTradeCancelResponse;
import com.alipay.api.response.AlipayTradeCloseResponse;
import com.alipay.api.response.AlipayTradePrecreateResponse;
import com.alipay.api.response.AlipayTradeQueryResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AlipaySDKApi {
    private AlipayClient mClient;

    public AlipaySDKApi(AlipayClient client){
        mClient = client;
    }

    /**
     * Return a list of the supported APIs.
     */
    public List<String> getSupportAPIs(){
        // Only methods declared in this class are returned, in no fixed order, including
        // getSupportAPIs itself; the constructor is not among them.
        Method[] methods = AlipaySDKApi.class.getDeclaredMethods();
        List<String> methodNames = new ArrayList<String>();
        for (Method m : methods) {
            // Each entry is the full signature text, with modifiers, return type and parameter
            // types.
            methodNames.add(m.toString());
        }
        return methodNames;
    }

    /**
     * 统一收单线下交易预创建接口
     */
    public AlipayTradePrecreateResponse execute(AlipayTradePrecreateRequest request)
            throws AlipayApiException {
        // Java picks the overload from the request's compile-time type; any AlipayApiException
        // from the client passes straight through.
        return mClient.<AlipayTradePrecreateResponse>execute(request);
    }

    /**
     * 统一收单交易查询接口
     */
    public AlipayTradeQueryResponse execute(AlipayTradeQueryRequest request)
            throws AlipayApiException {
        return mClient.<AlipayTradeQueryResponse>execute(request);
    }

    /**
     * 统一收单交易撤销接口
     */
    public AlipayTradeCancelResponse execute(AlipayTradeCancelRequest request)
            throws AlipayApiException {
        return mClient.<AlipayTradeCancelResponse>execute(request);
    }

    /**
     * 统一收单交易关闭接口
     */
    public AlipayTradeCloseResponse execute(AlipayTradeCloseRequest request)
            throws AlipayApiException {
        return mClient.<AlipayTradeCloseResponse>execute(request);
    }
}
