/*
 * Sends a caller-built SOAP body to the remote library service and turns the XML reply into a JSON
 * array string. The endpoint is the "fsLibUrl" system option followed by the operation name. Basic
 * authorization is built from the account, the password and a per-operation auth code, also read
 * from system options. Any non-200 status, blank body, exception or unparseable reply ends in
 * null. Otherwise each ns:return element becomes one map in the JSON array. Each call opens and
 * closes its own HTTP client, and the only shared state is the injected SystemOptionService.
 */
package com.bravetor.opac.thirdservice.gft.utils;

import com.alipay.api.internal.util.codec.Base64;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.thirdservice.gft.controller.ReaderGFTController;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.codec.Charsets;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@Component
public class FsInterfaceInvoker {

	private static Logger log = LoggerFactory.getLogger(ReaderGFTController.class);
	@Autowired
	private SystemOptionService systemOptionService;

	/**
	 * For example, method "readerAuthByKey" posts to fsLibUrl + "readerAuthByKey" and reads the
	 * auth code from the option named "readerAuthByKey".
	 */
	public String getJsonData(String reqParam, String method) {

		// 链接主机超时时间（单位：毫秒）
		int socketTimeout = 30 * 1000;
		// 链接超时时间（单位：毫秒）
		int connectTimeout = 30 * 1000;

		// The SOAPAction header is sent with this empty value.
		String soapAction = "";
		String fsAccount = "YOUR_FS_ACCOUNT";
		String fspw = "YOUR_FS_PASSWORD";
		String url = "";
		String authCode = "";

		// 接口的url,根据method不同去不同的url地址调用
		url = systemOptionService.getOptionValue("fsLibUrl") + method;
		// 该接口对应的授权码
		authCode = systemOptionService.getOptionValue(method);

		log.info("调用佛山接口URL: " + url);
		log.info("fsAccount == " + fsAccount);
		// 计算Authorization
		String encodeStr = new String(Base64.encodeBase64((fsAccount + ":" + fspw + ":" + authCode).getBytes()), Charsets.US_ASCII);
		String authorization = "Basic " + encodeStr;

		// 拼接固定的head和尾部，拼接封装成完整的body参数
		String soapParamPrefix = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:impl=\"http://impl.services.webservice.ilas.com\"><soap:Header/><soap:Body>";
		String soapParamSuffix = "</soap:Body></soap:Envelope>";
		String soapParam = soapParamPrefix + reqParam + soapParamSuffix;

		StringEntity reqEntity = new StringEntity(soapParam, Charset.forName("UTF-8"));
		String entityStr = "";
		CloseableHttpClient httpClient = HttpClients.createDefault();
		try {
			// 打开连接
			HttpPost httpPost = new HttpPost(url);
			// 设定请求连接参数
			RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(socketTimeout).setConnectTimeout(connectTimeout).build();
			httpPost.setConfig(requestConfig);

			// 请求入参
			httpPost.setEntity(reqEntity);
			// 设置请求头的各个字段
			httpPost.setHeader("Authorization", authorization);
			httpPost.setHeader("Content-type", "text/html; charset=utf-8");
			httpPost.setHeader("Accept", "text/html");
			httpPost.setHeader("SOAPAction", soapAction);

			// 请求结果返回
			CloseableHttpResponse res = httpClient.execute(httpPost);
			try {
				log.info("接口返回的状态码status-->" + res.getStatusLine().getStatusCode());
				// Returning here still runs the inner finally, which closes the response, and the
				// outer finally, which closes the client.
				if (res.getStatusLine().getStatusCode() != 200) { // 非200请求，异常
					JSONObject jo = new JSONObject();
					jo.put("stateCode", -1);
					jo.put("msg", "错误:" + res.getStatusLine().getStatusCode());
					log.error(jo.toString());
					entityStr = null;
					return entityStr;
				}
				// 接收结果
				HttpEntity entity = res.getEntity();
				entityStr = EntityUtils.toString(entity, "UTF-8");
				// 判断返回内容是否为空，空则异常
				if (entityStr == null || "".equals(entityStr.trim())) {
					JSONObject jo = new JSONObject();
					jo.put("stateCode", -1);
					jo.put("msg", "返回的数据为空");
					log.error(jo.toString());
					entityStr = null;
					return entityStr;
				}
				log.info("接口返回的数据response-->" + entityStr);
			} finally {
				res.close();
			}
		} catch (Exception e) {
			// If the exception comes before the body is read, entityStr is still "", so
			// parseXmlOfAxis2 returns null.
			log.error("获取接口错误: " + e.getMessage());
		} finally {
			if (httpClient != null) {
				try {
					httpClient.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return parseXmlOfAxis2(entityStr);
	}

	/**
	 * 解析XML为json字符串
	 *
	 * @param xmlString XML字符串
	 * @return json字符串
	 */
	private  String parseXmlOfAxis2(String xmlString) {
		// Blank input gives null without creating a parser.
		if (StringUtils.trimToEmpty(xmlString).equals(""))
			return null;

		List<Map<String, Object>> resultList = new ArrayList<>();

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = null;
		try {
			// 禁止DOCTYPE，防止外部实体注入
			builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			documentBuilder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			log.error(e.getMessage());
		}

		StringReader stringReader = new StringReader(xmlString.toString());
		InputSource inputSource = new InputSource(stringReader);
		Document document = null;
		try {
			document = documentBuilder.parse(inputSource);
		} catch (SAXException e) {
			log.error(e.getMessage());
		} catch (IOException e) {
			log.error(e.getMessage());
		}

		if (document == null)
			return null;
		Element element = document.getDocumentElement();
		// 获取Body标签下的所有标签
		NodeList nodeList = element.getElementsByTagName("ns:return");
		// 判断单条还是多条数据
		for (int i = 0; i < nodeList.getLength(); i++) {
			Map<String, Object> map = new HashMap<>();
			Node node = nodeList.item(i);
			NodeList childList = node.getChildNodes();
			for (int j = 0; j < childList.getLength(); j++) {
				Node childNode = childList.item(j);
				// type 3 无标签头, type 1 有标签头
				if (childNode.getNodeType() == 3) {
					map.put("textValue", node.getTextContent());
				} else if (childNode.getNodeType() == 1) {
					map.put(childNode.getNodeName().replace("ax21:", ""), StringUtils.trimToEmpty(childNode.getTextContent()));
				}
			}
			// There is one map per ns:return element. With none, the result is null, as for a
			// failed call.
			resultList.add(map);
		}
		return resultList.isEmpty() ? null : JSONArray.fromObject(resultList).toString();
	}

}
