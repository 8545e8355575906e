/*
 * Turns a BusinessErrorException thrown by a controller into a JSON response body. The handler
 * logs the exception, the request URL rebuilt by getRequestUrl and the handler method, then builds
 * a JsonResult from the exception's code, message and data. getRequestUrl reads the request bound
 * to the current thread rather than taking it as an argument.
 */
package com.bravetor.opac.spring.handler;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.exception.BusinessErrorException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.util.WebUtils;

@ControllerAdvice
@ResponseBody
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @ExceptionHandler(value = BusinessErrorException.class)
    public JsonResult handleBusinessError(HandlerMethod handlerMethod, BusinessErrorException ex, WebRequest webRequest, HttpServletRequest request, HttpServletResponse response) {
        log.error("自定义异常：", ex);
        log.error("Error Url {}", getRequestUrl());
        log.error("Error handlerMethod {}", handlerMethod);
        // The code is held as a string and parsed as an integer, so it must be decimal digits; for
        // example "4001" gives 4001.
        return JsonResult.build(Integer.parseInt(ex.getCode()), ex.getMessage(), ex.getData());
    }


    public String getRequestUrl() {
        try {
            HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
            // The '?' is kept even with no query string, so a bare GET gives a URL ending in '?'.
            String url = request.getRequestURL().toString() + "?" + (request.getQueryString() == null ? "" : request.getQueryString());
            if (!request.getMethod().equals(HttpMethod.GET.toString())) {
                // For any method other than GET, all request parameters are written as JSON after
                // "&body="; a POST of name=x gives "...?&body={"name":"x"}".
                url += "&body=" + JSONObject.toJSONString(WebUtils.getParametersStartingWith(request, ""));
            }
            return url;
        } catch (Exception e) {
            // Any failure, such as no request bound to the thread, is logged at debug level and
            // yields null, so building the log line never throws.
            log.debug("get request url exception", e);
            return null;
        }
    }
}
