/*
 * Fetches book cover records for a comma-separated ISBN string from a cover service set up through
 * system options. getDssCover first gets an access token with the app id and secret. It then
 * removes hyphens from the ISBNs, drops duplicates and splits them into batches of at most 30,
 * posting one request per batch with the token in an ACCESS-TOKEN header. Each returned book
 * becomes a map of nine fields in one shared result list. A token failure aborts the whole call,
 * but a failing batch is only logged and skipped, so the result can cover just some batches.
 */
package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.service.DssService;
import com.bravetor.opac.service.SystemOptionService;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class DssServiceImpl implements DssService {

    private static final Logger log = LoggerFactory.getLogger(DssServiceImpl.class);

    @Autowired
    private SystemOptionService systemOptionService;

    @Override
    public List<Object> getDssCover(String isbns) {
        // Sent as systemName; URLEncoder turns the single space into a plus sign.
        String name = " ";
        String url = systemOptionService.getOptionValue("bookcoverNewServerUrl");
        String orgId = systemOptionService.getOptionValue("bookcoverOrgId");
        String appId = systemOptionService.getOptionValue("bookCoverAppId");
        String secret = systemOptionService.getOptionValue("bookCoverSecret");

        log.info("【开始获取封面信息】");
        log.info("bookcoverNewServerUrl: {}", url);
        log.info("bookcoverOrgId: {}", orgId);
        log.info("bookCoverAppId: {}", appId);
        // Masks the secret as one asterisk per character before it is logged.
        log.info("bookCoverSecret: {}", secret.replaceAll(".", "*"));

        // Empty input is rejected only after the options are read and logged. A string made only
        // of commas passes this check and ends with no batches and an empty result.
        if (isbns.isEmpty()) {
            throw new RuntimeException("【错误】isbn 为空！");
        }

        RestTemplate restTemplate = new RestTemplate();
        // Putting a UTF-8 StringHttpMessageConverter ahead of the defaults makes it handle String
        // bodies. Response text is then decoded as UTF-8 when no charset is given.
        restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(StandardCharsets.UTF_8));

        // Get Token
        String tokenUrl = url + "/getToken?appId=" + appId + "&secret=" + secret;
        log.info("【获取 token】请求 URL: {}", url + "/getToken?appId=" + appId + "&secret=" + secret.replaceAll(".", "*"));

        String dynamicToken = "";
        try {
            ResponseEntity<String> tokenResponse = restTemplate.exchange(tokenUrl, HttpMethod.GET, HttpEntity.EMPTY, String.class);
            log.info("【获取 token】响应状态: {}", tokenResponse.getStatusCode());
            log.info("【获取 token】响应数据: {}", tokenResponse.getBody());

            JSONObject tokenBody = JSONObject.parseObject(tokenResponse.getBody());
            // Any code other than 200 in the JSON body counts as failure even when the HTTP status
            // is a success. The catch below wraps it in a second RuntimeException.
            if (tokenBody.getIntValue("code") != 200) {
                throw new RuntimeException("获取 token 失败: " + tokenBody.toJSONString());
            }
            // A missing data or token field throws here and is handled by the same catch.
            dynamicToken = tokenBody.getJSONObject("data").getString("token");
            log.info("【成功获取 token】{}", dynamicToken);
        } catch (Exception e) {
            log.error("【获取 token 失败】", e);
            throw new RuntimeException("获取 token 失败", e);
        }

        // 处理 ISBN
        String output = isbns.replaceAll("-", "");
        List<String> isbnList = Arrays.asList(output.split(","));
        // Hyphens are removed before duplicates are dropped, so 978-7-111 and 9787111 count once.
        // distinct keeps first-seen order, and entries are not trimmed, so a leading space makes a
        // separate ISBN.
        List<String> uniqueIsbnList = isbnList.stream().distinct().collect(Collectors.toList());
        log.info("【处理 ISBN】总数: {}, 唯一 ISBN 数: {}", isbnList.size(), uniqueIsbnList.size());

        // 分批（每批最多30条）
        List<List<String>> batches = new ArrayList<>();
        int batchSize = 30;
        // For 65 unique ISBNs this gives batches of 30, 30 and 5. subList returns views of
        // uniqueIsbnList, which is not changed afterwards.
        for (int i = 0; i < uniqueIsbnList.size(); i += batchSize) {
            batches.add(uniqueIsbnList.subList(i, Math.min(i + batchSize, uniqueIsbnList.size())));
        }

        List<Object> result = new ArrayList<>();
        for (List<String> batch : batches) {
            try {
                String batchIsbns = String.join(",", batch);
                // The joined ISBNs and the systemName are URL-encoded, so the commas become %2C;
                // orgId is inserted as it is.
                String coverUrl = String.format(
                        "/service/lib/openness/isbn?isbn=%s&systemName=%s&orgId=%s",
                        URLEncoder.encode(batchIsbns, "UTF-8"),
                        URLEncoder.encode(name, "UTF-8"),
                        orgId
                );

                HttpHeaders headers = new HttpHeaders();
                headers.set("ACCESS-TOKEN", dynamicToken);
                headers.setContentType(MediaType.APPLICATION_JSON);
                // Sends a POST with no body; only the token and content-type headers are set.
                HttpEntity<JSONObject> requestEntity = new HttpEntity<>(null, headers);

                log.info("【请求封面】URL: {}", url + coverUrl);
                log.info("【请求封面】请求头: {}", headers);

                // Passing a URI rather than a String stops RestTemplate from treating the text as
                // a URI template and encoding the % escapes a second time.
                ResponseEntity<String> response = restTemplate.exchange(URI.create(url + coverUrl), HttpMethod.POST, requestEntity, String.class);
                log.info("【获取封面响应】状态码: {}", response.getStatusCode());
                log.info("【获取封面响应】响应数据: {}", response.getBody());

                JSONObject responseBody = JSONObject.parseObject(response.getBody());
                String dataString = responseBody.getString("data");
                // data is expected to be an object keyed by ISBN. If the field is missing, parsing
                // gives null and the batch adds nothing.
                JSONObject data = JSON.parseObject(dataString);
                if (data != null) {
                    for (String isbn : data.keySet()) {
                        if (isbn == null) continue;
                        JSONObject bookInfo = data.getJSONObject(isbn);
                        // Each book becomes a map of nine fields, and any field absent from the
                        // response is stored as null.
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put("isbn", bookInfo.getString("isbn"));
                        map.put("title", bookInfo.getString("title"));
                        map.put("signUrl", bookInfo.getString("signUrl"));
                        map.put("ossUrl", bookInfo.getString("ossUrl"));
                        map.put("sourceImage", bookInfo.getString("sourceImage"));
                        map.put("author", bookInfo.getString("author"));
                        map.put("intelligentReviewStatus", bookInfo.getString("intelligentReviewStatus"));
                        map.put("id", bookInfo.getString("id"));
                        map.put("intelligentReviewLabel", bookInfo.getString("intelligentReviewLabel"));
                        result.add(map);
                    }
                }
            } catch (Exception e) {
                // A failure in one batch, including encoding and parse errors, is logged with that
                // batch's ISBNs, and the loop moves on to the next batch.
                log.error("【请求封面服务异常】批次: {}，错误信息: {}", batch, e.getMessage(), e);
            }
        }

        log.info("【封面获取完毕】总计 {} 条数据", result.size());
        return result;
    }
}
