/*
 * A REST client for the platform's user endpoints. getUserInfo posts the appId and a user access
 * token to the "igjUri" base address and returns the typed profile reply. notifyLib posts a
 * registration result to a fixed absolute address that does not depend on "igjUri". Both return
 * the reply body as-is, and callers decide what a failing code means.
 */
package com.bravetor.opac.igjApp.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.igjApp.domain.dto.IgjResult;
import com.bravetor.opac.igjApp.domain.dto.UserDto;
import com.bravetor.opac.igjApp.service.UserinfoService;
import com.bravetor.opac.service.SystemOptionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class UserinfoServiceImpl implements UserinfoService {

    private static final Logger log = LoggerFactory.getLogger(UserinfoServiceImpl.class);

    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    private SystemOptionService systemOptionService;

    @Override
    public IgjResult<UserDto> getUserInfo(String appId, String userAccessToken) {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        final JSONObject param = new JSONObject()
                .fluentPut("appId", appId)
                .fluentPut("userAccessToken", userAccessToken);

        final HttpEntity<JSONObject> request = new HttpEntity<>(param, headers);

        // The generic type reference binds the data part to UserDto. InitServiceImpl reads the
        // real-name status, mobile, openId, name and ID card from it.
        final ResponseEntity<IgjResult<UserDto>> resu = this.restTemplate.exchange(this.systemOptionService.getOptionValue("igjUri") + "/userInfo/getUserInfo.do", HttpMethod.POST, request, new ParameterizedTypeReference<IgjResult<UserDto>>() {
        });
        log.debug("getUserInfo:" + appId);
        log.debug("getUserInfo:" + resu.getBody());
        return resu.getBody();
    }

    @Override
    public IgjResult<?> notifyLib(String appId, String accessToken, String idCardNo, boolean regStatus) {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // regStatus is sent as a JSON boolean, and doRegister always passes true.
        final JSONObject param = new JSONObject()
                .fluentPut("appId", appId)
                .fluentPut("accessToken", accessToken)
                .fluentPut("idCardNo", idCardNo)
                .fluentPut("regStatus", regStatus);

        final HttpEntity<JSONObject> request = new HttpEntity<>(param, headers);

        // The raw IgjResult type leaves the data part untyped. The caller in doRegister ignores
        // the returned value and only logs exceptions.
        final ResponseEntity<IgjResult> resu = this.restTemplate.exchange("https://citizen-portal.example/api/business/libScene/notifyLib", HttpMethod.POST, request, new ParameterizedTypeReference<IgjResult>() {
        });
        log.debug("notifyLib:" + appId);
        log.debug("notifyLib:" + resu.getBody());
        return resu.getBody();
    }
}
