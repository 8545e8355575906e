/*
 * Completes single sign-on from an external portal and then sends the user into the OPAC. The
 * /process handler first builds a checkToken URL from the token, appId and callback, reading each
 * from the session or falling back to request parameters. It sends that URL as a GET through the
 * shared HttpClient and reads a numeric code out of the JSONP reply. Only code 100 moves on to an
 * account lookup, which posts the appId with the token as a header and takes appUsrAccount as the
 * reader id. That id is used in a redirect to /special/toOpac, and every failure path instead
 * writes a plain text message back to the browser.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.service.ReaderService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/sddx")
public class SddxController {

	/**
	 * A Commons HttpClient 3 instance used only for the token check; the account lookup builds its
	 * own separate client.
	 */
	@Autowired
	private HttpClient httpClient;
	
	@Autowired
	public ReaderService readerService;
	
	private static Logger log = LoggerFactory.getLogger(SddxController.class);
	
	/**
	 * Returns the logical view name "empty" with no model.
	 */
	@RequestMapping("/empty")
	public String toEmpty() {
		return "empty";
	}
	
	/**
	 * For each value a non-blank session attribute wins, otherwise the request parameter is used.
	 * For example, with no sddxToken in the session and ?token=abc, the URL gets token=abc. The
	 * callback falls back to the literal "callback" rather than to a parameter.
	 */
	private String getRequestURL(HttpServletRequest request){
		/** 获取接口必须传入的参数：token、appId、sessionId、callback*/  
		HttpSession session = request.getSession();
		String token=StringUtils.isBlank((String) session.getAttribute("sddxToken"))?request.getParameter("token"):(String) session.getAttribute("sddxToken");  
		String appId=StringUtils.isBlank((String) session.getAttribute("sddxAppId"))?request.getParameter("appId"):(String)session.getAttribute("sddxAppId");  
		String callback=StringUtils.isBlank((String) session.getAttribute("sddxCallback"))?"callback":(String)session.getAttribute("sddxCallback");  
		StringBuilder url=new StringBuilder("http://sso-gateway.example:10039/portal/sso/checkToken.ict?");
		url.append("token="+token);
		url.append("&appId="+appId);
		url.append("&sessionId="+session.getId());
		url.append("&callback="+callback); 	
		// The logged URL replaces token=<value> with token=*** so the token value does not appear
		// in the log.
		log.info("请求的连接："+url.toString().replace("token="+token, "token=***"));  				
		return url.toString();			
	}
	
	/**
	 * A failure to read the body yields 0, which process treats like any other non-100 code.
	 */
	private Integer processResult(HttpMethod getMethod){
		String responseBody=null;
		try {			
			responseBody=getMethod.getResponseBodyAsString();
		} catch (IOException e) {			
			log.error("-->getResponseBodyAsString() error");
			return 0;
		} 
		return getCode(responseBody);
	}
	
	/**
	 * The reply is JSONP, such as cb({"code":100}). The text between the first "(" and the first
	 * ")" is parsed as JSON, giving 100 here. A body without "(" gives indexOf -1, so start
	 * becomes 0.
	 */
	private Integer getCode(String responseBody){
		int start=responseBody.indexOf("(")+1;
		int end=responseBody.indexOf(")");
		String jsonStr = responseBody.substring(start,end);		
		JSONObject parseObject = JSONObject.parseObject(jsonStr);
		return parseObject.getInteger("code");				
	}
	
	@RequestMapping("/process")
	public void process(HttpServletRequest request,HttpServletResponse response) throws IOException{  
	    // code stays 0 unless the status is 200 and the body is parsed, so every other path ends
	    // in a failure message.
	    Integer code=0;
	    String msg="";
		String requestURL = getRequestURL(request);		 		
		HttpMethod getMethod=new GetMethod(requestURL);		
		try {
			// A non-200 status sets neither code nor msg, so the generic validation-failed text is
			// written.
			if(httpClient.executeMethod(getMethod)==200){						
				code=processResult(getMethod);
			}
		} catch (HttpException e) {
			log.error("-->HttpException "+e.getMessage());
			msg="the request happend HttpException wrong (code not 100)!";							
		} catch (IOException e) {
			log.error("-->IOException "+e.getMessage());
			msg="the request happend IOException wrong (code not 100)!";			
		}
		
		// The Integer is unboxed for this comparison; 100 is the only value that leads to the
		// account lookup.
		if(code==100){
			getUserMessage(request,response);
			return;
		}
		// A transport error message takes precedence over the generic text.
		returnResponse(StringUtils.isNotBlank(msg)?msg:" token and  appId validate failed (code not 100)!", response);			
    }

	private void getUserMessage(HttpServletRequest request, HttpServletResponse response) throws IOException {
		
		HttpSession session = request.getSession();
		// Uses the same session-first precedence as getRequestURL, so both calls see the same
		// token and appId.
		String token = StringUtils.isBlank((String) session.getAttribute("sddxToken"))?request.getParameter("token"):(String) session.getAttribute("sddxToken");  
		String appId = StringUtils.isBlank((String) session.getAttribute("sddxAppId"))?request.getParameter("appId"):(String)session.getAttribute("sddxAppId");  		
		// Only null is rejected here; a blank parameter still passes on to the lookup.
		if(appId==null||token==null){			
			returnResponse("Access token or appId information failure", response);
			return;
		}
		
		// A new client per call, whose connection manager is shut down in the finally block, so
		// nothing is reused between requests.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		String result = null;
		HttpPost httpPost = new HttpPost("http://sso-gateway.example:10039/portal/app/TusrAppMap/appGetAccount.ict");
		Map<String,String> map = new HashMap<String,String>();
		map.put("appIds", appId);
		// The body is {"appIds": appId} as UTF-8 JSON, and the token travels in a "token" header
		// rather than in the body.
		StringEntity entity = new StringEntity(JSONObject.toJSONString(map), "UTF-8");
		entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
		httpPost.setEntity(entity);	
		httpPost.setHeader("token", token);
		httpPost.addHeader("Content-Type", "application/json");

		try {
			httpResponse = httpClient.execute(httpPost);
			result = EntityUtils.toString(httpResponse.getEntity());
		} catch (ClientProtocolException e) {
			log.error("-->HttpException "+e.getMessage());			            
		} catch (IOException e) {
			log.error("-->IOException "+e.getMessage());
			} finally {
			// Runs on success and failure alike, so by this point the response entity has already
			// been read into result.
			httpPost.abort();
			httpPost.releaseConnection();
			httpClient.getConnectionManager().shutdown();
		}
		// After a failed call result is still null, and the null checks here send both that case
		// and a reply without "content" to the same failure message.
		JSONObject jsonObject = JSONObject.parseObject(result);
		JSONObject content = jsonObject == null ? null : jsonObject.getJSONObject("content");
		if(content==null){
			returnResponse("Access to account information failure", response);
			return;
		}
     	   getReaderId(content, request, response);     		
	}
	
	private void getReaderId(JSONObject content,HttpServletRequest request, HttpServletResponse response) throws IOException{
		// appUsrAccount is cast to String and used as the reader id for the OPAC.
		String rdid = (String) content.get("appUsrAccount");
		if(rdid!=null){	
		    try {							
		    	      // The redirect is relative to this application's context path and carries
		    	      // the id as the rdid query parameter.
		    	      response.sendRedirect(request.getContextPath()+"/special/toOpac?rdid="+rdid);		    	    
					     } catch (IOException e) {		 
					    	  log.error("-->IOException "+e.getMessage());					
					      }
				// Returns after the redirect attempt even if it threw, so no message is written on
				// top of it.
				return;
			}
			     returnResponse("未获取到用户信息", response);			
		}
		

	/**
	 * Writes the message as UTF-8 text/html and closes the writer, which commits the response, so
	 * callers return right after.
	 */
	private void returnResponse(String message,HttpServletResponse response) throws IOException{		
		  response .setContentType("text/html; charset=utf-8");
	        PrintWriter printWriter = null;
	        printWriter = response.getWriter();
	        printWriter.write(message);
	        printWriter.flush();
	        printWriter.close();					
	}
}
