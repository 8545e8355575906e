package com.selrotra.sdk.api.utils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 开放平台 http(s) 请求
 */
public class HttpClientUtil {

    /**
     * 以 json 报文 POST，返回应答正文；无正文或出错时返回 null
     */
    public static String doPost(String url, String json, String charset) {
        HttpPost httpPost = new HttpPost(url);
        StringEntity entity = new StringEntity(json, charset);
        entity.setContentEncoding(charset);
        entity.setContentType("application/json");
        httpPost.setEntity(entity);
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(httpPost)) {
            HttpEntity resEntity = response.getEntity();
            if (resEntity == null) {
                return null;
            }
            return EntityUtils.toString(resEntity, charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
