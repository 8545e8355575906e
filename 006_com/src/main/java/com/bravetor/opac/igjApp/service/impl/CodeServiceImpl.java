/*
 * Relays authorization-code requests to a remote service as JSON POSTs and returns the parsed
 * IgjResult as received. Every call prefixes its path with the igjUri system option, read anew on
 * each call. All methods share one RestTemplate, which the constructor gives a 15 s connect
 * timeout and a 60 s read timeout. SystemOptionService is field-injected, so the methods work only
 * after Spring has wired the bean.
 */
package com.bravetor.opac.igjApp.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.igjApp.domain.bo.CodeQueryBo;
import com.bravetor.opac.igjApp.domain.dto.ExpiresCodeInfoDto;
import com.bravetor.opac.igjApp.domain.dto.ExpiresUserTokenDto;
import com.bravetor.opac.igjApp.domain.dto.IgjResult;
import com.bravetor.opac.igjApp.service.CodeService;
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
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class CodeServiceImpl implements CodeService {
	private static final Logger log = LoggerFactory.getLogger(CodeServiceImpl.class);

	/**
	 * Shared by all three methods; the constructor swaps in its request factory before any call.
	 */
	private RestTemplate restTemplate = new RestTemplate();

	@Autowired
	private SystemOptionService systemOptionService;

	/**
	 * A timeout surfaces as a RestTemplate exception; no method here catches it, so it reaches the
	 * caller.
	 */
	public CodeServiceImpl() throws Exception{
		SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
		factory.setConnectTimeout(15000);
		factory.setReadTimeout(60000);
		restTemplate.setRequestFactory(factory);
	}

	@Override
	public IgjResult<ExpiresCodeInfoDto> getInitCode(CodeQueryBo codeQueryBo) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		// fastjson copies the bo's bean properties into a JSONObject; the cast holds for a bean,
		// not for a collection or primitive.
		JSONObject param = (JSONObject) JSONObject.toJSON(codeQueryBo);
		HttpEntity<JSONObject> request = new HttpEntity<JSONObject>(param, headers);
		log.debug("getInitCode:"+param);

		// The type reference keeps the nested generic type, so the body converts into
		// IgjResult<ExpiresCodeInfoDto>; a 4xx or 5xx reply throws under the default error
		// handler.
		ResponseEntity<IgjResult<ExpiresCodeInfoDto>> resu = restTemplate.exchange(
				systemOptionService.getOptionValue("igjUri") + "/initCode/getInitCode.do",
				HttpMethod.POST,
				request,
				new ParameterizedTypeReference<IgjResult<ExpiresCodeInfoDto>>() {}
		);
		log.debug("getInitCode:"+resu.getBody());

		return resu.getBody();
	}

	@Override
	public IgjResult<ExpiresCodeInfoDto> getAuthCode(CodeQueryBo codeQueryBo) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		JSONObject param = (JSONObject) JSONObject.toJSON(codeQueryBo);
		HttpEntity<JSONObject> request = new HttpEntity<JSONObject>(param, headers);

		// Same request shape as getInitCode, only the path differs; here the parameters are logged
		// after the call, so a failed request leaves no debug line for them.
		ResponseEntity<IgjResult<ExpiresCodeInfoDto>> resu = restTemplate.exchange(
				systemOptionService.getOptionValue("igjUri") + "/authCode/getAuthCode.do",
				HttpMethod.POST,
				request,
				new ParameterizedTypeReference<IgjResult<ExpiresCodeInfoDto>>() {}
		);
		log.debug("getAuthCode:"+param);
		log.debug("getAuthCode:"+resu.getBody());
		return resu.getBody();
	}

	@Override
	public IgjResult<ExpiresUserTokenDto> checkRequestCode(String appId, String requestCode, String accessToken) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		// Built by hand; fluentPut returns the object itself, so the three keys chain into one
		// expression.
		JSONObject param = new JSONObject()
				.fluentPut("appId", appId)
				.fluentPut("requestCode", requestCode)
				.fluentPut("accessToken", accessToken);
		HttpEntity<JSONObject> request = new HttpEntity<JSONObject>(param, headers);

		// The access token travels in the JSON body, not in an Authorization header.
		ResponseEntity<IgjResult<ExpiresUserTokenDto>> resu = restTemplate.exchange(
				systemOptionService.getOptionValue("igjUri") + "/request/checkRequestCode.do",
				HttpMethod.POST,
				request,
				new ParameterizedTypeReference<IgjResult<ExpiresUserTokenDto>>() {}
		);
		// the access token is kept out of the log
		log.debug("checkRequestCode: appId="+appId+", requestCode="+requestCode);
		log.debug("checkRequestCode:"+resu.getBody());
		return resu.getBody();
	}
}
