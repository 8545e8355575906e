/*
 * A REST client for the platform's token endpoints. Each method posts a JSON body holding the
 * appId plus one token or code to the base address in option "igjUri", read on every call, plus a
 * fixed path. The deserialized IgjResult body is returned without any check, so callers must
 * inspect its code themselves.
 */
package com.bravetor.opac.igjApp.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.igjApp.domain.dto.ExpiresTokenInfoDto;
import com.bravetor.opac.igjApp.domain.dto.IgjResult;
import com.bravetor.opac.igjApp.service.TokenService;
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
public class TokenServiceImpl implements TokenService {

    private static final Logger log = LoggerFactory.getLogger(TokenServiceImpl.class);

    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    private SystemOptionService systemOptionService;

    @Override
    public IgjResult<ExpiresTokenInfoDto> getAccessToken(String appId, String authCode) {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        final JSONObject param = new JSONObject()
                .fluentPut("appId", appId)
                .fluentPut("authCode", authCode);

        final HttpEntity<JSONObject> request = new HttpEntity<>(param, headers);
        // The anonymous ParameterizedTypeReference keeps the generic type, so the data part is
        // bound to ExpiresTokenInfoDto instead of a generic map.
        final ResponseEntity<IgjResult<ExpiresTokenInfoDto>> resu = this.restTemplate.exchange(this.systemOptionService.getOptionValue("igjUri") + "/accessToken/getAccessToken.do", HttpMethod.POST, request, new ParameterizedTypeReference<IgjResult<ExpiresTokenInfoDto>>() {
        });
        log.debug("getAccessToken:" + appId);
        // Only the reply code is logged, not the tokens. An empty body is returned as null.
        log.debug("getAccessToken:" + (resu.getBody() == null ? null : resu.getBody().getCode()));
        return resu.getBody();
    }

    @Override
    public IgjResult<ExpiresTokenInfoDto> refreshAccessToken(String appId, String refreshToken) {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        final JSONObject param = new JSONObject()
                .fluentPut("appId", appId)
                .fluentPut("refreshToken", refreshToken);

        final HttpEntity<JSONObject> request = new HttpEntity<>(param, headers);
        // Same exchange as getAccessToken but against the refresh path, with the refresh token in
        // the body.
        final ResponseEntity<IgjResult<ExpiresTokenInfoDto>> resu = this.restTemplate.exchange(this.systemOptionService.getOptionValue("igjUri") + "/accessToken/refreshAccessToken.do", HttpMethod.POST, request, new ParameterizedTypeReference<IgjResult<ExpiresTokenInfoDto>>() {
        });
        log.debug("refreshAccessToken:" + appId);
        log.debug("refreshAccessToken:" + (resu.getBody() == null ? null : resu.getBody().getCode()));
        return resu.getBody();
    }

    @Override
    public IgjResult<ExpiresTokenInfoDto> checkAccessToken(String appId, String accessToken) {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        final JSONObject param = new JSONObject()
                .fluentPut("appId", appId)
                .fluentPut("accessToken", accessToken);

        final HttpEntity<JSONObject> request = new HttpEntity<>(param, headers);
        // Same exchange against the check path. InitServiceImpl.checkToken reads verifyResult from
        // this reply.
        final ResponseEntity<IgjResult<ExpiresTokenInfoDto>> resu = this.restTemplate.exchange(this.systemOptionService.getOptionValue("igjUri") + "/accessToken/checkAccessToken.do", HttpMethod.POST, request, new ParameterizedTypeReference<IgjResult<ExpiresTokenInfoDto>>() {
        });
        log.debug("checkAccessToken:" + appId);
        log.debug("checkAccessToken:" + (resu.getBody() == null ? null : resu.getBody().getCode()));
        return resu.getBody();
    }
}
