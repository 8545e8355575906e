/*
 * Calls the permit service in steps that a caller chains. getAccesToken gets a token with appId
 * and appSecret, and auth checks a user with that token. change2reader and addReaderWhereNotExists
 * then turn the returned user into a reader. Every call rereads the trafficPermitService option,
 * so a configuration change applies at once, and each request posts JSON through a new
 * RestTemplate.
 */
package com.bravetor.opac.quartz;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 统一身份认证(通行证)对接: checks a user's name and password against the permit service and
 * adds the user as a reader when the library does not know him yet. The service is given by the
 * option trafficPermitService, a JSON object {"url":..,"appId":..,"appSecret":..,"rdType":..,"rdLib":..}.
 */
@Component
public class SyncTrafficPermit {

    private static final Logger log = LoggerFactory.getLogger(SyncTrafficPermit.class);

    @Autowired
    public SystemOptionService systemOptionService;

    @Autowired
    public ReaderService readerService;

    private JSONObject config() {
        String value = StringUtils.trimToEmpty(systemOptionService.getOptionValue("trafficPermitService"));
        if (StringUtils.isBlank(value)) {
            // A missing option fails every method that needs the configuration with
            // IllegalStateException; text that is not valid JSON makes parseObject throw instead.
            throw new IllegalStateException("未配置通行证服务 trafficPermitService");
        }
        return JSONObject.parseObject(value);
    }

    private JSONObject post(String path, JSONObject body, String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The token travels in an access_token header; the token request itself passes null and so
        // sends no header.
        if (token != null) {
            headers.add("access_token", token);
        }
        // The path is appended to the configured url unchanged, so a url ending in / yields a
        // double slash; an empty answer body gives null.
        return new RestTemplate().postForObject(config().getString("url") + path,
                new HttpEntity<>(body.toJSONString(), headers), JSONObject.class);
    }

    /**
     * 获取访问令牌
     */
    public String getAccesToken() {
        JSONObject config = config();
        JSONObject body = new JSONObject();
        body.put("appId", config.getString("appId"));
        body.put("appSecret", config.getString("appSecret"));
        JSONObject res = post("/api/token", body, null);
        // Anything other than success true, including a null answer or a missing flag, ends in
        // IllegalStateException with the service's message.
        if (res == null || !Boolean.TRUE.equals(res.getBoolean("success"))) {
            throw new IllegalStateException("获取通行证访问令牌失败:" + (res == null ? "" : res.getString("message")));
        }
        return res.getJSONObject("data").getString("accessToken");
    }

    /**
     * 验证用户名密码, the answer holds success, message and the user's data
     */
    public JSONObject auth(String token, String uid, String password) {
        JSONObject body = new JSONObject();
        body.put("uid", uid);
        body.put("password", password);
        JSONObject res = post("/api/auth", body, token);
        // Only the message is logged, never the password; a null answer is returned as is, so
        // callers must check for null.
        log.info("通行证验证用户{}结果:{}", uid, res == null ? null : res.getString("message"));
        return res;
    }

    /**
     * 通行证用户信息转读者
     */
    public Reader change2reader(JSONObject data) {
        JSONObject config = config();
        Reader reader = new Reader();
        reader.setRdid(data.getString("uid"));
        reader.setRdName(data.getString("name"));
        reader.setRdCertify(data.getString("idCard"));
        reader.setRdPhone(data.getString("phone"));
        // Type and library come from the configuration, not from the permit data, so every
        // imported reader gets the same ones.
        reader.setRdType(config.getString("rdType"));
        reader.setRdLib(config.getString("rdLib"));
        // The reader starts in state 1 with a start date of now; no end date is set.
        reader.setRdcfstate(1);
        reader.setStartDate(new Timestamp(System.currentTimeMillis()));
        return reader;
    }

    /**
     * 读者不存在时新增, true when the reader exists afterwards; failures go to messages
     */
    public boolean addReaderWhereNotExists(Reader reader, List<String> messages) {
        if (StringUtils.isBlank(reader.getRdid())) {
            messages.add("通行证未返回用户账号");
            return false;
        }
        // An existing reader is left unchanged and counts as success, so permit data never updates
        // a reader the library already knows.
        if (readerService.isExistReader(reader.getRdid())) {
            return true;
        }
        if (readerService.addReader(reader, 0, null)) {
            return true;
        }
        messages.add("新增读者失败");
        return false;
    }
}
