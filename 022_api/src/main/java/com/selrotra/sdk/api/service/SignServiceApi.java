/*
 * Builds signed parameter sets for the open platform and sends them by POST or GET with Apache
 * HttpClient. Each entry point takes an OpenRequestParam and checks its required fields. It then
 * merges the interface params with appId, ability and a millisecond timeStamp, and adds a sign
 * entry that SignUtil.signByRSA computes with the private key over the map from
 * SignUtil.sortMapByKey. POST paths send that map as JSON, the signed GET path joins it into a
 * Base64-encoded query value, and the unsigned GET path skips key, timestamp and signature.
 * Validation failures come back as a code-500 map, a plain message string or an
 * IllegalArgumentException, depending on the method.
 */
package com.selrotra.sdk.api.service;

import com.alibaba.druid.util.StringUtils;
import com.alibaba.fastjson.JSONObject;
import com.selrotra.sdk.api.param.OpenRequestParam;
import com.selrotra.sdk.api.utils.HttpClientUtil;
import com.selrotra.sdk.api.utils.RSABase64Util;
import com.selrotra.sdk.api.utils.SignUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 调用方法的demo（签名验签服务） 在实现这个接口之前，必须先知道appID 和 私钥
 *
 */
public class SignServiceApi {
    /**
     * Used only by the two GET senders; the other methods print to standard output instead.
     */
    private static final Logger log = LoggerFactory.getLogger(SignServiceApi.class);

    public static void main(String[] args) {
    }


    /**********************************************************
     *
     * https请求开放平台方法
     *
     ******************************************************/
    public static Map doSignSslPost(OpenRequestParam openRequestParam){
        // A validation failure returns a map with code 500, which goes back to the caller unsent;
        // a successful build has no code key, so the check passes.
        Map<String, Object> respMap = handleOpenPostParams(openRequestParam);
        // Comparing through String.valueOf matches both the Integer 500 set by the helpers and a
        // string "500".
        if ("500".equals(String.valueOf(respMap.get("code")))) {
            return respMap;
        }
        String json = JSONObject.toJSONString(respMap);
        // HttpClientUtil.doPost sends the JSON, and the reply text is parsed into a fastjson
        // JSONObject, which is itself a Map.
        return JSONObject.parseObject(HttpClientUtil.doPost(openRequestParam.getUrl(), json, "utf-8"));

    }

    /**********************************************************
     *
     * post请求开放平台方法
     *
     ******************************************************/

    public static Map doSignPost(OpenRequestParam openRequestParam) {
        // Same validation and early return as doSignSslPost, but this path sends the request
        // itself with a fresh DefaultHttpClient.
        Map<String, Object> respMap = handleOpenPostParams(openRequestParam);
        if ("500".equals(String.valueOf(respMap.get("code")))) {
            return respMap;
        }
        String json = JSONObject.toJSONString(respMap);
        HttpPost httpPost = new HttpPost(openRequestParam.getUrl());
        StringEntity requestEntity = new StringEntity(json, "utf-8");
        requestEntity.setContentEncoding("UTF-8");
        httpPost.setHeader("Content-type", "application/json");
        httpPost.setEntity(requestEntity);
        // A new client is created for each call and shut down in the finally block, so no
        // connection state is shared between calls.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity resEntity = response.getEntity();
            if (resEntity == null) {
                // A reply with no entity gives null, the same as an IOException, so callers cannot
                // tell the two apart from the return value.
                return null;
            }
            return JSONObject.parseObject(EntityUtils.toString(resEntity, "utf-8"),Map.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the early null return and a parse exception, so the
            // connection manager is always released.
            httpClient.getConnectionManager().shutdown();
        }
    }


    /**********************************************************
     *
     * 能力调用参数返回，返回的参数是map 直接转string
     *
     ******************************************************/
    public static String doSignParamsToString(OpenRequestParam openRequestParam) {
        Map<String, Object> respMap = handleOpenParamsToString(openRequestParam);
        // Map.toString gives the form {k=v, k2=v2}, not JSON; on a validation failure it prints
        // the code-500 map instead.
        return respMap.toString();
    }


    /**********************************************************
     *
     * 能力调用参数返回，返回的参数是json 格式
     *
     ******************************************************/
    public static String doSignParamsToJsonString(OpenRequestParam openRequestParam) {
        Map<String, Object> respMap = handleOpenParamsToString(openRequestParam);
        return JSONObject.toJSONString(respMap);
    }

    /**
     * Unlike handleOpenPostParams, this does not check url and ignores interfaceParams, so the
     * signed body holds only appId, ability, timeStamp and sign.
     */
    private static Map<String, Object> handleOpenParamsToString(OpenRequestParam openRequestParam){
        Map<String, Object> body = new HashMap<>(20);
        Map<String, Object> responseMap = new HashMap<>(3);
        // code is set before the checks so that every early return carries 500 with one message;
        // the success path returns body, which has no code key.
        responseMap.put("code",500);
        if (StringUtils.isEmpty(openRequestParam.getAbility())) {
            responseMap.put("message","能力代码不能为空");
            return responseMap;
        }
        if (StringUtils.isEmpty(openRequestParam.getAppId())) {
            responseMap.put("message","应用id不能为空");
            return responseMap;
        }
        if (StringUtils.isEmpty(openRequestParam.getPrivateKey())) {
            responseMap.put("message","应用私钥不能为空");
            return responseMap;
        }
        body.put("appId", openRequestParam.getAppId());
        body.put("ability", openRequestParam.getAbility());
        body.put("timeStamp", String.valueOf(System.currentTimeMillis()));

        body = SignUtil.sortMapByKey(body);
        // The signature is computed before sign is put into the map, so sign itself is never part
        // of the signed data.
        String sign = SignUtil.signByRSA(body, openRequestParam.getPrivateKey());
        body.put("sign", sign);
        return body;
    }

    /**********************************************************
     *
     * post 请求需要调用的参数
     *
     ******************************************************/
    public static Map<String, Object> handleOpenPostParams(OpenRequestParam openRequestParam) {
        Map<String, Object> body = new HashMap<>(20);
        Map<String, Object> responseMap = new HashMap<>(3);
        responseMap.put("code",500);
        if (StringUtils.isEmpty(openRequestParam.getUrl())) {
            responseMap.put("message","请求地址不能为空");
            return responseMap;
        }
        if (StringUtils.isEmpty(openRequestParam.getAbility())) {
            responseMap.put("message","能力代码不能为空");
            return responseMap;
        }
        if (StringUtils.isEmpty(openRequestParam.getAppId())) {
            responseMap.put("message","应用id不能为空");
            return responseMap;
        }
        if (StringUtils.isEmpty(openRequestParam.getPrivateKey())) {
            responseMap.put("message","应用私钥不能为空");
            return responseMap;
        }
        // A null interfaceParams is allowed and just adds nothing to the body.
        if (openRequestParam.getInterfaceParams()!=null) {
            body.putAll(openRequestParam.getInterfaceParams());
        }

        // Echoes the request to standard output; the private key is printed only as a mask, while
        // the interface params and later the signed body appear in full.
        System.out.println("请求地址："+openRequestParam.getUrl());
        System.out.println("能力代码："+openRequestParam.getAbility());
        System.out.println("应用id："+openRequestParam.getAppId());
        System.out.println("应用私钥："+"******");
        System.out.println("能力参数："+openRequestParam.getInterfaceParams());
        // These puts come after putAll, so an interface param named appId, ability or timeStamp is
        // overwritten by the request's own values.
        body.put("appId", openRequestParam.getAppId());
        body.put("ability", openRequestParam.getAbility());
        // The timestamp is stored as a string of epoch milliseconds, so the signature changes on
        // every call even with the same inputs.
        body.put("timeStamp", String.valueOf(System.currentTimeMillis()));

        body = SignUtil.sortMapByKey(body);
        String sign = SignUtil.signByRSA(body, openRequestParam.getPrivateKey());
        body.put("sign", sign);
        System.out.println("处理后参数："+body);
        return body;

    }

//////////////////get请求开放平台相关处理方法

    public static String handleOpenGetParams(OpenRequestParam openRequestParam) throws Exception {
        Map<String, Object> body = new HashMap<>(20);
        // Failures return the message text itself, so callers must check the fields again to tell
        // a message from an encoded result, as doSignGet does.
        if (StringUtils.isEmpty(openRequestParam.getUrl())) {
            return "请求地址不能为空";
        }
        if (StringUtils.isEmpty(openRequestParam.getAbility())) {
            return "能力代码不能为空";
        }
        if (StringUtils.isEmpty(openRequestParam.getAppId())) {
            return "应用id不能为空";
        }
        if (StringUtils.isEmpty(openRequestParam.getPrivateKey())) {
            return "应用私钥不能为空";
        }
        if (openRequestParam.getInterfaceParams()!=null) {
            body.putAll(openRequestParam.getInterfaceParams());
        }
        body.put("appId", openRequestParam.getAppId());
        body.put("ability", openRequestParam.getAbility());
        body.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        body = SignUtil.sortMapByKey(body);
        String sign = SignUtil.signByRSA(body, openRequestParam.getPrivateKey());
        //遍历body参数
        int index = 0;
        String paramStr = "";
        // Joins the entries as key=value pairs with & between them, in the iteration order of the
        // map returned by sortMapByKey. For example, k1=v1 and k2=v2 become "k1=v1&k2=v2". Values
        // are not URL-encoded here, and a null value would throw on toString.
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            String mapKey = entry.getKey();
            Object mapValue = entry.getValue();
            String param = "";
            // index is zero only for the first entry, which therefore gets no leading &; the map
            // always holds appId and ability, so paramStr is never empty.
            if (index == 0) {
                param = mapKey + "=" + mapValue.toString();
            } else {
                param = "&" + mapKey + "=" + mapValue.toString();
            }
            paramStr += param;
            index++;
        }
        //需要签名的参数需要加上
        paramStr = paramStr + "&sign=" + sign;
        System.out.println(paramStr);
        //url参数base64编码
        String encodeStr = RSABase64Util.encode(paramStr.getBytes("UTF-8"));
        System.out.println(encodeStr);

        return encodeStr;
    }

    //不需要签名的传输参数方式，参数值做URL编码
    public static String handleOpenGetParamsNoSign(OpenRequestParam openRequestParam) throws Exception {
        // Needs no private key and adds no timeStamp or sign, so the server receives only the
        // interface params plus appId and ability.
        Map<String, Object> body = new HashMap<>(20);
        if (StringUtils.isEmpty(openRequestParam.getUrl())) {
            return "请求地址不能为空";
        }
        if (StringUtils.isEmpty(openRequestParam.getAbility())) {
            return "能力代码不能为空";
        }
        if (StringUtils.isEmpty(openRequestParam.getAppId())) {
            return "应用id不能为空";
        }
        if (openRequestParam.getInterfaceParams()!=null) {
            body.putAll(openRequestParam.getInterfaceParams());
        }
        body.put("appId", openRequestParam.getAppId());
        body.put("ability", openRequestParam.getAbility());
        //遍历body参数
        int index = 0;
        String paramStr = "";
        // Iterates a plain HashMap, so the parameter order is not fixed. Only values are
        // URL-encoded, keys are not: a value "a b&c" becomes "a+b%26c".
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            String param = "";
            String mapKey = entry.getKey();
            Object mapValue = entry.getValue();

            if (index == 0) {
                param = mapKey + "=" + URLEncoder.encode(mapValue.toString(), "UTF-8");
            } else {
                param = "&" + mapKey + "=" + URLEncoder.encode(mapValue.toString(), "UTF-8");
            }
            paramStr += param;
            index++;
        }
        // On success this is the finished query string without a leading ?, which doSignGetNotSign
        // appends to the url.
        return paramStr;
    }

    public static String doSignGetNotSign(OpenRequestParam openRequestParam, String authorization) throws Exception {
        String urlParamStr = handleOpenGetParamsNoSign(openRequestParam);
        // These are the same three fields that handleOpenGetParamsNoSign checks, so the exception
        // message is that helper's first failure message.
        if (StringUtils.isEmpty(openRequestParam.getUrl()) || StringUtils.isEmpty(openRequestParam.getAbility())
                || StringUtils.isEmpty(openRequestParam.getAppId())) {
            throw new IllegalArgumentException(urlParamStr);
        }
        // A validation message from handleOpenGetParamsNoSign is thrown; otherwise its result
        // becomes the query string.
        String url = openRequestParam.getUrl() + "?" + urlParamStr;
        System.out.println("请求url:" + url);
        log.info("请求url:{}", url);
        HttpGet httpGet = new HttpGet(url);
        // The authorization value is sent as given, and a null value is passed straight to
        // setHeader.
        httpGet.setHeader("Authorization", authorization);//header中自定义字段
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity resEntity = response.getEntity();
            log.info("响应url:{}", openRequestParam.getUrl());
            if (resEntity == null) {
                return null;
            }
            return EntityUtils.toString(resEntity, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Network failures return null here, while doSignGet rethrows them.
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    public static String doSignGet(OpenRequestParam openRequestParam, String authorization) throws Exception {
        String urlParamStr = handleOpenGetParams(openRequestParam);
        // The four checks match those in handleOpenGetParams in the same order, so a non-empty
        // field set here means urlParamStr is the encoded parameters and not a message.
        if (StringUtils.isEmpty(openRequestParam.getUrl()) || StringUtils.isEmpty(openRequestParam.getAbility())
                || StringUtils.isEmpty(openRequestParam.getAppId())
                || StringUtils.isEmpty(openRequestParam.getPrivateKey())) {
            throw new IllegalArgumentException(urlParamStr);
        }
        // The whole signed, encoded string goes in a single kfptReq query parameter, unlike the
        // unsigned path, which sends each field as its own parameter.
        String url = openRequestParam.getUrl() + "?kfptReq=" + urlParamStr;
        System.out.println("请求url:" + url);
        log.info("请求url:{}", url);
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("Authorization", authorization);//header中自定义字段
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            log.info("响应url:{}", openRequestParam.getUrl());
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity resEntity = response.getEntity();
            if (resEntity == null) {
                return null;
            }
            return EntityUtils.toString(resEntity, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrows the IOException after printing it, so callers of the signed GET see network
            // failures instead of null.
            throw e;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

}
