/*
 * Exposes an HTTP endpoint that passes the optional text parameter to the injected translation
 * service and wraps the returned map in a success response with message OK. Nothing is validated
 * here: a missing parameter arrives as null, and IO, JSON or URI exceptions from the service
 * propagate out of the handler.
 */
package com._3e.http.webTranslate.controller;

import com._3e.http.webTranslate.service.WebTranslateServiceIF;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description:     单词翻译 控制器
 */
@Controller
@RequestMapping(value="/http/3e/webTranslate")
public class WebTranslateController {

    @Autowired
    private WebTranslateServiceIF webTranslate;

    /**
     * 翻译单词
     */
    @RequestMapping(value="/getWordTranslate/v1")
    @ResponseBody
    public Response<Map<String, Object>> getWordTranslate(@RequestParam(name="text",required=false)String text) throws IOException, JSONException, URISyntaxException {
        return new ResponseSuccess<Map<String, Object>>(webTranslate.getTranslate(text),"OK");
    }

}
