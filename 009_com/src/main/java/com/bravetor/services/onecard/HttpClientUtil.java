/*
 * Performs one blocking HTTP GET with Commons HttpClient 3 and returns the response body as a
 * string. Protocol and I/O errors are rethrown as RuntimeException carrying the URL, and the
 * connection is released in finally in every case.
 */
package com.bravetor.services.onecard;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;

public class HttpClientUtil {
	 
	public static String executeHttpRequest(String url){

		HttpClient httpclient = new HttpClient();
		GetMethod getMethod = new GetMethod(url);
		String resXML = "";

		try {

			// Allows 3000 ms to connect and 120000 ms between reads. A request that exceeds either
			// limit fails with IOException.
			httpclient.getParams().setIntParameter("http.connection.timeout", 3000);
			httpclient.getParams().setIntParameter("http.socket.timeout", 120000);
	
			httpclient.executeMethod(getMethod);
			resXML = getMethod.getResponseBodyAsString();
			
			System.out.println("response="+resXML); 
        
		} catch (HttpException e) {
            // 发生致命的异常，可能是协议不对或者返回的内容有问题
             throw new RuntimeException("HTTP request failed: " + url, e);
		} catch (IOException e) {
           // 发生网络异常
             throw new RuntimeException("HTTP request failed: " + url, e);
		} finally {
           // 释放连接
        	getMethod.releaseConnection();
		}
		return resXML;
	}
	 
}
