/*
 * Shared web helpers for a library catalogue. Some trim lists of library codes, locations, facet
 * counts or book types against comma-separated exclusion strings; others fetch activity, map and
 * article data from services whose base URLs come from SystemOptionService. Static helpers take
 * the option service as an argument. The two Weixin services are written into static fields by
 * Spring setters, so static callers such as getPhotoTextList only work after this bean is built.
 * Most remote calls log IO and parse failures and leave the model or map without the fetched keys
 * instead of throwing.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.solr.client.solrj.response.FacetField;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.ModelAndView;

/**
 * 控制器通用方法
 */
@Controller
public class ControllerUtil {

	private static final Logger log = LoggerFactory.getLogger(ControllerUtil.class);
	
	/**
	 * Instance option service used by the request handlers; the static helpers take their own
	 * SystemOptionService argument instead.
	 */
	@Autowired
	public SystemOptionService systemOptionService;
	
	
	/**
	 * Used only by the two handlers that expand URI templates, which encode each placeholder
	 * value; the other calls build raw URLs for Apache HttpClient.
	 */
	private @Autowired RestTemplate restTemplate;
	
	// 静态注入
	private static WeixinReaderService weixinReaderService;
		
	@Autowired
	public void setWeixinReaderService(WeixinReaderService weixinReaderService) {
		// Spring calls this setter on the bean instance, and it copies the service into a static
		// field so the static methods can reach it; until then the field is null.
		ControllerUtil.weixinReaderService = weixinReaderService;
	}
	
	// 静态注入
	private static WeixinAutoReplyRuleService weixinAutoReplyRuleService;
		
	@Autowired
	public void setWeixinAutoReplyRuleService(
			WeixinAutoReplyRuleService weixinAutoReplyRuleService) {
		// Same static-field pattern as the reader service; getPhotoTextList and get_material both
		// read the central library account through this field.
		ControllerUtil.weixinAutoReplyRuleService = weixinAutoReplyRuleService;
	}

	/**
	 * 过滤不管理藏书范围
	 * 
	 * @param libcodeList
	 * @param libcodes
	 */
	public static void reduceLibCode(List<Libcode> libcodeList, String libcodes) {
		// Codes must match exactly, with no trimming, so an option of "A, B" yields " B" and will
		// not remove "B". The list passed in must be mutable, because items are removed in place.
		List<String> toReduceList = Arrays.asList(libcodes.split(","));
		
		// Walking from the end means each removal only shifts elements already visited. For
		// example, with [X, Y, Z] and Y removed at index 1, Z at index 2 has already been checked.
		for (int i = libcodeList.size() - 1; i >= 0; i--) {
			if (toReduceList.contains(libcodeList.get(i).getLibcode())) {
				libcodeList.remove(i);
			}
		}
	}
	
	/**
	 * 过滤不管理藏书范围
	 * 
	 * @param localCodeList
	 * @param localCodes
	 */
	public static void reduceLocalCode(List<Local> localCodeList, String localCodes) {
		// Same exact-match, in-place rule as reduceLibCode, applied to the local code of each
		// location.
		List<String> toReduceList = Arrays.asList(localCodes.split(","));
		
		// Reverse index walk for the same reason as in reduceLibCode: removing at i leaves indexes
		// below i untouched.
		for (int i = localCodeList.size() - 1; i >= 0; i--) {
			if (toReduceList.contains(localCodeList.get(i).getLocalcode())) {
				localCodeList.remove(i);
			}
		}
	}

	/**
	 * 过滤不管理藏书范围
	 * 
	 * @param libcodeList
	 * @param libcodes
	 */
	public static void reduceLibCodeOnListCount(List<FacetField.Count> libcodeList, String libcodes) {
		// Matches on the facet count's name, i.e. the facet value, so Solr facet buckets for
		// excluded libraries drop out of the list.
		List<String> toReduceList = Arrays.asList(libcodes.split(","));
		
		// Reverse walk keeps the remaining indexes valid while removing in place.
		for (int i = libcodeList.size() - 1; i >= 0; i--) {
			if (toReduceList.contains(libcodeList.get(i).getName())) {
				libcodeList.remove(i);
			}
		}
	}
	
	/**
	 * 获取活动
	 * 
	 */
	public static void getActivityCurrentEvent(ModelAndView mav, SystemOptionService systemOptionService, int rows, int offsetNum, String startTime, String endTime) {
		String baseUrl = systemOptionService.getOptionValue("actionUrl");
		// rows and offsetNum are formatted with %s, so 50 and 0 give "...&rows=50&offset=0"; the
		// date filters are appended only when non-blank.
		String url = String.format("%s/mb/mobileApi?cmd=listSearchActions&rows=%s&offset=%s", baseUrl, rows, offsetNum);
		
		if(StringUtils.isNotBlank(startTime)){
			url += "&actStartDate=" + startTime;
		}
		if(StringUtils.isNotBlank(endTime)){
			url += "&actEndDate=" + endTime;
		}
		
		HttpGet httpGet = new HttpGet(url);
		try (CloseableHttpClient httpclient = HttpClients.createDefault();
				CloseableHttpResponse response = httpclient.execute(httpGet);) {
			// Any status other than 200 adds nothing to the model, same as an empty result.
			if (response.getCode() == 200) {
				String content = EntityUtils.toString(response.getEntity());
				ObjectMapper mapper = new ObjectMapper();
				JsonNode node = mapper.readTree(content); 
				JsonNode offsetJson  = node.path("offset");
				JsonNode activitysJson = node.path("data");
				
				// has(0) is true only when "data" is an array with at least one element. A missing
				// node or empty array leaves mav without offset, activitys and actionBaseUrl, so
				// views must tolerate their absence.
				boolean hasChild = activitysJson.has(0);
				if(hasChild){
					// The offset node is rendered as JSON text, so a numeric 20 becomes "20" for
					// the view to use as the next page offset.
					String offset = String.valueOf(offsetJson);
					List<Map<String, Object>> activitys = mapper.readValue(activitysJson.toString(), new TypeReference<List<Map<String, Object>>>() {});
					mav.addObject("offset", offset);
					mav.addObject("activitys", activitys);
					// The view is expected to append each activity's id to this prefix to form a
					// detail link.
					mav.addObject("actionBaseUrl", baseUrl + "/web/integral.do?actionCmd=viewSP&id=");
				}
			}
		} catch (IOException | ParseException e) {
			// Failures are only logged; the model is left as it was before the call.
			log.error("getActivityCurrentEvent error", e);
		}
	}

	/**
	 * 获取首页活动
	 * 
	 */
	@RequestMapping("/getActionInfoList")
	@ResponseBody
	public Object getActionInfoList(@RequestParam(value = "startTime", required = false) String startTime, @RequestParam(value = "endTime", required = false) String endTime,
			@RequestParam(value = "rows", required = true) int rows, @RequestParam(value = "offsetNum", required = true) int offsetNum) {

		Map<String, Object> map = new HashMap<>();
		// The remote call happens only when the option is exactly "1"; otherwise an empty map is
		// returned and serialized as an empty JSON object.
		if("1".equals(systemOptionService.getOptionValue("isEnableIndexActivity"))){
			String baseUrl = systemOptionService.getOptionValue("actionUrl");
			// Same URL building as getActivityCurrentEvent, but the results go into a map for the
			// JSON body instead of a ModelAndView.
			String url = String.format("%s/mb/mobileApi?cmd=listSearchActions&rows=%s&offset=%s", baseUrl, rows, offsetNum);
			
			if(StringUtils.isNotBlank(startTime)){
				url += "&actStartDate=" + startTime;
			}
			if(StringUtils.isNotBlank(endTime)){
				url += "&actEndDate=" + endTime;
			}
			
			HttpGet httpGet = new HttpGet(url);
			try (CloseableHttpClient httpclient = HttpClients.createDefault();
					CloseableHttpResponse response = httpclient.execute(httpGet);) {
				if (response.getCode() == 200) {
					String content = EntityUtils.toString(response.getEntity());
					ObjectMapper mapper = new ObjectMapper();
					JsonNode node = mapper.readTree(content); 
					JsonNode offsetJson  = node.path("offset");
					JsonNode activitysJson = node.path("data");
					
					// Keys are added only when the data array has a first element, so the client
					// sees either all three keys or none.
					boolean hasChild = activitysJson.has(0);
					if(hasChild){
						String offset = String.valueOf(offsetJson);
						List<Map<String, Object>> activitys = mapper.readValue(activitysJson.toString(), new TypeReference<List<Map<String, Object>>>() {});
						map.put("offset", offset);
						map.put("activitys", activitys);
						map.put("actionBaseUrl", baseUrl + "/web/integral.do?actionCmd=viewSP&id=");
					}
				}
			} catch (IOException | ParseException e) {
				log.error("getActionInfoList error", e);
			}
		}
		// Returns an empty map when the feature is off, the status is not 200, the list is empty
		// or an error occurred.
		return map;
	}
	
	
	/**
	 * 获取活动
	 * 
	 */
	public static void getActivityBySearch(ModelAndView mav, SystemOptionService systemOptionService, String encodeSearchCode, int offsetNum) {
	
		String baseUrl = systemOptionService.getOptionValue("actionUrl");
		// Page size is fixed at 10. encodeSearchCode is concatenated as given, so the caller must
		// pass it already URL-encoded.
		HttpGet httpGet = new HttpGet(baseUrl + "/mb/mobileApi?cmd=luceneSearch&rows=10&offset=" + offsetNum + "&searchKey=" + encodeSearchCode);
		try (CloseableHttpClient httpclient = HttpClients.createDefault();
				CloseableHttpResponse response = httpclient.execute(httpGet);) {
			if (response.getCode() == 200) {
				String content = EntityUtils.toString(response.getEntity());
				ObjectMapper mapper = new ObjectMapper();
				JsonNode node = mapper.readTree(content); 
				JsonNode offsetJson  = node.path("offset");
				// The search command returns its list under "actions", not "data" as in the
				// listing calls.
				JsonNode activitysJson = node.path("actions");
				
				boolean hasChild = activitysJson.has(0);
				if(hasChild){
					String offset = String.valueOf(offsetJson);
					List<Map<String, Object>> activitys = mapper.readValue(activitysJson.toString(), new TypeReference<List<Map<String, Object>>>() {});
					mav.addObject("offset", offset);
					mav.addObject("activitys", activitys);
					mav.addObject("actionBaseUrl", baseUrl + "/web/integral.do?actionCmd=viewSP&id=");
				}
			}
		} catch (IOException | ParseException e) {
			log.error(" error", e);
		}
	}
	
	/**
	 * 文献传递地图数据获取
	 * 
	 */
	@RequestMapping("/getLibLocalMap")
	@ResponseBody
	public Object getLibLocalMap() {

		Map<String, Object> map = new HashMap<>();
		// All three conditions must hold before the location service is called: the feature flag
		// is "1", the map key option is non-blank and the location service base URL is non-blank.
		if("1".equals(systemOptionService.getOptionValue("isEnableRemindBMap")) 
				&& StringUtils.isNotBlank(systemOptionService.getOptionValue("bMapApiSecret"))
				&& StringUtils.isNotBlank(systemOptionService.getOptionValue("coordinateOfBravetorCommonServiceUrl"))){
			String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			String urlWithPara = systemOptionService.getOptionValue("coordinateOfBravetorCommonServiceUrl") + "/admin/locationBean/api/getLocationBeanList?globalLibraryCode=" + globalLibraryCode;
			HttpGet httpGet = new HttpGet(urlWithPara);
			try (CloseableHttpClient httpclient = HttpClients.createDefault();
					CloseableHttpResponse response = httpclient.execute(httpGet);) {
				if (response.getCode() == 200) {
					String content = EntityUtils.toString(response.getEntity());
					// The response body is passed through unparsed as a string, so the client must
					// parse the location list itself.
					map.put("bMap", content);
				}
			} catch (IOException | ParseException e) {
				log.error(" error", e);
			}
		}
		// These two options are returned in every case, so the client can tell whether the map is
		// enabled even when bMap is absent.
		map.put("isEnableRemindBMap", systemOptionService.getOptionValue("isEnableRemindBMap"));
		map.put("bMapApiSecret", systemOptionService.getOptionValue("bMapApiSecret"));
		return map;
	}
	
	/**
	 * 获取总馆微信公众号图文信息
	 * @param returnCount 返回条数
	 * @return
	 */
	public static List<Map<String, String>> getPhotoTextList(int returnCount, SystemOptionService systemOptionService) {
		// Returns null when no central account is configured, when no token is obtained, on a
		// non-200 status, when "item" is missing or empty, or on an IO or parse error.
		WxAccount account = weixinAutoReplyRuleService
				.getCentralLibraryAccount();
		if (account == null) {
			log.error("未配置总馆微信公众号信息");
			return null;
		}

		String token = weixinReaderService.getAccessToken(account.getAppId(),
				account.getPasswd(), account.getToken());

		if (token == null) {
			log.error("获取微信公众号token失败");
			return null;
		}

		String postUrl = systemOptionService.getOptionValue("weixinApiUrl") + "/cgi-bin/material/batchget_material?access_token=" + token;

		HttpPost httpPost = new HttpPost(postUrl);
		// 返回了news类型的所有素材
		// offset表示从第offset位开始取count条
		String content = "{\"type\":\"news\",\"offset\":0,\"count\":" + returnCount + "}";

		httpPost.setEntity(new StringEntity(content, ContentType.APPLICATION_JSON));
		try (CloseableHttpClient httpclient = HttpClients.createDefault();
				CloseableHttpResponse response = httpclient.execute(httpPost);) {

			if (response.getCode() == 200) {
				String strContext = EntityUtils.toString(response.getEntity());
				ObjectMapper mapper = new ObjectMapper();
				Map<String, Object> map = mapper.readValue(strContext, Map.class);
				//总馆公众号返回的图文消息列表
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("item");
				if(list != null && list.size() > 0) {
					List<Map<String,String>> listMap = new ArrayList<Map<String,String>>();
					Map<String,String> filterMap = null;
					// Each returned material may hold several articles under content.news_item,
					// and these are flattened into one list.
					for(Map<String, Object> newsMap : list) {
						Map<String, Object> contentMap = (Map<String, Object>) newsMap.get("content");
						if(contentMap != null) {
							List<Map<String, Object>> subList = (List<Map<String, Object>>) contentMap.get("news_item");
							for(Map<String, Object> subMap : subList ) {
								// The size check sits at the top of each inner pass, so once the
								// cap is hit no later material adds anything. With returnCount 3
								// and two materials of two articles each, the result holds the
								// first two articles and the first article of the second material.
								if(listMap.size() == returnCount) break;
								filterMap = new HashMap<String,String>();
								// thumb_media_id, title and url use toString, so they must be
								// present. digest, update_time and author are cast to String and
								// may be null in the map.
								filterMap.put("thumb_media_id", subMap.get("thumb_media_id").toString());
								filterMap.put("title", subMap.get("title").toString());
								filterMap.put("url", subMap.get("url").toString());
								filterMap.put("digest", (String)subMap.get("digest"));
								filterMap.put("update_time", (String)subMap.get("update_time"));
								filterMap.put("author", (String)subMap.get("author"));
								listMap.add(filterMap);
							}
						}
					}
					return listMap;
				}	
			}
		} catch (IOException | ParseException e) {
			log.error(" error", e);
		}
		return null;
	}

	// 活动
	@RequestMapping("/actionlist")
	public ModelAndView actionlist(@RequestParam String start, @RequestParam String end, @RequestParam String return_fmt) {
		ModelAndView mav = new ModelAndView();
		
		// Loads the first 50 activities between start and end into the model; no view name is set
		// on the returned ModelAndView.
		getActivityCurrentEvent(mav, systemOptionService, 50, 0, start, end);
		
		return mav;
	}
	
	
	// 显示微信素材
	@RequestMapping("/wechat/get_material")
	public void get_material(@RequestParam String media_id,		
			HttpServletResponse response) {
		
		WxAccount account = weixinAutoReplyRuleService
				.getCentralLibraryAccount();
		if (account == null) {
			log.error("未配置总馆微信公众号信息");
			return;
		}

		String token = weixinReaderService.getAccessToken(account.getAppId(),
				account.getPasswd(), account.getToken());

		if (token == null) {
			log.error("获取微信公众号token失败");
			return;
		}

		String postUrl = systemOptionService.getOptionValue("weixinApiUrl") + "/cgi-bin/material/get_material?access_token=" + token;

		HttpPost httpPost = new HttpPost(postUrl);
		// The body is built with Jackson's ObjectNode, so media_id is JSON-escaped rather than
		// concatenated into the string.
		ObjectNode body = new ObjectMapper().createObjectNode();
		body.put("media_id", media_id);
		String content = body.toString();

		httpPost.setEntity(new StringEntity(content, ContentType.APPLICATION_JSON));
		try (CloseableHttpClient httpclient = HttpClients.createDefault();
				CloseableHttpResponse resp = httpclient.execute(httpPost);) {

			// 基本流写出到浏览器，响应的内容是图片
			byte[] data = EntityUtils.toByteArray(resp.getEntity());
			// The entity bytes are copied straight to the client whatever the remote status is.
			OutputStream toClient = response.getOutputStream();
			response.setContentType("Image/jpg");
			toClient.write(data);
			// Closing the output stream commits the response, so nothing can be written to it
			// after this point.
			toClient.close();
			
		} catch (IOException e) {
			log.error("show wechat material error, media_id: " + media_id, e);
		}
		
	}

	/**
	 * 防缓存方法(覆盖掉浏览器缓存)
	 * @param res
	 */
	public static void responeNoCacheForPage(HttpServletResponse res) { 
	     res.setHeader("Pragma", "No-cache"); 
	     res.setHeader("Cache-Control", "no-cache"); 
	     res.setDateHeader("Expires", 0); 
	}
	
	/**
	 * 隐藏掉配置中避免显示的文献类型
	 * @param booktypeList
	 * @return
	 */
	public static List<Booktype> filterBookType(SystemOptionService systemOptionService, List<Booktype> booktypeList){
		
		// A blank or unset hideBookTypes option returns the list unchanged.
		if (StringUtils.isNotBlank(systemOptionService.getOptionValue("hideBookTypes"))) {
			List<String> bookTypeExcludes = Arrays.asList(systemOptionService.getOptionValue("hideBookTypes").split(","));
			List<Booktype> rmArr = new ArrayList<Booktype>();
			// Matches are collected first and removed in a second loop, so the list is not changed
			// while it is being indexed.
			for (int i = 0; i < booktypeList.size(); i++) {
				if (bookTypeExcludes.contains(booktypeList.get(i).getTypeNo().toString())) {
					rmArr.add(booktypeList.get(i));
				}
			}
			for (Booktype booktype : rmArr) {
				// remove(Object) relies on Booktype equality and removes the first matching
				// element. The same list instance is mutated and returned.
				booktypeList.remove(booktype);
			}
		}
		return booktypeList;
	}
	
	// 移动客户端根据认证码获取认证公钥
	@RequestMapping("/certificate/pem")
	@ResponseBody
	public String pem(String checkCode) {
		try {
			if (StringUtils.isBlank(checkCode)) {
				return null;
			} else {
				// 证实认证码是否过期
				String substring = checkCode.substring(0, checkCode.length() - 4);
				long sysTime = System.currentTimeMillis();
				long sysSecond = sysTime / 1000;
				long sendSecond = Long.parseLong(substring) / 1000;
				// Codes older than 300 seconds are rejected. For example, a timestamp 400 seconds
				// before now gives 400 > 300, so the method returns null; a wrong suffix is
				// rejected too.
				if ((sysSecond - sendSecond) > 5 * 60 || !"opac".equals(checkCode.substring(checkCode.length() - 4, checkCode.length()))) {
					return null;
				}
			}
		} catch (Exception e) {
			// Any parse or substring failure, such as a non-numeric prefix or a code shorter than
			// four characters, also returns null.
			return null;
		}

		String key = null;
		try {
			Resource resource = new ClassPathResource("pub.key");
			// The public key is read from pub.key on the classpath; if reading fails, the error is
			// logged and null is returned.
			key = RSAUtil.readKey(resource.getInputStream());
		} catch (IOException ioe) {
			log.error("Certification error.", ioe);
		}
		return key;
	}
	
	@RequestMapping("/action/findEnterOrSignCount")
	@ResponseBody
	public String findEnterOrSignCount(HttpServletRequest request, HttpServletResponse response) {
		// Requires a reader in the session under "reader"; the rdid is sent to the activity
		// service.
		Reader reader = (Reader) request.getSession().getAttribute("reader");
		String actionUrl = systemOptionService.getOptionValue("actionUrl");
		
		// The date window is the six months ending today in yyyy-MM-dd. RestTemplate fills the
		// placeholders in order: rdid, start date, end date.
		ResponseEntity<String> resultEntity = restTemplate.getForEntity(actionUrl + "/mb/mobileApi?cmd=findEnterOrSignCount&rdid={rdid}&actStartDate={actStartDate}&actEndDate={actEndDate}", String.class, reader.getRdid(), DateFormatUtils.ISO_DATE_FORMAT.format(org.apache.commons.lang3.time.DateUtils.addMonths(new Date(), -6)), DateFormatUtils.ISO_DATE_FORMAT.format(new Date()));

		log.info("token response:{}", resultEntity.getBody());

		// The remote body is returned to the client unchanged.
		return resultEntity.getBody();
		
	}
	
	@RequestMapping("/opcs/recommendHistory")
	@ResponseBody
	public String recommendHistory(HttpServletRequest request, HttpServletResponse response) {
		
		Reader reader = (Reader) request.getSession().getAttribute("reader");
		String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		String actionUrl = systemOptionService.getOptionValue("purchasingUrl");
		
		// 票据: md5(rdid + 当天日期 + globalLibraryCode)
		String key = reader.getRdid() + DateFormatUtils.ISO_DATE_FORMAT.format(new Date()) + globalLibraryCode;
		log.info("key : " + key);
		key = DigestUtils.md5Hex(key);
		log.info("key : " + key);
		
		// The query start date is whichever of the registration date and start date is earlier.
		// Both must be set on the reader.
		Date endDate = reader.getRegDate().getTime() < reader.getStartDate().getTime() ? reader.getRegDate() : reader.getStartDate();
		
		log.info(actionUrl + "/service/recommendHistory/json?page={}&rows={}&rdid={}&time={}&ticket={}&state={}&startTime={}&endTime={}",
				"1", Integer.MAX_VALUE, reader.getRdid(), DateFormatUtils.ISO_DATE_FORMAT.format(new Date()), key, "", DateFormatUtils.ISO_DATE_FORMAT.format(endDate), DateFormatUtils.ISO_DATE_FORMAT.format(new Date()));
		// Requests page 1 with Integer.MAX_VALUE rows to get the whole history in one page. state
		// is sent empty, and the time parameter is today's date.
		ResponseEntity<String> resultEntity = restTemplate.getForEntity(actionUrl + "/service/recommendHistory/json?page={page}&rows={rows}&rdid={rdid}&time={time}&ticket={ticket}&state={state}&startTime={startTime}&endTime={endTime}",
				String.class, "1", Integer.MAX_VALUE, reader.getRdid(), DateFormatUtils.ISO_DATE_FORMAT.format(new Date()), key, "", DateFormatUtils.ISO_DATE_FORMAT.format(endDate), DateFormatUtils.ISO_DATE_FORMAT.format(new Date()));

		log.info("token response:{}", resultEntity.getBody());

		return resultEntity.getBody();	
		
	}

}
