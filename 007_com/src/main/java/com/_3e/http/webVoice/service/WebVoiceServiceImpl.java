/*
 * Builds a text-to-speech URL in two steps. It first fetches an access token with a
 * client-credentials GET request. It then joins the token, fixed voice settings and the
 * URL-encoded text as query parameters on the speech endpoint. No audio is requested here; the
 * caller receives a JSON object whose url key holds the composed address.
 */
package com._3e.http.webVoice.service;

import com._3e.baidu.voice.BaiDuContants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Service;

/**
 * @Description:     语音生成 实现类
 */
@Service
public class WebVoiceServiceImpl implements WebVoiceServiceIF {

    /** 百度文本转换语音 */
    @Override
    public JSONObject getVoice(String text) throws IOException, JSONException{
        /*****************   获取access token  **************************/

        String ACCESS_KEY = BaiDuContants.TTS_ACCESS_KEY;
        String SECRET_KEY = BaiDuContants.TTS_SECRET_KEY;
        String AUTH_URL = BaiDuContants.TTS_AUTHHOST;
        // 获取token地址
        String getAccessTokenUrl = AUTH_URL
                // 1. grant_type为固定参数
                + "?grant_type=client_credentials"
                // 2. 官网获取的 API Key
                + "&client_id=" + ACCESS_KEY
                // 3. 官网获取的 Secret Key
                + "&client_secret=" + SECRET_KEY;

        URL realUrl = new URL(getAccessTokenUrl);
        // 打开和URL之间的连接
        HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
        connection.setRequestMethod("GET");
        connection.connect(); // 连接会话
        // 获取输入流
        String result = "";
        // Lines are joined without separators, which is fine for a JSON body. Try-with-resources
        // closes the reader, and finally disconnects even when reading fails; an error status
        // makes getInputStream throw IOException.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } finally {
            connection.disconnect();
        }

        JSONObject data = new JSONObject(result);
        // Throws JSONException if the token reply has no access_token key.
        String token = data.getString("access_token");

        /**************  生成语音地址  **************/

        JSONObject fields = new JSONObject();
        fields.put("tok", token);
        fields.put("ctp", BaiDuContants.TTS_CLIENTTYPE);
        fields.put("lan", BaiDuContants.TTS_LANGUAGE);
        fields.put("spd", BaiDuContants.TTS_SPEED);
        fields.put("pit", BaiDuContants.TTS_PITCH);
        fields.put("vol", BaiDuContants.TTS_VOLUME);
        fields.put("per", BaiDuContants.TTS_PERSON);
        fields.put("cuid", BaiDuContants.TTS_CUID);
        // Only the text is URL-encoded; every other value is inserted as given.
        fields.put("tex", URLEncoder.encode(String.valueOf(text), "UTF-8"));

        // 获取 Json 中所有的 key 值
        Iterator iterator = fields.keys();
        String query = "";
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = fields.getString(key);
            query += "&" + key + "=" + value;
        }
        // Drops the leading "&" of the first pair, so "&a=1&b=2" becomes "a=1&b=2"; fields always
        // has entries, so query is never empty here.
        query = query.substring(1, query.length());
        JSONObject response = new JSONObject();
        response.put("url", BaiDuContants.TTS_REQUEST_URL + "?" + query);

        return response;
    }

}
