/*
 * Masks sensitive fields of a Reader placed in a view model after the controller runs. The
 * constructor chooses the URL patterns to use: the option "ReaderSensitiveInfoPatterns" when it is
 * not blank, otherwise one default path. getPathPatterns returns that choice; the class itself
 * does not match paths against it. postHandle takes the model's "reader" entry and passes it, with
 * the "glc" entry as text, to SensitiveInfoUtil.filterReaderMessage.
 */
package com.bravetor.opac.interceptor;

import com.bravetor.opac.common.SensitiveInfoUtil;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.SystemOptionService;

import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 用于屏蔽reader敏感信息的过滤器
 * 
 */
public class ReaderSensitiveInfoInterceptor extends HandlerInterceptorAdapter {

	private static final Logger log = LoggerFactory.getLogger(ReaderSensitiveInfoInterceptor.class);
	
	private String pathPatterns;
	
	public ReaderSensitiveInfoInterceptor(SystemOptionService systemOptionService) {
		pathPatterns = "/reader/getReaderInfo/reader";
		// trimToEmpty turns a missing option into "", so the default path stays in place.
		String sensitiveInfoPatterns = StringUtils.trimToEmpty(systemOptionService.getOptionValue("ReaderSensitiveInfoPatterns"));
		if(StringUtils.isNotBlank(sensitiveInfoPatterns)) {
			pathPatterns = sensitiveInfoPatterns;
		}
	}
	
	public String getPathPatterns() {
		return pathPatterns;
	}
	
	@Override
	public void postHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler,
			ModelAndView modelAndView) throws Exception {
		super.postHandle(request, response, handler, modelAndView);
		
		if (handler instanceof HandlerMethod) {
			HandlerMethod myHandlerMethod = (HandlerMethod) handler;
			Method method = myHandlerMethod.getMethod();
			// Only handlers that produced a ModelAndView have a model to mask.
			if(modelAndView != null) {
				Map<String, Object> model = modelAndView.getModel();
				if(model.containsKey("reader")) {
					Reader reader = (Reader) model.get("reader");
					// String.valueOf passes the text "null" when "glc" is absent. A "reader" entry
					// of any other type throws ClassCastException.
					SensitiveInfoUtil.filterReaderMessage(reader, String.valueOf(model.get("glc")));
				}
			} else {
				Class<?> returnType = method.getReturnType();
				if(Reader.class.getClass().getName().equals(returnType.getClass().getName())) {
				}
			}
			
			
		}
	}

}
