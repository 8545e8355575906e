/*
 * Exchanges a token from an external gateway for a local reader login. The token goes to
 * HfWstRestClient, the reply's ID number is used to find a valid reader through ReaderService, and
 * for a match the method issues a JWT signed with jwtSecret. The JSON reply holds the
 * RSA-encrypted reader id, the name and the token. Any case that yields no ID number or no reader
 * ends as VALIDATION_USER_NOTFOUND.
 */
package com.bravetor.opac.controller.mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.wst.gateway.sdk.constant.SdkConstant;
import com.iflytek.wst.gateway.sdk.model.ApiResponse;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.JwtTokenProvider;
import com.bravetor.opac.common.RSAUtil;
import com.bravetor.opac.common.wst.HfWstRestClient;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.TokenClaims;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/hf/wst")
public class HfWstAppController {

	private static final Logger log = LoggerFactory.getLogger(HfWstAppController.class);

	@Autowired
	private ReaderService readerService;

	@Autowired
	private SystemOptionService systemOptionService;

	//jwt
	@Value("${signOn.jwtSecret:JWT_SECRET_PLACEHOLDER}")
	private String jwtSecret;

	/**
	 * 根据皖事通用户token得到信息
	 * @throws Exception
	 */
	@RequestMapping("/getUserInfoByToken")
	@ResponseBody
	public JsonResult getUserInfoByToken(String token,HttpServletRequest request) throws Exception {
		JsonResult jsonResult = new JsonResult<>();
		// A blank token returns PARAMS_LACK before any remote call is made.
		if(StringUtils.isBlank(token)){
			jsonResult.setResultCode(ResultCode.PARAMS_LACK);
			return jsonResult;
		}
		log.info("wst dologin params received");
        String credentNo = "";
        Reader reader = null;
		// This call sits outside the try block below, so an exception it throws leaves the method
		// instead of becoming an EXCEPTION result.
		ApiResponse response = HfWstRestClient.getInstance().
				getUserInfoByToken(token,"1",null);
		try{
			// A non-200 reply is only logged; credentNo stays empty, so the method falls through
			// to VALIDATION_USER_NOTFOUND.
			if (response.getCode() != 200) {
				log.info("皖事通根据token获取用户信息失败");
				log.info("response.getCode():" + response.getCode());
				log.info("Error description:" + response.getHeaders().get("X-Ca-Error-Message"));
			} else {
				//响应200 OK，获取响应结果
				String result = new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING);
				log.info("wst result:" + result);
				JSONObject jsonObject = JSON.parseObject(result);
				JSONObject data = jsonObject.getJSONObject("data");
				// fastjson getString does a plain key lookup, so this reads a key literally named
				// "perUserVo.credentNo" on data. If data is absent, the NullPointerException is
				// caught below and becomes EXCEPTION.
				credentNo = data.getString("perUserVo.credentNo");
			}
		}catch (Exception ex){
			jsonResult.setResultCode(ResultCode.EXCEPTION);
			log.error("皖事通对接出错：" + ex.getMessage());
			return jsonResult;
		}

        log.info("credentNo:" + credentNo);
        if(StringUtils.isNotBlank(credentNo)){
			List<Reader> list = readerService.getValidReadersByRdCertify(credentNo);
			// When several valid readers share the ID number, the first one the service returns is
			// used.
			if(list != null && list.size() > 0){
				reader = list.get(0);
			}
		}
        if(reader != null){
			// Encrypts the reader id with the key in "pub.key" at 1024 bits; this ciphertext, not
			// the ID number, is returned under "rdid".
			String encryptedCredentNo = RSAUtil.encrypt("pub.key", reader.getRdid(), 1024);
			RSAUtil.encrypt("pub.key", reader.getRdName(), 1024);
			//设置TOKEN
			TokenClaims tokenClaims = new TokenClaims();
			tokenClaims.setTokenName(reader.getRdid());
			tokenClaims.setTokenPass(reader.getRdid());
			// Puts the caller's IP into the token claims next to the reader id.
			tokenClaims.setIp(ClientVisitUtils.getRemortIP(request));
			tokenClaims.setRdid(reader.getRdid());
			tokenClaims.setIssuedAt(new Date());
			// The token expires one day after it is issued.
			tokenClaims.setExpiration(DateUtils.addDays(new Date(), 1));
			String access_token = new JwtTokenProvider(jwtSecret).createToken(tokenClaims);
			log.info("rdid:" + reader.getRdid());
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("rdid",encryptedCredentNo);
			map.put("name",reader.getRdName());
			map.put("token",access_token);
			jsonResult.setCode(ResultCode.SUCCESS.val());
			jsonResult.setData(map);
		}else{
			jsonResult.setResultCode(ResultCode.VALIDATION_USER_NOTFOUND);
		}
		return jsonResult;
	}
}
