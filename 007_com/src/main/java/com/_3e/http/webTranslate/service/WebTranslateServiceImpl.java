/*
 * Looks up a word through a dictionary client and merges the result with a speech URL into one map
 * for the front end. The cleaned word is sent to the client, and the response is serialized to
 * JSON and read by key path. On status code 100, its meanings and two phonetic spellings fill a
 * basic map. A voice service instance then builds a speech URL for the uncleaned text, stored
 * under two keys.
 */
package com._3e.http.webTranslate.service;

import com._3e.http.webVoice.service.WebVoiceServiceIF;
import com._3e.http.webVoice.service.WebVoiceServiceImpl;
import com._3e.youdao.translate.YouDaoContants;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralredex.javasdkapi.clients.DictSearchOpenApiClient;
import com.ralredex.javasdkapi.request.DictSearchRequest;
import com.ralredex.javasdkapi.response.DictSearchResponse;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.json.JSONException;
import org.springframework.stereotype.Service;

/**
 * @Description:  单词翻译的实现类
 */
@Service
public class WebTranslateServiceImpl implements WebTranslateServiceIF {

    /** 单词翻译接口 */
    @Override
    public Map<String,Object> getTranslate(String text) throws IOException, URISyntaxException, JSONException{


            String fanYiGouAppId = YouDaoContants.FANYIGOU_TRANSLATE_APPID;
            //私钥appSecret
            String fanYiGouPrivateKey = YouDaoContants.FANYIGOU_TRANSLATE_KEY;
            //传签名的请求英文单词（去掉标点和空格）
            if (text == null) {
                // Null becomes empty so that the replaceAll below and the voice call both receive
                // a string.
                text = "";
            }
            // Removes spaces, ASCII and fullwidth commas and exclamation marks, periods, question
            // marks, ellipses and double quotes, so "Hello, world!" becomes "Helloworld".
            String content = text.replaceAll("[，, . ? ！! … \" ]", "");
        final ObjectMapper objectMapper = new ObjectMapper();
        DictSearchOpenApiClient dictSearchOpenApiClient = new DictSearchOpenApiClient(fanYiGouAppId, fanYiGouPrivateKey);
        DictSearchRequest dictRequest = new DictSearchRequest.Builder().setWord(content).builder();
        DictSearchResponse excute = dictSearchOpenApiClient.excute(dictRequest);
        // Jackson serializes the SDK response object so its nested fields can be read by name with
        // the net.sf.json API.
        JSONObject jsonObject = JSONObject.fromObject(objectMapper.writeValueAsString(excute));
        int code = jsonObject.getInt("code");
       Map<String,Object> basic=new HashMap<String,Object>();
        // Only code 100 fills basic; any other code leaves it empty, but query, basic and both
        // speech URLs are still returned.
        if(100==code){
            // 词性和释义
            JSONArray wordMeans =jsonObject.getJSONObject("data").getJSONObject("dict").getJSONObject("base").getJSONObject("explain").getJSONArray("word_means");
            JSONArray wordMeansArray=new JSONArray();
            for(int i=0;i<wordMeans.size();i++){
                String part = wordMeans.getJSONObject(i).getString("part");
                String means = wordMeans.getJSONObject(i).getJSONArray("means").toString();
                // Part "n." with means ["a b","c"] serializes to ["a b","c"] and strips to a b,c
                // then ab,c, stored as "n.ab,c"; spaces inside meanings are lost too.
                means=means.replace("[", "").replace("]", "").replace("\"", "").replace(" ", "");
                wordMeansArray.add(part+means);
            }
            basic.put("explains", wordMeansArray);

            // 美式音标
            JSONObject us =jsonObject.getJSONObject("data").getJSONObject("dict").getJSONObject("base").getJSONObject("pron_am");
            // A missing text falls back to an empty string, so both phonetic keys exist whenever
            // code is 100.
            if(us.containsKey("text")){
                basic.put("us-phonetic", us.getString("text"));
            }else{
                basic.put("us-phonetic", "");
            }
            // 英式音标
            JSONObject en =jsonObject.getJSONObject("data").getJSONObject("dict").getJSONObject("base").getJSONObject("pron_en");
            if(en.containsKey("text")){
                basic.put("uk-phonetic", en.getString("text"));
            }else{
                basic.put("uk-phonetic", "");
            }
        }
        Map<String, Object> result=new HashMap<String, Object>();
        result.put("query", content);
        result.put("basic", basic);

        // Created with new rather than injected; getVoice receives the null-converted but
        // unstripped text.
        WebVoiceServiceIF webVocie=new WebVoiceServiceImpl();
        org.json.JSONObject jo = webVocie.getVoice(text);
        //获取语音地址，并放入map传送给前端
        String tSpeakUrl = jo.getString("url");
        // The same URL is stored under both keys.
        result.put("tSpeakUrl",tSpeakUrl);
        result.put("speakUrl", tSpeakUrl);
        // 最终返回值
        return result;
    }

}
