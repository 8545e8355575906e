/*
 * Builds the values a web page needs to configure a JS SDK: a signature, nonce, timestamp and
 * client id for a given page URL. The client id, client secret and API base URL come from system
 * options. A jsapi ticket is read from the "jssdkApi" cache; when it is absent, the controller
 * requests a client access token and then uses that token to request the ticket. The ticket is
 * cached after fetching. The ticket, a random nonce, a timestamp in seconds and the URL are then
 * hashed with SHA-1 into a lowercase hex signature.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.domain.vo.BaseResponse;
import com.bravetor.opac.domain.vo.ClientTokenRes;
import com.bravetor.opac.domain.vo.JsapiTicketRes;
import com.bravetor.opac.service.SystemOptionService;

import java.net.URI;
import java.security.MessageDigest;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * JS-SDK配置
 */
@Controller
@RequestMapping("/jssdk")
public class JssdkController {
    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    private CacheManager cacheManager;
    @Autowired
    public SystemOptionService systemOptionService;

    /**
     * 获取JS-SDK需要的配置信息
     */
    @RequestMapping("/getConfig")
    @ResponseBody
    public BaseResponse config(String url) throws Exception {
        if(url==null||url.isEmpty()){
            throw new RuntimeException("页面地址不能为空");
        }
        if(url.contains("#")){
            url=url.split("#")[0];
        }
        // 客户ID、客户密钥、基础API地址(系统选项 jssdkApiUrl)
        String clientID = systemOptionService.getOptionValue("jrxyClientID");
        String clientSecret = systemOptionService.getOptionValue("jrxyClientSecret");
        String apiUrl = systemOptionService.getOptionValue("jssdkApiUrl");
        Cache cache = cacheManager.getCache("jssdkApi");
        String jsapiTicket="";
        // A missing entry gives null and a failed lookup leaves the empty string, and either one
        // leads to the remote fetch below.
        try {
            assert cache != null;
            jsapiTicket = cache.get("jsapiTicket",String.class);
        }catch (Exception e){

        }
        // The token is needed only to get the ticket, so both remote calls happen only when no
        // cached ticket exists.
        if (jsapiTicket==null||jsapiTicket.isEmpty()) {
            //获取授权Token
            String token = getToken(apiUrl, clientID, clientSecret);
            //获取jsapiTicket
            jsapiTicket = getJsapiTicket(apiUrl, token);
            // Once stored, later requests reuse this ticket and make no remote calls.
            cache.put("jsapiTicket", jsapiTicket);
        }
        //生成随机字符串
        String noncestr = UUID.randomUUID().toString();
        //获取当前时间戳
        String timestamp = String.valueOf((System.currentTimeMillis() / 1000));
        //签名
        String signature=getJsApiSingnature(url,noncestr,timestamp,jsapiTicket);
        // The page receives these four values and does not receive the ticket itself.
        HashMap<String, String> res = new HashMap<>(4);
        res.put("signature",signature);
        res.put("noncestr",noncestr);
        res.put("timestamp",timestamp);
        res.put("client_id",clientID);
        return new BaseResponse(res);
    }

    /**
     * Passes the token in the query string. A null or "0" errcode counts as success, and any other
     * code throws with the service's errmsg.
     */
    private String getJsapiTicket(String apiUrl, String token) {
        String url = apiUrl+"/client/get_jsapi_ticket?client_access_token="+token;
        JsapiTicketRes jsapiTicketRes = restTemplate.getForObject(url, JsapiTicketRes.class);
        if (jsapiTicketRes.getErrcode()!=null&&!jsapiTicketRes.getErrcode().equals("0")) {
            throw new RuntimeException(jsapiTicketRes.getErrmsg());
        }
        return jsapiTicketRes.getTicket();
    }

    /**
     * 获取AccessToken
     */
    private String getToken(String apiUrl, String clientID, String clientSecret) {
        // The client id and secret go through UriComponentsBuilder and encode(), so special
        // characters in them are percent-encoded. The ticket URL above is built by plain
        // concatenation instead.
        HashMap<String, String> tokenParam = new HashMap<>(5);
        tokenParam.put("client_id",clientID);
        tokenParam.put("client_secret", clientSecret);
        String url = apiUrl+"/client/gettoken";
        UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromUriString(url);
        for (Map.Entry<String, String> entry : tokenParam.entrySet()) {
            uriComponentsBuilder.queryParam(entry.getKey(), entry.getValue());
        }
        URI uri = uriComponentsBuilder.build().encode().toUri();
        ClientTokenRes oauthTokenRes = restTemplate.getForObject(uri, ClientTokenRes.class);
        String token = oauthTokenRes.getClient_access_token();
        // A missing or empty token is treated as failure even if no error code is present.
        if (token==null||token.isEmpty()) {
            throw new RuntimeException(oauthTokenRes.getErrmsg());
        }
        return token;
    }
    //计算签名的工具方法
    public static String getJsApiSingnature(String url, String nonce, String timeStamp, String ticket) throws Exception {
        // Keys appear in alphabetical order, joined with "&", and the values are inserted without
        // encoding.
        String plainTex = "jsapi_ticket=" + ticket + "&noncestr=" + nonce + "&timestamp=" + timeStamp + "&url=" + url;
        String signature = "";
        MessageDigest crypt = MessageDigest.getInstance("SHA-1");
        crypt.reset();
        // SHA-1 over the UTF-8 bytes gives 20 bytes, which become 40 hex characters.
        crypt.update(plainTex.getBytes("UTF-8"));
        byte[] bytes = crypt.digest();
        signature = byteToHex(bytes);

        return signature;
    }

    private static String byteToHex(final byte[] hash) {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            // Each byte becomes two lowercase hex digits: -1 gives "ff" and 10 gives "0a".
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

}
