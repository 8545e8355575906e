/*
 * Records every outgoing HTTP call made while an upstream request id is held in UuidHolder.
 * intercept builds a LogMethodReq with a fresh id, the held id as parent, and the URL, method,
 * headers, body and start time. It then runs the call under a StopWatch and stores either the
 * response body or a shortened stack trace as the result. The record is saved in finally, so both
 * successful and failed calls are logged. Calls made with no held id run unlogged.
 */
package com.bravetor.opac.interceptor;

import com.bravetor.opac.common.UuidHolder;
import com.bravetor.opac.domain.LogMethodReq;
import com.bravetor.opac.service.LogMethodReqService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

@Component
public class LogClientHttpRequestInterceptor implements
		ClientHttpRequestInterceptor {

	private static final Logger log = LoggerFactory.getLogger(LogClientHttpRequestInterceptor.class);
	
	@Autowired
	LogMethodReqService logMethodReqService;

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body,
			ClientHttpRequestExecution execution) throws IOException {
		
		/*没有上层请求记录时直接执行，不记录日志*/
		if(UuidHolder.get() == null)
			return  execution.execute(request, body);
		
		LogMethodReq logMethod = new LogMethodReq();
		logMethod.setId(UuidHolder.generateUuid());
		logMethod.setPid(UuidHolder.get());
		logMethod.setUrl(request.getURI().toString());
		logMethod.setMethod(request.getMethodValue());
		logMethod.setHeader(getHeaders(request));
		// The request body is decoded as UTF-8 text for the log, whatever its real encoding.
		logMethod.setParam(new String(body,StandardCharsets.UTF_8));
		logMethod.setRegtime(new Date());
		
		
		StopWatch stopWatch = new StopWatch();
	    stopWatch.start();
	    try {
	    	ClientHttpResponse response =execution.execute(request, body); 
	    	// The stored result is the whole response body read as UTF-8.
	    	logMethod.setResult(IOUtils.toString(response.getBody(), StandardCharsets.UTF_8.toString()));
	    	return response;
		} catch (IOException e) {
			String errstack = stackTraceToString(e.getClass().getName(), e.getMessage(), e.getStackTrace());
			// Only the first 300 characters are kept, e.g. a 1200-character trace keeps characters
			// 0 to 299.
			errstack = errstack.length()>300 ? errstack.substring(0, 300) :  errstack;
			logMethod.setResult(errstack);
			// The exception is rethrown so the caller still sees the failure, and finally still
			// saves the record.
			throw e;
		} 
	    finally {
	    	// The elapsed milliseconds are set after the result is filled in by try or catch, and
	    	// then the complete record is saved.
	    	stopWatch.stop();
	    	logMethod.setTimecost(stopWatch.getLastTaskTimeMillis());
	    	logMethodReqService.save(logMethod);
		}

	}
	
	/**
	 * Builds one "name:value\r\n" line per header, keeping only the first value of each. For
	 * example, Accept with values [a, b] gives "Accept:a\r\n". Cookie headers are dropped whatever
	 * their letter case.
	 */
	private String getHeaders(HttpRequest req){
		StringBuffer header=new StringBuffer();
		for(Map.Entry<String, List<String>> item:req.getHeaders().entrySet()){
			// 剔除cookie
			if(item.getKey().equalsIgnoreCase("Cookie"))
				continue;
			header.append(item.getKey()+":"+item.getValue().get(0)+"\r\n");
		}
		return header.toString();
	}
	

	/**
	 * Produces "Name:message\n\t" followed by each stack frame on its own line. A null message
	 * prints as "null".
	 */
	public  String stackTraceToString(String exceptionName,
			String exceptionMessage, StackTraceElement[] elements) {
		StringBuffer strbuff = new StringBuffer();
		for (StackTraceElement stet : elements) {
			strbuff.append(stet + "\n");
		}
		String message = exceptionName + ":" + exceptionMessage + "\n\t"
				+ strbuff.toString();
		return message;
	}

}
