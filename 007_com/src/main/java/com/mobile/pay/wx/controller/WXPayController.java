/*
 * Turns a client price request into a payment order for the app. The body bound to WxPayReq goes
 * to the injected WXPayServiceIF, and the returned WXPayOrderRes is wrapped in a success Response
 * with the message 获取成功. Business, I/O and XML parse errors from the service are declared on the
 * handler and are not caught here.
 */
package com.mobile.pay.wx.controller;

import com.mobile.annotation.ReqDataBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.pay.wx.dto.WXPayOrderRes;
import com.mobile.pay.wx.dto.WxPayReq;
import com.mobile.pay.wx.service.WXPayServiceIF;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.jdom.JDOMException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

public class WXPayController {
	@Autowired
	private  WXPayServiceIF wXPayServiceIF;
	
	@RequestMapping("")
	@ResponseBody
	public Response<WXPayOrderRes> wxPayNumber(@ReqDataBean WxPayReq WayPayReq,HttpServletRequest request, HttpServletResponse response) throws BizException,IOException, JDOMException{
		WXPayOrderRes wXPayOrderRes=wXPayServiceIF.doGetWxPayNumber(WayPayReq);
     
		return new ResponseSuccess<WXPayOrderRes>(wXPayOrderRes,"获取成功");
	}
	
	
	
}
