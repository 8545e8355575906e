/*
 * Signs a reader in from an external mobile app. login shows a page that carries the target page
 * along. doLogin trades the app's token for the user's certificate number through WstRestClient,
 * then matches that number to a valid library reader. A match is stored in the session as
 * mobileReader; any failure along the way only logs and leaves the session untouched. Both
 * handlers render a view whatever the outcome.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.wst.gateway.sdk.constant.SdkConstant;
import com.iflytek.wst.gateway.sdk.model.ApiResponse;
import com.bravetor.opac.common.WstRestClient;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 皖事通App对接
 *
 */
@Controller
@RequestMapping(value = "/wst")
public class WstAppController {
	private static final Logger log = LoggerFactory
			.getLogger(WstAppController.class);

	@Autowired
	private ReaderService readerService;

	@Autowired
	private SystemOptionService systemOptionService;

	@RequestMapping(value = "/login")
	public ModelAndView login(String page, HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("wst_login");
		log.info("wst login...");

		// The requested page is handed to the view as-is so it can be carried on after login.
		mav.addObject("page", page);
		return mav;
	}

	@RequestMapping(value = "/dologin")
	public ModelAndView doLogin(String token, HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("spaceNew_wst");
		// A bound token that is blank falls back to the raw request parameter of the same name.
		if (StringUtils.isBlank(token)) {
			token = request.getParameter("token");
		}
		log.info("wst dologin params,token:" + token);
		String credentNo = "";
		Reader reader = null;
		ApiResponse response = WstRestClient.getInstance().getUserInfoByToken(
				token, "1", null);
		try {
			// A non-200 code only logs the gateway's error header; credentNo stays empty, so no
			// reader is looked up.
			if (response.getCode() != 200) {
				log.info("皖事通根据token获取用户信息失败");
				log.info("response.getCode():" + response.getCode());
				log.info("Error description:"
						+ response.getHeaders().get("X-Ca-Error-Message"));
			} else {
				// The body is decoded with the SDK's own charset before parsing; a missing data
				// object or any other parse failure is caught below and also leaves credentNo
				// empty.
				String result = new String(response.getBody(),
						SdkConstant.CLOUDAPI_ENCODING);
				log.info("wst result:" + result);

				JSONObject jsonObject = JSON.parseObject(result);
				JSONObject data = jsonObject.getJSONObject("data");
				credentNo = data.getString("perUserVo.credentNo");
			}

		} catch (Exception ex) {
			log.info("皖事通对接出错：" + ex.getMessage());
			ex.printStackTrace();
		}
		log.info("credentNo:" + credentNo);
		// When several valid readers hold this certificate number, only the first one is used.
		if (StringUtils.isNotBlank(credentNo)) {
			List<Reader> list = readerService
					.getValidReadersByRdCertify(credentNo);
			if (list != null && list.size() > 0) {
				reader = list.get(0);
			}
		}

		if (reader != null) {
			log.info("rdid:" + reader.getRdid());
			HttpSession session = request.getSession();
			session.setAttribute("mobileReader", reader);
		}
		// The same view is returned whether or not a reader was signed in; only the session
		// attribute differs.
		return mav;
	}

	private String getResultString(ApiResponse response) throws IOException {
		StringBuilder result = new StringBuilder();
		result.append("Response from backend server").append("\n").append("\n");
		result.append("ResultCode:").append("\n").append(response.getCode())
				.append("\n").append("\n");
		if (response.getCode() != 200) {
			Object errorDesc = response.getHeaders().get("X-Ca-Error-Message");
			result.append("Error description:").append(errorDesc).append("\n")
					.append("\n");
		}
		result.append("ResultBody:")
				.append("\n")
				.append(response.getBody() == null ? "null" : new String(
						response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
		return result.toString();
	}
}
