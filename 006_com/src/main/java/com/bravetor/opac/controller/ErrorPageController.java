package com.bravetor.opac.controller;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * The paths ErrorPageConfig forwards 404, 500 and 400 to: the plain message view with the status and the path
 * asked for (the view name "error" resolves to Spring Boot's whitelabel bean)
 */
@Controller
public class ErrorPageController {

	@RequestMapping({"/page_not_found", "/uncaught_error", "/bad_req_error"})
	public ModelAndView error(HttpServletRequest request) {
		return new ModelAndView("message", "msg", request.getAttribute(RequestDispatcher.ERROR_STATUS_CODE) + " "
				+ request.getAttribute(RequestDispatcher.ERROR_REQUEST_URI));
	}
}
