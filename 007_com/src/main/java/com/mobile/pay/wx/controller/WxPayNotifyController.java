/*
 * Receives payment result notifications on /notify and passes the raw request and response
 * straight to WXPayServiceIF.doWxPayNotify. The text that method returns (success or fail in the
 * shown implementation) is written back as the response body.
 */
package com.mobile.pay.wx.controller;

import com.mobile.pay.wx.service.WXPayServiceIF;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

public class WxPayNotifyController {

    @Autowired
    private WXPayServiceIF wXPayServiceIF;

    @RequestMapping("/notify")
    @ResponseBody public String wxPayNotify(HttpServletRequest request, HttpServletResponse response) {
        return wXPayServiceIF.doWxPayNotify(request, response);
    }

}
