/*
 * Relays book searches to an external e-book service (畅想之星) whose endpoint and credentials sit in
 * system options. Each search endpoint reads isEnableCxStartConfig and cxStartConfig, and
 * continues only when the flag is "1" and the config is a non-empty JSON object. It then passes
 * uri, appId and key, plus pinstRuid or packageId where needed, together with the request values
 * to CxstarService. Otherwise it returns an empty string. Class-level @ResponseBody makes every
 * returned string the raw response body.
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.service.CxstarService;
import com.bravetor.opac.service.SystemOptionService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 畅想之星相关接口
 * 
 */
@Controller
@RequestMapping(value = "/cxStart")
@ResponseBody
public class JsonCxStartController {
	@Autowired
	private CxstarService cxstarService;
	@Autowired
	private SystemOptionService systemOptionService;
	
	
	/**
	 * searchType defaults to ISBN, page to 1 and size to 10. The service reply is returned as it
	 * comes.
	 */
	@RequestMapping(value = "/getSearchList")
	public String vaildateRdCentify(
			@RequestParam(value = "searchWord", required = true) String searchWord,
			@RequestParam(value = "searchType", required = false, defaultValue = "ISBN") String searchType,
			@RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
			@RequestParam(value = "size", required = false, defaultValue = "10") Integer size
			) {
		//畅想之星相关配置
		String isEnableCxStartConfig = systemOptionService.getOptionValue("isEnableCxStartConfig");//畅想之星配置是否开启；1-开启；0-关闭；
		String cxStartConfig = systemOptionService.getOptionValue("cxStartConfig");//畅想之星相关配置
		// The option is parsed once for the emptiness test and again for use. Malformed JSON makes
		// parseObject throw, so the request fails instead of returning "".
		if (StringUtils.equals("1", isEnableCxStartConfig) && StringUtils.isNotBlank(cxStartConfig)
				&& !JSONObject.parseObject(cxStartConfig).isEmpty()) {
			JSONObject cxStart = JSONObject.parseObject(cxStartConfig);
			return cxstarService.GetSearchList(cxStart.getString("uri"),cxStart.getString("appId"),cxStart.getString("pinstRuid"),cxStart.getString("key"), searchType, searchWord, page, size);
		} else {
			return "";
		}
		
	}
	/**
	 * When omitted, isbn and title default to the literal words ISBN and title, and these are
	 * passed on as search values.
	 */
	@RequestMapping(value = "/getSearchListNew")
	public String vaildateRdCentifyNew(
			@RequestParam(value = "isbn", required = false, defaultValue = "ISBN") String isbn,
			@RequestParam(value = "title", required = false, defaultValue = "title") String title,
			@RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
			@RequestParam(value = "size", required = false, defaultValue = "10") Integer size
			) {
		//畅想之星相关配置
		String isEnableCxStartConfig = systemOptionService.getOptionValue("isEnableCxStartConfig");//畅想之星配置是否开启；1-开启；0-关闭；
		String cxStartConfig = systemOptionService.getOptionValue("cxStartConfig");//畅想之星相关配置
		if (StringUtils.equals("1", isEnableCxStartConfig) && StringUtils.isNotBlank(cxStartConfig)
				&& !JSONObject.parseObject(cxStartConfig).isEmpty()) {
			JSONObject cxStart = JSONObject.parseObject(cxStartConfig);
			return cxstarService.getSearchListNew(cxStart.getString("uri"),cxStart.getString("appId"),cxStart.getString("key"), isbn, title, page, size);
		} else {
			return "";
		}
		
	}
	
	/**
	 * Same gate as the other endpoints, but page is a String here and the config's packageId is
	 * forwarded to limit results to that package.
	 */
	@RequestMapping(value = "/getApiBookPackage")
	public String vailBookPackageRdCentifyNew(
			@RequestParam(value = "bookType", required = false, defaultValue = "All") String bookType,//图书类型
			@RequestParam(value = "searchType", required = false, defaultValue = "ISBN") String searchType,//查询类型（是按照题名还是作者等等）
			@RequestParam(value = "keyword", required = false, defaultValue = "") String keyword,//查询词
			@RequestParam(value = "page", required = false, defaultValue = "1") String page
	) {
		//畅想之星相关配置
		String isEnableCxStartConfig = systemOptionService.getOptionValue("isEnableCxStartConfig");//畅想之星配置是否开启；1-开启；0-关闭；
		String cxStartConfig = systemOptionService.getOptionValue("cxStartConfig");//畅想之星相关配置
		if (StringUtils.equals("1", isEnableCxStartConfig) && StringUtils.isNotBlank(cxStartConfig)
				&& !JSONObject.parseObject(cxStartConfig).isEmpty()) {
			JSONObject cxStart = JSONObject.parseObject(cxStartConfig);
			return cxstarService.getApiBookPackageList(cxStart.getString("uri"),
					cxStart.getString("appId"), cxStart.getString("key"),
					bookType,searchType,keyword,page,cxStart.getString("packageId"));
		} else {
			return "";
		}
		
	}

	/**
	 * This overload shares its Java name with the /getSearchListNew handler. The two differ only
	 * by parameter types and mapping, and this one forwards no packageId.
	 */
	@RequestMapping(value = "/getApiBookList")
	public String vaildateRdCentifyNew(
			@RequestParam(value = "bookType", required = false, defaultValue = "All") String bookType,//图书类型
			@RequestParam(value = "searchType", required = false, defaultValue = "ISBN") String searchType,//查询类型（是按照题名还是作者等等）
			@RequestParam(value = "keyword", required = false, defaultValue = "") String keyword,//查询词
			@RequestParam(value = "page", required = false, defaultValue = "1") String page
	) {
		//畅想之星相关配置
		String isEnableCxStartConfig = systemOptionService.getOptionValue("isEnableCxStartConfig");//畅想之星配置是否开启；1-开启；0-关闭；
		String cxStartConfig = systemOptionService.getOptionValue("cxStartConfig");//畅想之星相关配置
		if (StringUtils.equals("1", isEnableCxStartConfig) && StringUtils.isNotBlank(cxStartConfig)
				&& !JSONObject.parseObject(cxStartConfig).isEmpty()) {
			JSONObject cxStart = JSONObject.parseObject(cxStartConfig);
			return cxstarService.getApiBookList(cxStart.getString("uri"),
					cxStart.getString("appId"), cxStart.getString("key"),
					bookType,searchType,keyword,page);
		} else {
			return "";
		}
	}

	/**
	 * No configuration check: targetUrl goes straight to the service, whatever the enable flag
	 * says.
	 */
	@RequestMapping(value = "/getRedirectUrl")
	public String getRedirectUrl(
				@RequestParam(value = "targetUrl", required = true) String targetUrl
				) {
		return cxstarService.getRedirectUrl(targetUrl);
	}
}
