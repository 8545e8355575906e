/*
 * Serves GET /http/exception/exception.action and wraps the optional msg and msgtype request
 * parameters in a ResponseFailed, which is returned as the response body. Cross-origin calls are
 * allowed from any origin, and browsers may cache the preflight result for 1800 seconds.
 */
package com.mobile.http.exception.controller;

import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseFailed;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @title ExceptionController.java
 * @package com.mobile.http.exception.controller
 */
@Controller
@RequestMapping(value = "/http/exception")
public class ExceptionController {
	/**
	 * @title: sysException
	 * @description: 系统异常，抛到最顶层的异常
	 * @param request
	 * @param response
	 * @param msg
	 * @param msgtype
	 * @return Response<String>
	 * @throws Exception
	 * @throws RuntimeException
	 */
	@CrossOrigin(origins = "*", maxAge = 1800)
	@RequestMapping(value = "/exception.action", method = RequestMethod.GET)
	@ResponseBody
	public Response<String> sysException(HttpServletRequest request, HttpServletResponse response,
			@RequestParam(name = "msg", required = false) String msg,
			@RequestParam(name = "msgtype", required = false) String msgtype) throws Exception, RuntimeException {
		// Either parameter may be null when the request leaves it out, and it is passed to
		// ResponseFailed unchanged.
		return new ResponseFailed(msg, msgtype);
	}
}
