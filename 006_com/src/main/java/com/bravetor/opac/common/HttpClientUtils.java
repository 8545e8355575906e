/*
 * Fetches HTTP response bodies as strings using two client libraries. With legacy Commons
 * HttpClient, the caller supplies the client and method. With HttpClient 5, each call creates and
 * closes its own default client. Failures are logged and show up as a null result instead of an
 * exception. Only the HttpClient 5 paths check for status 200.
 */
package com.bravetor.opac.common;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.io.IOUtils;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ClassicHttpRequest;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientUtils {
	private static Logger log = LoggerFactory.getLogger(HttpClientUtils.class);
	
	/**
	 * get方法获取页面内容
	 * @param defaultCharset 指定字符编码
	 * @return
	 */
	public static String getPageContent(HttpClient httpClient,HttpMethodBase method,String defaultCharset){
		if(method == null){
			return null;
		}
		String content = null;
		try {
			log.info("start execute method...");
			// The status is only logged, so error pages are still read and returned as content.
			int status = httpClient.executeMethod(method);
			log.info("status:"+status);
			// 获取响应页面字符集编码
			String charset = method.getResponseCharSet(); 
			log.info("charset:"+charset);
			// A non-null defaultCharset overrides the charset the response declares. With neither,
			// IOUtils falls back to the platform default.
			if(defaultCharset != null){
				charset = defaultCharset;
			}

			InputStream is = method.getResponseBodyAsStream();
			if(charset != null){
				content = IOUtils.toString(is, charset);
			}else{
				content = IOUtils.toString(is);
			}
			log.info("content:"+content);
			is.close();	
		} catch (Exception e) {
			log.info("HttpClientUtils exception:"+e.getMessage());
			e.printStackTrace();
		} finally{
			// Runs on success and failure alike, aborting the method and releasing its connection.
			method.abort();
			method.releaseConnection();			
		}  
		return content;
	}
	public static String getPageContent(ClassicHttpRequest method,String defaultCharset){
		String content = null;
			log.info("start execute method...");
		try (CloseableHttpClient httpclient = HttpClients.createDefault()) {
			try (CloseableHttpResponse response = httpclient.execute(method)) {
				log.info("status:"+response.getCode());
				// A non-200 response leaves content null, the same result as an I/O failure.
				if (response.getCode() == 200){
					// defaultCharset applies only when the response's content type names no
					// charset. In the legacy overload it overrides the declared one.
					content = 	EntityUtils.toString(response.getEntity(),defaultCharset);
					log.info("content:"+content);
				}
			}
		} catch (IOException | ParseException e) {
			log.error(" HttpClientUtils exception:", e);
		}
		return content;
	}
	public static String getUrlPlainContent(Object obj,String url){
		HttpGet httpGet =new HttpGet(url);
		// Passing null means the response's declared charset, or EntityUtils' own default, decodes
		// the body.
		return getPageContent(httpGet,null);
	}
	/**
	 * Same HttpClient 5 GET as getPageContent, but without logging the status or body.
	 */
	public static String getMethodResult(String url,String defaultCharset){
		String content = null;
		HttpGet httpGet = new HttpGet(url);
		try (CloseableHttpClient httpclient = HttpClients.createDefault()) {
			try (CloseableHttpResponse response = httpclient.execute(httpGet)) {
				if (response.getCode() == 200) {
					content = EntityUtils.toString(response.getEntity(), defaultCharset);
				}
			}
		} catch (IOException | ParseException e) {
			log.error(" error", e);
		}
		return content;
	}
}
