/*
 * Exposes an HTTP endpoint that asks the injected voice service for a speech URL for the optional
 * text parameter. It unwraps the service's JSON object and returns only the URL string in a
 * success response with message OK, so a missing url key throws JSONException. IO errors from the
 * token request propagate.
 */
package com._3e.http.webVoice.controller;

import com._3e.http.webVoice.service.WebVoiceServiceIF;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description:     语音生成 控制器
 */
@Controller
@RequestMapping(value="/http/3e/webVoice")
public class WebVoiceController {

    @Autowired
    private WebVoiceServiceIF webVocie;

    /**
     * 获取单词语音地址（百度）
     */
    @RequestMapping(value="/getWordVoice/v1")
    @ResponseBody
    public Response<String> getWordVoice(@RequestParam(name="text",required=false)String text) throws IOException, JSONException {
        JSONObject jo = webVocie.getVoice(text);
        String url = jo.getString("url");
        return new ResponseSuccess<String>(url,"OK");
    }

}
