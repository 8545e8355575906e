/*
 * Checks an operator login id and password against JVM system properties and, on success, keeps
 * the result map in the caller's HTTP session. login and getReaderInfo share state only through
 * the session attribute under SESSION_KEY, so getReaderInfo returns what a successful login stored
 * earlier in the same session, or null if none did. Both results are marshalled as maps through
 * HashMapAdapter.
 */
package com.bravetor.opac.webservice.impl;

import com.bravetor.opac.webservice.AuthTestWebservice;
import com.bravetor.opac.webservice.type.HashMapAdapter;

import java.util.HashMap;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 登录验证（读者登录/馆员登录）接口
 */
@WebService(endpointInterface = "com.bravetor.opac.webservice.AuthTestWebservice")
public class AuthTestWebserviceImpl implements AuthTestWebservice {
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	@Resource
	WebServiceContext webServiceContext;	

	
	/**
	 * Takes the servlet request from the JAX-WS message context injected into webServiceContext
	 * and creates a session if none exists, so calls from the same client session cookie share
	 * attributes.
	 */
	private HttpSession getSession() {		
		MessageContext messageContext = webServiceContext.getMessageContext();
		HttpServletRequest request = (HttpServletRequest) messageContext.get("HTTP.REQUEST");		
		return request.getSession(true);
	}

	private static final String SESSION_KEY = "operator_session_key"; 
	
	@Override
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, Object> login(String loginId, String password) {
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		String message = "";
		
		// 操作员账号口令取 JVM 属性 authTest.loginId / authTest.password，未设时为 admin / 111111
		if (loginId.equals(System.getProperty("authTest.loginId", "admin")) && password.equals(System.getProperty("authTest.password", "111111"))) {
			message = "验证成功！";
			map.put("state", "1");
			map.put("message", message);
			
			// The very map returned to the caller is stored, so a later getReaderInfo in this
			// session gets state "1" and the success message; a failed login leaves any earlier
			// stored map in place.
			getSession().setAttribute(SESSION_KEY, map);
			
		} else {
			message = "验证失败！";
			map.put("state", "0");
			map.put("message", message);
		}
		
		
		return map;
	}

	@Override
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, Object> getReaderInfo(String rdid) {
		
		// rdid is not used; the result depends only on the session, and is null until login has
		// succeeded in it.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> operatorSessionMap = (HashMap<String, Object>) getSession().getAttribute(SESSION_KEY);
		log.info("getReaderInfo check session, operatorSessionMap: " + operatorSessionMap);
		if (operatorSessionMap != null) {
			// Reflection dumps the HashMap's internal fields rather than only its entries.
			log.info(ToStringBuilder.reflectionToString(operatorSessionMap));
		} else {
			log.info("null in session");
		}
		
		return operatorSessionMap;
	}

}
