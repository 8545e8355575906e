/*
 * Calls the Openlib HTTP service through the shared RestTemplate and parses its JSON replies with
 * fastjson. barcodeTokenByCache reads a token from the accessTokenCache cache. On a miss it calls
 * barcodeToken and stores the token from the first message. The other calls take that token as a
 * query parameter appended to the base uri. Requests post form-encoded fields, except the finance
 * history call, which issues a GET with every parameter in the URL.
 */
package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.OpenlibMessage;
import com.bravetor.opac.domain.OpenlibRes;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.service.OpenlibService;
import com.bravetor.opac.service.SystemOptionService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * 汇文库实现
 */
@Service
public class OpenlibServiceImpl implements OpenlibService {
    private static final Logger log = LoggerFactory.getLogger(OpenlibServiceImpl.class);

    @Autowired
    private CacheManager cacheManager;
    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    private SystemOptionService systemOptionService;

    /**
     * 获取openlibToken
     *
     * @param uri
     * @param appid
     * @param secret
     * @return
     */
    @Override
    public String barcodeTokenByCache(String uri, String appid, String secret) {
        // One fixed key means a single token is shared by all callers whatever uri or appid they
        // pass, until the cache drops the entry.
        String key = "OpenlibToken";
        Cache cache = cacheManager.getCache("accessTokenCache");
        // A cached blank string counts as a miss, so a fresh token is requested in that case.
        if (cache.get(key) != null && StringUtils.isNotBlank((String) cache.get(key).get())) {
            return (String) cache.get(key).get();
        } else {
            try {
                OpenlibRes result = barcodeToken(uri, appid, secret);
                // An unsuccessful reply is raised as FAIL carrying the whole result, and the catch
                // below rethrows it unchanged.
                if (!result.isSuccess()) {
                    throw new BusinessErrorException(ResultCode.FAIL, result);
                }
                // The first message must exist and be an OpenlibMessage; if not, the resulting
                // exception lands in the catch and becomes UNKNOWN_ERROR.
                String token = ((OpenlibMessage) result.getMessagelist().get(0)).getToken();
                cache.put(key, token);
                return token;
            } catch (Exception e) {
                // Only business errors pass through as they are; network failures, parse errors
                // and a missing message are logged and replaced by UNKNOWN_ERROR with no payload.
                if (e instanceof BusinessErrorException) {
                    throw (BusinessErrorException) e;
                }
                log.error("getToken error", e);
                throw new BusinessErrorException(ResultCode.UNKNOWN_ERROR, null);
            }
        }
    }

    /**
     * 获取openlibToken
     *
     * @param uri    汇文根路径
     * @param appid  appid
     * @param secret secret
     * @return response
     */
    @Override
    public OpenlibRes barcodeToken(String uri, String appid, String secret) {
        // 我的公共接口地址
        String url = uri + "/service/barcode/token";

        HttpHeaders headers = new HttpHeaders();
        // Form encoding makes RestTemplate send the map as appid and secret fields in the request
        // body.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        MultiValueMap<String, Object> paramMap = new LinkedMultiValueMap<String, Object>();
        paramMap.add("appid", appid);
        paramMap.add("secret", secret);
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(paramMap, headers);

        // 请求体含secret，只记录地址
        log.info("barcodeToken request:{}", url);
        // With RestTemplate's default error handler a 4xx or 5xx reply throws instead of
        // returning; the body is read as raw text and parsed afterwards.
        ResponseEntity<String> Resu = restTemplate.exchange(url, HttpMethod.POST, request, String.class);
        log.info("barcodeToken response:{}", Resu.getBody());
        return JSONObject.parseObject(Resu.getBody(), OpenlibRes.class);
    }

    @Override
    public OpenlibRes barcodeLostDuRation(String uri, String token, String barcode, String opuser, String rdid) {
        // 我的公共接口地址
        String url = uri + "/service/barcode/lost_duRation?token=" + token;

        // The token goes in the query string, while barcode, opuser and rdid go in the form body.
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        MultiValueMap<String, Object> paramMap = new LinkedMultiValueMap<String, Object>();
        paramMap.add("barcode", barcode);
        paramMap.add("opuser", opuser);
        paramMap.add("rdid", rdid);
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(paramMap, headers);

        log.info("barcodeLostDuRation request:{}", request.toString());
        ResponseEntity<String> Resu = restTemplate.exchange(url, HttpMethod.POST, request, String.class);
        log.info("barcodeLostDuRation response:{}", Resu.getBody());

        return JSONObject.parseObject(Resu.getBody(), OpenlibRes.class);
    }

    @Override
    public OpenlibRes loanOffLineCirc(String uri, String token, String content) {
        // 我的公共接口地址
        String url = uri + "/service/loan/offLineCirc?token=" + token;

        // content is sent as a single form field in whatever format the caller built.
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        MultiValueMap<String, Object> paramMap = new LinkedMultiValueMap<String, Object>();
        paramMap.add("content", content);
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(paramMap, headers);

        log.info("barcodeLostDuRation request:{}", request.toString());
        ResponseEntity<String> Resu = restTemplate.exchange(url, HttpMethod.POST, request, String.class);
        log.info("barcodeLostDuRation response:{}", Resu.getBody());

        return JSONObject.parseObject(Resu.getBody(), OpenlibRes.class);
    }

    @Override
    public JSONObject getFinanceHistory(String uri, String openlibToken, String rdid, String page, String size) {
        // A blank page or size falls back to 1 or 10, e.g. page null and size "20" give
        // page=1&size=20; all values are inserted as given, without URL encoding.
        String url = String.format("%s/service/statis/sync/122?token=%s&rdid=%s&page=%s&size=%s", uri, openlibToken, rdid,
                StringUtils.isNotBlank(page) ? page : 1, StringUtils.isNotBlank(size) ? size : 10);

        // The entity carries empty headers and an empty map only so exchange has a request object;
        // nothing is sent as a form body.
        HttpHeaders headers = new HttpHeaders();

        MultiValueMap<String, Object> paramMap = new LinkedMultiValueMap<String, Object>();

        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(paramMap, headers);

        log.info("getFinanceHistory request:{}", url);
        ResponseEntity<String> Resu = restTemplate.exchange(url, HttpMethod.GET, request, String.class);
        log.info("getFinanceHistory response:{}", Resu.getBody());

        // The raw JSON object is returned so callers read its fields by name.
        return JSONObject.parseObject(Resu.getBody(), JSONObject.class);
    }
}
