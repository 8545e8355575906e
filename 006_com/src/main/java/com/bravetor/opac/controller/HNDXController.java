/*
 * Exchanges an external OAuth access token for a locally signed JWT. login calls the user_info
 * endpoint through the injected RestTemplate, reads certificateNum from the JSON reply, and looks
 * up the reader whose rdid equals it. On a match, getResult signs a one-day token with the
 * configured secret and returns it with the reader's id and name. A blank token gives PARAMS_LACK,
 * no match gives VALIDATION_USER_NOTFOUND, and any exception gives EXCEPTION.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.JwtTokenProvider;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.TokenClaims;
import com.bravetor.opac.service.ReaderService;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;

@Controller
@RequestMapping("/hndx")
public class HNDXController {
	private static final Logger log = LoggerFactory.getLogger(HNDXController.class);
	// 调用oauth服务获取登录用户的认证信息
	public static String uri="http://203.0.113.19:31985/oauth2/user_info?access_token=";
	@Autowired
	private RestTemplate restTemplate;

	@Autowired
	private ReaderService  readerService;
	
	/**
	 * Signing key for every JWT issued by getResult, read from the signOn.jwtSecret property.
	 */
	@Value("${signOn.jwtSecret:JWT_SECRET_PLACEHOLDER}")
	private String jwtSecret;

	/**
	 * HNDX-OPAC登录认证,返回用户token令牌
	 */
	@RequestMapping(value = "/getUserInfoByToken",method=RequestMethod.GET)
	@ResponseBody
	public JsonResult login(String token, HttpServletRequest request, HttpServletResponse response) {
		JsonResult<Object> jsonResult =null;
		Reader reader=null;
		try {
			 jsonResult =new JsonResult<Object>();
			log.info("示例单位userToken received");
			if(!StringUtils.isNotBlank(token)) {
				jsonResult.setResultCode(ResultCode.PARAMS_LACK);
				return jsonResult;
			}
			URI url=URI.create(uri+URLEncoder.encode(token, "UTF-8"));
			// A GET with an empty body, and the reply body is mapped to a fastjson JSONObject.
			ResponseEntity<JSONObject> resultEntity =restTemplate.exchange(url, HttpMethod.GET,new HttpEntity(new LinkedMultiValueMap()), JSONObject.class);
			JSONObject userinfo=resultEntity.getBody();
			String certificateNum=userinfo.getString("certificateNum");
			log.info("获取到的证号:"+certificateNum);
			// A blank certificateNum skips the lookup, leaving reader null so the call ends with
			// VALIDATION_USER_NOTFOUND.
			if(org.apache.commons.lang3.StringUtils.isNotBlank(certificateNum)) {
				reader=readerService.getReaderByRdid(certificateNum);;
			}
			if(reader!=null) {
				return getResult(request, reader, jsonResult, null);
				
				
			}
			
		} catch (Exception e) {
			// Any failure in the remote call, the JSON read or the lookup lands here. Only the
			// exception message is logged.
			jsonResult.setResultCode(ResultCode.EXCEPTION);
			log.error("单点认证失败，错误信息:{}", e.getMessage());
			return jsonResult;
		}
		
		jsonResult.setResultCode(ResultCode.VALIDATION_USER_NOTFOUND);
		return jsonResult;
	}
		
	/**
	 * 结果返回
	 */
	public JsonResult<Object> getResult(HttpServletRequest request,Reader reader,JsonResult<Object> jsonResult,String id) {
		// tokenName, tokenPass and rdid all carry the reader id. The claims also record the client
		// IP and expire one day after issue.
		TokenClaims tokenClaims = new TokenClaims();
		tokenClaims.setTokenName(reader.getRdid());
		tokenClaims.setTokenPass(reader.getRdid());
		tokenClaims.setIp(ClientVisitUtils.getRemortIP(request));
		tokenClaims.setRdid(reader.getRdid());
		tokenClaims.setIssuedAt(new Date());
		tokenClaims.setExpiration(DateUtils.addDays(new Date(), 1));
		
		String access_token = new JwtTokenProvider(jwtSecret).createToken(tokenClaims);
		log.info("rdid:" + reader.getRdid());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("rdid",reader.getRdid());
		map.put("name",reader.getRdName());
		map.put("token", access_token);
		// login passes null, so its reply has no id key.
		if(id!=null) {
			map.put("id",id);
		}
		jsonResult.setCode(ResultCode.SUCCESS.val());
		jsonResult.setData(map);
		return jsonResult;
	}

}
