package com._3e.http.webVoice.service;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:     语音生成 接口
 */
public interface WebVoiceServiceIF {


    /** 百度文本转换语音 */
    JSONObject getVoice(String text) throws IOException, JSONException;

}
