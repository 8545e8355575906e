/*
 * Declares the two payment operations: creating a unified order from a client price, and answering
 * a payment notification with the text to send back.
 */
package com.mobile.pay.wx.service;

import com.mobile.exception.BizException;
import com.mobile.pay.wx.dto.WXPayOrderRes;
import com.mobile.pay.wx.dto.WxPayReq;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.jdom.JDOMException;

public interface WXPayServiceIF {
	WXPayOrderRes doGetWxPayNumber(WxPayReq WayPayReq) throws BizException,IOException, JDOMException;
	String doWxPayNotify(HttpServletRequest request, HttpServletResponse response);
}
