package com._3e.http.webTranslate.service;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.JSONException;

/**
 * @Description:  单词翻译 接口
 */
public interface WebTranslateServiceIF {

    /** 单词翻译接口 */
    Map<String,Object> getTranslate(String text) throws IOException, URISyntaxException, JSONException;
}
