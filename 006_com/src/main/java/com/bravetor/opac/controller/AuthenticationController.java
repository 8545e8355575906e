/*
 * Fetches shelf-location data for a book from a remote GPI service. authenticate posts the
 * configured tenant, user name and password as JSON and takes result.accessToken from the reply.
 * authenticateByCache keeps that token under one key in accessTokenCache and calls authenticate
 * only when the entry is absent or blank. getTagInfosByCallno sends the cached token as a Bearer
 * header on a GET with title and callno as query parameters. It then checks success, a non-empty
 * result.items list and the first item's layerCode and layerUrl, and throws BusinessErrorException
 * at the first check that fails.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.exception.BusinessErrorException;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@ResponseBody
@Controller
public class AuthenticationController {
    /**
     * Base URL shared by the token and lookup endpoints; each request appends its own path to it.
     */
    @Value("${gpi.serviceUrl:http://gpi-service.example:25010}")
    private String serviceUrl;
    @Value("${gpi.tenantId:YOUR_TENANT_ID}")
    private String tenantId;
    @Value("${gpi.username:YOUR_USERNAME}")
    private String username;
    @Value("${gpi.password:YOUR_PASSWORD}")
    private String password;

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private CacheManager cacheManager;

    public String authenticate() {
        String url = serviceUrl + "/api/TokenAuth/Authenticate";

        //请求头构造
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        headers.set("Abp.TenantId", tenantId);

        //请求体构造
        JSONObject param = new JSONObject()
                .fluentPut("userNameOrEmailAddress", username)
                .fluentPut("password", password);
        HttpEntity<String> request = new HttpEntity<>(param.toString(), headers);

        //远程调用
        ResponseEntity<JSONObject> response = restTemplate.postForEntity(url, request, JSONObject.class);
        JSONObject body = response.getBody();

        //解析报文提取accessToken
        if (body.containsKey("result") && body.get("result") != null
                && body.getJSONObject("result").containsKey("accessToken")) {

            return body.getJSONObject("result").getString("accessToken");
        }

        //详情返回错误信息
        throw new BusinessErrorException(ResultCode.INVALID_AUTHCODE, body);
    }

    /**
     * run-time cache version
     *
     * @return
     */
    public String authenticateByCache() {
        String key = "authenticate";
        Cache cache = cacheManager.getCache("accessTokenCache");
        // A cached token is reused only if the entry exists and holds a non-blank string;
        // otherwise a fresh one is fetched and overwrites the entry. Nothing here checks the
        // token's age.
        if(cache.get(key) != null && StringUtils.isNotBlank((String) cache.get(key).get())){
            return (String)cache.get(key).get();
        }

        String token = authenticate();
        cache.put(key, token);

        return token;
    }

    /**
     * 根据题名、索书号获取图书定位信息
     *
     * @param title
     * @param callno
     * @return
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping("/getTagInfosByCallno")
    public JsonResult<Map<String, Object>> getTagInfosByCallno(@RequestParam String title,
                                                               @RequestParam String callno) throws Exception {
        // isEmpty rejects only zero-length values, so a title or callno made only of spaces still
        // reaches the remote call.
        if (title.isEmpty() || callno.isEmpty()) {
            throw new BusinessErrorException(ResultCode.PARAMS_ERROR, null);
        }

        // Title and callno go into the query string as template variables. Because encode() runs
        // before buildAndExpand, they are encoded as whole values, so characters such as & or =
        // stay inside their own parameter.
        String fetchUrl = serviceUrl + "/gpi/services/app/GetTagInfosByCallno/v4";

        //请求头构造
        HttpHeaders headers = new HttpHeaders();
        // Every lookup goes through authenticateByCache, so the first call, or the first after the
        // cache entry is gone, also pays for an authenticate round trip.
        headers.set("Authorization", "Bearer " + authenticateByCache());

        //请求体构造
        JSONObject param = new JSONObject()
                .fluentPut("Title", title)
                .fluentPut("Callno", callno);

        //远程调用
        URI uri = UriComponentsBuilder.fromHttpUrl(fetchUrl)
                .queryParam("Title", "{title}")
                .queryParam("Callno", "{callno}")
                .encode()
                .buildAndExpand(title, callno)
                .toUri();

        // The entity carries only the Authorization header; the GET sends no body.
        HttpEntity<JSONObject> requestEntity = new HttpEntity<>(headers);

        ResponseEntity<JSONObject> responseEntity = restTemplate.exchange(uri, HttpMethod.GET, requestEntity, JSONObject.class);

        @SuppressWarnings(value = "all")
        Map<String, Object> responseMap = responseEntity.getBody();

        // 检查响应中的 "success" 字段
        if (responseMap == null || !(Boolean) responseMap.get("success")) {
            // When the body is null or success is false, the message comes from error.message if
            // present, otherwise from the fixed fallback text.
            String errorMessage = responseMap != null && responseMap.get("error") != null
                    ? (String) ((Map<String, Object>) responseMap.get("error")).get("message")
                    : "获取图书定位信息失败。";
            throw new BusinessErrorException("-1", errorMessage, responseMap);
        }

        // 获取 "result" 节点并验证是否有 items
        @SuppressWarnings(value = "all")
        Map<String, Object> result = (Map<String, Object>) responseMap.get("result");
        // A missing result and an empty items list are handled the same way: both throw the same
        // "not found" message with the raw response attached.
        if (result == null || ((List<?>) result.get("items")).isEmpty()) {
            throw new BusinessErrorException("-1", "未找到图书定位信息。", responseMap);
        }

        // 获取 items 中的第一条记录
        @SuppressWarnings(value = "all")
        Map<String, Object> item = (Map<String, Object>) ((List<?>) result.get("items")).get(0);

        // 提取 layerCode 和 layerUrl
        String layerCode = (String) item.get("layerCode");
        String layerUrl = (String) item.get("layerUrl");

        // 验证是否为空
        if (com.anji.captcha.util.StringUtils.isBlank(layerCode)
                || com.anji.captcha.util.StringUtils.isBlank(layerUrl)) {
            // Reached when either field is blank. When both are present, the method returns the
            // entire first item map with status 200, so any other fields in it also reach the
            // caller.
            throw new BusinessErrorException("-1", "图书定位信息不完整。", responseMap);
        }

        // 返回包含 layerCode 和 layerUrl 或其他数据的 JsonResult
        return JsonResult.build(200, "", item);
    }

}
