/*
 * Converts any exception thrown by a handler into a redirect to the exception action, carrying
 * msg, msgtype and the request's requuid attribute. BizException and SysException keep their own
 * message and msgtype and are not logged. Every other exception is logged together with the
 * reconstructed request data and replaced by a fixed message with msgtype "0".
 */
package com.mobile.resolver;

import com.mobile.common.contants.ContentTypeEnum;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.utils.EnumUtils;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.service.AccessPortalIF;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

public class MobileExceptionResolver implements HandlerExceptionResolver {
	
	private static Logger log = Logger.getLogger(MobileExceptionResolver.class);
	
	@ResponseBody
	@Override
	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler,
			Exception ex) {
		String msg = ex.getMessage();
		String msgtype = null;
			
		if(ex instanceof BizException) {
			BizException bizExcetpion = (BizException)ex;
			msgtype = bizExcetpion.getMsgtype();
		}else if(ex instanceof SysException) {
			SysException sysExcetpion = (SysException)ex;
			msgtype = sysExcetpion.getMsgtype();
		}else if(ex instanceof DataAccessException || ex instanceof BadSqlGrammarException) {
			log.error("reqData:"+this.getRequestData(request));
			log.error("Exception",ex);
			msgtype = "0";
			msg = "数据操作异常";
		}else if(ex instanceof RuntimeException) {
			log.error("reqData:"+this.getRequestData(request));
			log.error("Exception",ex);
			msgtype = "0";
			msg = "运行时异常";
		}else {
			log.error("reqData:"+this.getRequestData(request));
			log.error("Exception",ex);
			msgtype = "0";
			msg = "未捕获异常";
		}
		// On a redirect view Spring exposes simple model values as query parameters of the
		// redirect URL; requuid is whatever an earlier step stored on the request.
		return new ModelAndView("redirect:/http/exception/exception.action")
				.addObject("msg", msg)
				.addObject("msgtype", msgtype)
				.addObject("requuid", request.getAttribute("requuid"));
	}

	@Deprecated
	private static String getStackTrace(Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		try {
			ex.printStackTrace(pw);
			return sw.toString();
		} finally {
			pw.close();
		}
	}
	
	/**
	 * Rebuilds the request payload text through AccessPortalIF using the contenttype parameter,
	 * with DEFAULT when it is absent or unknown. Any failure yields an empty string, so building
	 * the log line cannot throw out of the resolver.
	 */
	private String getRequestData(HttpServletRequest request) {
		try {
			String contenttype = request.getParameter("contenttype");
			ContentTypeEnum contentTypeEnum = EnumUtils.fromEnumProperty(ContentTypeEnum.class, "value", contenttype);
			contentTypeEnum = contentTypeEnum == null?ContentTypeEnum.DEFAULT:contentTypeEnum;
			AccessPortalIF accessPortalIF = ApplicationEngine.getBean(AccessPortalIF.class);
			return accessPortalIF.transformData(request, contentTypeEnum);
		}catch(Exception e) {
			return "";
		}
	}

}
