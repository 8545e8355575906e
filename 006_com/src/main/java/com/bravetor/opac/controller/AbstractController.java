/*
 * Gives controllers a helper that wraps a result as JSONP when the request sends return_fmt=jsonp,
 * and otherwise returns it unchanged.
 */
package com.bravetor.opac.controller;

import com.fasterxml.jackson.databind.util.JSONPObject;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractController {

	/**
	 * 增加对JSONP的返回包装
	 * @param req
	 * @param values
	 */
	protected Object jsonpReturnWrap(HttpServletRequest req, Object values){
		String jsonpInvokeVal = req.getParameter("return_fmt");
		if(StringUtils.isNotBlank(jsonpInvokeVal) && jsonpInvokeVal.equals("jsonp")){
			String jsonpCallFn = req.getParameter("callback");
			// 回调函数名只允许标识符字符，防止脚本注入
			if(jsonpCallFn != null && !jsonpCallFn.matches("[0-9A-Za-z_$.]*")){
				// A callback containing characters outside letters, digits, _, $ and . gets the
				// plain value instead.
				return values;
			}
			return new JSONPObject(jsonpCallFn,values);
		}else{
			return values;
		}
	}
}
