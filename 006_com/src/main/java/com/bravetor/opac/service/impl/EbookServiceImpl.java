/*
 * Looks up e-book resources on several remote HTTP services and returns their answers as objects,
 * maps or JSON strings. Base URLs and switches are read from SystemOptionService on each call, and
 * the metadata methods build on the eResourcesMetaUrl option and keep only the reply's data field.
 * The list methods merge results from cxstarService and afadiService and then renumber ids by
 * position. Most methods catch and log request errors, reporting failure through a null or empty
 * result instead of an exception.
 */
package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bravetor.opac.common.HttpClientUtil;
import com.bravetor.opac.common.HttpUtils;
import com.bravetor.opac.domain.CXEbookData;
import com.bravetor.opac.domain.EBookResources;
import com.bravetor.opac.domain.model.EBookFilter;
import com.bravetor.opac.service.AfadiService;
import com.bravetor.opac.service.CxstarService;
import com.bravetor.opac.service.EbookService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class EbookServiceImpl implements EbookService {

	private static Logger log = LoggerFactory.getLogger(EbookServiceImpl.class);


	/**
	 * Source of the configurable values read here: opac2ebookUrl, eResourcesMetaUrl,
	 * GLOBAL_LIBRARY_CODE and anHuiSearchMethodSelect.
	 */
	@Autowired
	public SystemOptionService systemOptionService;

	@Autowired
	public CxstarService cxstarService;
	@Autowired
	public AfadiService afadiService;
	/**
	 * Used only by getAnHuiEbooks; the other HTTP calls build their own clients.
	 */
	@Autowired
	public RestTemplate restTemplate;


	/**
	 * Queries the opac2ebookUrl endpoint for one title and returns its str and bookurl. It returns
	 * null when comid or enc is blank, the request throws, the reply cannot be parsed or str is
	 * -1. Only non-blank search fields are appended to the query string, in the fixed order isbn,
	 * bookName, author, ecode, each as given.
	 */
	@Override
	public CXEbookData getCXEbook(String comid, String enc, String isbn, String bookName, String author, String ecode) {
		//判断配置信息是否对用
		if (StringUtils.isBlank(comid) || StringUtils.isBlank(enc)) {
			log.info("超星电子书对接：comid或enc为空");
			return null;
		}
		//doGet(bsUrl, param)接口所用参数
		String bsUrl = systemOptionService.getOptionValue("opac2ebookUrl"); // the e-book lookup (opac2ebook.jsp)
		String param = "comid=" + comid + "&enc=" + enc;
		if (!StringUtils.isBlank(isbn)) {
			param += "&isbn=" + isbn;
		}
		if (!StringUtils.isBlank(bookName)) {
			param += "&bookName=" + bookName;
		}
		if (!StringUtils.isBlank(author)) {
			param += "&author=" + author;
		}
		if (!StringUtils.isBlank(ecode)) {
			param += "&ecode=" + ecode;
		}
		//请求接口
		String resultJsonStr = null;
		try {
			HttpClientUtil httpClientUtil = new HttpClientUtil();
			resultJsonStr = httpClientUtil.doGet(bsUrl, param);
		} catch (Exception e) {
			log.info("超星电子书接口调用失败,url:" + bsUrl + "param:" + param);
			return null;
		}
		// The result echoes the caller's isbn, bookName and author rather than values taken from
		// the reply.
		CXEbookData cxEbookData = new CXEbookData();
		cxEbookData.setIsbn(isbn);
		cxEbookData.setBookName(bookName);
		cxEbookData.setAuthor(author);
		//结果类型转换
		try {
			// Strips a JSONP wrapper by keeping everything after the first '(' and dropping the
			// last character, whatever it is, so cb({"str":1}) becomes {"str":1}.
			if (resultJsonStr.indexOf("(") >= 0) {
				resultJsonStr = resultJsonStr.substring(resultJsonStr.indexOf("(") + 1, resultJsonStr.length() - 1);
			}
			JSONObject object = JSONObject.fromObject(resultJsonStr);
			// A reply without str throws here and ends in the catch with null; -1 returns null,
			// and any other value returns the filled object.
			int str = object.getInt("str");
			if (str == -1) {
				return null;
			} else {
				cxEbookData.setStr(object.getInt("str"));
				cxEbookData.setBookurl(object.getString("bookurl"));
				return cxEbookData;
			}
		} catch (Exception e) {
			log.info("超星电子书接口返回json转化出错");
			return null;
		}
	}

	/**
	 * Posts jsonParam as a UTF-8 form body to url and returns the response body. It returns an
	 * empty string when the status is neither 200 nor a redirect, when a redirect has no location
	 * header, or when the request throws. Each value is cast to String, so the map must hold only
	 * String values.
	 */
	@Override
	public String getResContent(String url, Map<String, Object> jsonParam) {
		//参数
		String entityStr = "";
		// Both timeouts are in milliseconds and are applied to the first request only; the
		// redirected request is built without this config.
		int socketTimeout = 5000;
		int connectTimeout = 5000;
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		Iterator<Map.Entry<String, Object>> it = jsonParam.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			nameValuePairs.add(new BasicNameValuePair(entry.getKey(), (String) entry.getValue()));
		}
		CloseableHttpClient httpClient;
		// Only when GLOBAL_LIBRARY_CODE equals this configured code is the client routed through a
		// fixed HTTP proxy; every other library connects directly.
		if ("EGD0755036".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
			HttpHost proxy = new HttpHost("proxy.corp.example", 8080);
			DefaultProxyRoutePlanner routePlanner = new DefaultProxyRoutePlanner(proxy);
			httpClient = HttpClients.custom().setRoutePlanner(routePlanner).build();
		} else {
			httpClient = HttpClients.createDefault();
		}
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(socketTimeout).setConnectTimeout(connectTimeout).build();//设置请求和传输超时时间
		HttpPost httpPost = new HttpPost(url);
		httpPost.setConfig(requestConfig);
		try {
			HttpEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			httpPost.setEntity(reqEntity);
			CloseableHttpResponse res = httpClient.execute(httpPost);
			try {
				int statusCode = res.getStatusLine().getStatusCode();
				switch (statusCode) {
					// A redirect is followed once by hand: the same form entity is re-posted to
					// the location value, and whatever the second response carries is read as the
					// body without checking its status.
					case HttpStatus.SC_MOVED_TEMPORARILY:// 302
					case HttpStatus.SC_MOVED_PERMANENTLY:// 301
					case HttpStatus.SC_SEE_OTHER:// 303
					case HttpStatus.SC_TEMPORARY_REDIRECT:// 307
						Header header = res.getLastHeader("location");
						if (header != null) {
							String newuri = header.getValue();
							if (newuri == null || newuri.equals(""))
								newuri = "/";
							httpPost = new HttpPost(newuri);
							httpPost.setEntity(reqEntity);
							// The first response is closed before the client is reused, so its
							// connection is released; the finally block then closes the second
							// response now held in res.
							res.close();
							res = httpClient.execute(httpPost);
							HttpEntity entity = res.getEntity();
							entityStr = EntityUtils.toString(entity, "UTF-8");
						}
						break;
					case HttpStatus.SC_OK:
						HttpEntity entity = res.getEntity();
						entityStr = EntityUtils.toString(entity, "UTF-8");
						break;
					default:
						log.info("调用接口出错: statusCode=" + statusCode);
						break;
				}
			} catch (Exception e) {
				log.error(e.getMessage());
			} finally {
				if (null != res) {
					try {
						res.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		} finally {
			// A new client is created on each call and closed here, so calls share no connection
			// pool.
			if (null != httpClient) {
				try {
					httpClient.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return entityStr;
	}

	/**
	 * GETs eResourcesMetaUrl + /collectionFilterList and returns only the reply's data field
	 * re-serialised as JSON, or null for a blank reply or any error; a reply with no data field
	 * gives the string "null".
	 */
	@Override
	public String getCollectionFilterList() {
		String eResHost = systemOptionService.getOptionValue("eResourcesMetaUrl");

		String filterListUrl = eResHost + "/collectionFilterList";
		log.info("method: getCollectionFilterList, request uri:{}", filterListUrl);
		String resultStr = null;
		try {
			String data = HttpUtils.doGet(filterListUrl, null, null);
			if (StringUtils.isNotBlank(data)) {
				log.info("返回数据: {}", data);
				Map dataMap = JSON.parseObject(data, Map.class);
				resultStr = JSON.toJSONString(dataMap.get("data"));
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		log.debug("CollectionFilterList from ebook dep: {}", resultStr);
		return resultStr;
	}

	/**
	 * POSTs page, limit and the fields of eBookFilter, as fastjson serialises them, to
	 * /getCollectionList and returns the reply's data field as JSON, or null on a blank reply or
	 * an error.
	 */
	@Override
	public String getCollectionList(EBookFilter eBookFilter, String page, String limit) {
		String eResHost = systemOptionService.getOptionValue("eResourcesMetaUrl");

		String collectionListUrl = eResHost + "/getCollectionList";
		log.info("method: getCollectionList, request uri:{}", collectionListUrl);
		String resultStr = null;
		try {
			Map<String, String> filterParamMap = JSON.parseObject(JSON.toJSONString(eBookFilter), Map.class);
			Map<String, String> reqMap = new HashMap<>();
			reqMap.put("page", page);
			reqMap.put("limit", limit);
			// Filter fields are merged after page and limit, so a filter field with either name
			// would replace the caller's value.
			reqMap.putAll(filterParamMap);
			log.info("request params: {}", JSON.toJSONString(reqMap));
			String data = HttpUtils.doPost(collectionListUrl, null, null, reqMap);

			if (StringUtils.isNotBlank(data)) {
				log.info("返回数据: {}", data);
				Map dataMap = JSON.parseObject(data, Map.class);
				resultStr = JSON.toJSONString(dataMap.get("data"));
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return resultStr;
	}

	/**
	 * 获取本馆电子书信息
	 */
	@Override
	public String getLocalEbookByIsbnArr(List<String> isbnArra) {
		// Posts the ISBN list as a JSON array body to /search/getResourceByISBN; an empty list
		// returns null without making a request.
		if (isbnArra.size() <= 0) {
			return null;
		}

		String eResHost = systemOptionService.getOptionValue("eResourcesMetaUrl");

		String localEbookUrl = eResHost + "/search/getResourceByISBN";
		log.info("method: getLocalEbookByIsbnArr, request uri:{}", localEbookUrl);
		String rss = null;
		try {
			log.info("request params: {}", JSON.toJSONString(isbnArra));
			Map<String, String> reqHeader = new HashMap<>();
			reqHeader.put("content-type", "application/json");
			// The list is serialised as a JSON array and sent as the body, with a JSON content type.
			String data = HttpUtils.doPost(localEbookUrl, reqHeader, null, JSON.toJSONString(isbnArra));

			if (StringUtils.isNotBlank(data)) {
				log.info("返回数据: {}", data);
				// Expects a reply shaped {data:{records:[...]}} and returns just the records array
				// as a JSON string; a reply lacking either level throws, is logged, and leaves
				// null.
				rss = JSONObject.fromObject(data).getJSONObject("data").getJSONArray("records").toString();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return rss;
	}

	/**
	 * POSTs id and isLocal as form parameters to /collectionDetail and returns the reply's data
	 * field as JSON, or null on a blank reply or an error; isLocal is passed on as a string
	 * without checking.
	 */
	@Override
	public String getResourceDetail(String id, String isLocal) {
		String eResHost = systemOptionService.getOptionValue("eResourcesMetaUrl");

		String resourceDetailUrl = eResHost + "/collectionDetail";
		log.info("method: getResourceDetail, request uri:{}", resourceDetailUrl);
		String rss = null;
		try {
			log.info("request params: id={}, isLocal={}", id, isLocal);
			Map<String, String> reqParams = new HashMap<>();
			reqParams.put("id", id);
			reqParams.put("isLocal", isLocal);

			String data = HttpUtils.doPost(resourceDetailUrl, null, null, reqParams);

			if (StringUtils.isNotBlank(data)) {
				log.info("返回数据: {}", data);
				Map dataMap = JSON.parseObject(data, Map.class);
				rss = JSON.toJSONString(dataMap.get("data"));
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return rss;
	}

	/**
	 * Manual entry point that calls getLocalEbookByIsbnArr with a one-item list on an instance
	 * created outside Spring and prints the result.
	 */
	public static void main(String[] args) {
		List<String> list = new ArrayList<>();
		list.add("7801266706");

		System.out.println("=============>" + new EbookServiceImpl().getLocalEbookByIsbnArr(list));
	}

	/**
	 * Appends the cxstarService results and then the afadiService results for the same title and
	 * isbn, skipping a source that returns null. Ids are then overwritten with list positions, so
	 * 2 and 3 hits get ids 0 to 4 in that order.
	 */
	@Override
	public List<EBookResources> getEBookList(String title, String isbn) {
		List<EBookResources> ebookList = new ArrayList<>();

		List<EBookResources> cxList = cxstarService.getEbookResources(title, isbn);
		if (cxList != null) {
			ebookList.addAll(cxList);
		}
		List<EBookResources> afdList = afadiService.getEBookByIsbnAndTitle(title, isbn);
		if (afdList != null) {
			ebookList.addAll(afdList);
		}
		for (int i = 0; i < ebookList.size(); i++) {
			ebookList.get(i).setId(i);
		}
		return ebookList;
	}

	/**
	 * Searches both sources by title alone and keeps at most 3 cxstarService hits. afadiService
	 * hits are all kept when there are fewer than 3; otherwise they fill the list up to 6 items.
	 * Example: 5 cx hits and 10 afadi hits give 3 + min(10, 6 - 3) = 6; 1 cx hit and 10 afadi hits
	 * give 1 + 5 = 6; 0 cx hits and 2 afadi hits give 2.
	 */
	@Override
	public List<EBookResources> getSameNameEbookList(String title) {
		List<EBookResources> ebookList = new ArrayList<>();

		List<EBookResources> cxList = cxstarService.getEbookResources(title, "");
		if (cxList != null) {
			if (cxList.size() < 3) {
				ebookList.addAll(cxList);
			} else {
				for (int i = 0; i < 3; i++) {
					ebookList.add(cxList.get(i));
				}
			}
		}
		List<EBookResources> afdList = afadiService.getEBookByTitle(title);
		if (afdList != null) {
			if (afdList.size() < 3) {
				ebookList.addAll(afdList);
			} else {
				int max = Math.min(afdList.size(), 6 - ebookList.size());
				for (int i = 0; i < max; i++) {
					ebookList.add(afdList.get(i));
				}
			}
		}


		for (int i = 0; i < ebookList.size(); i++) {
			ebookList.get(i).setId(i);
		}
		return ebookList;
	}

	/**
	 * Uses the same merge and position renumbering as getEBookList, but draws on each source's
	 * related-book lookup for the title.
	 */
	@Override
	public List<EBookResources> getRecommendEBookList(String title) {
		List<EBookResources> ebookList = new ArrayList<>();

		List<EBookResources> cxList = cxstarService.getRelatedEbook(title);
		if (cxList != null) {
			ebookList.addAll(cxList);
		}
		List<EBookResources> afdList = afadiService.getRelatedEBookByTitle(title);
		if (afdList != null) {
			ebookList.addAll(afdList);
		}
		for (int i = 0; i < ebookList.size(); i++) {
			ebookList.get(i).setId(i);
		}
		return ebookList;
	}

	/**
	 * @param isbn
	 * @return java.lang.String
	 * @see 调用电子盲文资源接口，通过isbn获取电子书报刊URL
	 */
	@Override
	public String getEBookUrlByISBN(String isbn) {

		// Returns the URL field of the service's JSON reply. It returns an empty string when the
		// status is not 200, the body is null or the request fails; a reply without URL gives
		// null.
		String url = "";
		String str_utf8 = null;
		try {
			// The ISBN is encoded as UTF-8 so that characters such as spaces or & cannot break the
			// query string.
			str_utf8 = URLEncoder.encode(isbn,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		GetMethod method = new GetMethod("http://10.1.133.167/API/EBrailleInterface.ashx?requestType=GetEBrailleByISBN&ISBN=" + str_utf8);
		HttpClient client = new HttpClient();
		//设置连接超时3秒
		HttpConnectionManagerParams params = new HttpConnectionManagerParams();
		// The connect timeout is 3 seconds and the read timeout 5 seconds, both set on this
		// client's own connection manager.
		params.setConnectionTimeout(3000);
		params.setSoTimeout(5000);
		client.getHttpConnectionManager().setParams(params);
		int status = 0;
		String content = null;
		try {
			status = client.executeMethod(method);
			if (status == HttpStatus.SC_OK) {
				String result = method.getResponseBodyAsString();
				if (result != null) {
					com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
					url = jsonObject.getString("URL");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// abort and then releaseConnection run on every path, on success and on failure alike.
			method.abort();
			method.releaseConnection();
		}
		return url;
	}


	/**
	 * Searches the remote catalogue for several terms in one POST and returns a map holding code
	 * and, for each term with at least one hit, that term's result array. A null or empty search
	 * returns code 500 with a message and sends no request; a reply whose code is not "200"
	 * returns an empty map.
	 */
	@Override
	public Map<String, Object> getAnHuiEbooks(String search) {
		Map<String, Object> map = new HashMap<>();
		if (search == null || search.isEmpty()) {
			map.put("code", 500);
			map.put("msg", "参数值为空，请检查。");
			return map;
		}
		String url = "https://dulianti.ggwh.net/api-dris/web/publicAPI/searcher/resource/pc_pass/qrySearchValuePage";
		HttpHeaders headers = new HttpHeaders();
		//设置请求内容类型
		headers.setContentType(MediaType.APPLICATION_JSON);
		//设置请求体内容
		com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
		// The first character of search is dropped, the rest is split on commas and duplicates are
		// removed, so ",a,b,a" becomes [a, b]; each term is later read back as a key of data.
		String[] newArr = Arrays.stream(search.substring(1).split(",")).distinct().toArray(String[]::new);
		param.put("organizationId", "YOUR_ORGANIZATION_ID");
		param.put("standard", "ms_ebook");
		param.put("sort", "");
		param.put("terminal", "网页端");

		// The option value "2" searches by ISBN; any other value, including none, searches by
		// title.
		if("2".equals(systemOptionService.getOptionValue("anHuiSearchMethodSelect"))){
			param.put("catalogKey", "ISBN");
		}else{
			param.put("catalogKey", "title");
		}

		// Only the first page, of at most 10 results, is requested.
		param.put("pageNum", "1");
		param.put("pageSize", "10");
		param.put("catalogValueList", newArr);

		org.springframework.http.HttpEntity<com.alibaba.fastjson.JSONObject> request = new org.springframework.http.HttpEntity<>(param, headers);
		ResponseEntity<com.alibaba.fastjson.JSONObject> Resu = restTemplate.exchange(url, HttpMethod.POST, request, com.alibaba.fastjson.JSONObject.class);

		com.alibaba.fastjson.JSONObject body = Resu.getBody();
		if (body.getString("code").equals("200")) {
			map.put("code", 200);
			com.alibaba.fastjson.JSONObject data = body.getJSONObject("data");
			JSONArray result;
			for (String s : newArr) {
				result = data.getJSONObject(s).getJSONArray("result");
				// Terms with an empty result array are left out, so callers test for the key
				// rather than for an empty list.
				if (result.size() > 0) {
					map.put(s, result);
				}
			}
			return map;
		}
		return map;
	}

}
