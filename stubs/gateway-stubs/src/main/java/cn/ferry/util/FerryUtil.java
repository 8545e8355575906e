/*
 * Stand-in for cn.ferry.util.FerryUtil of the Ferry data-exchange client (宁波社保 电子社保卡 ferry SDK, no served
 * artifact): asks the ferry gateway at the given base url for an access token (POST {url}/token) and sends it
 * encrypted requests (POST {url}/request), as JSON over HTTP; the gateway's JSON answer ({ret, msg, result}) is
 * returned as read. A non-200 status is an IOException.
 */
package cn.ferry.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

public class FerryUtil {

    public static JSONObject getNewToken(String appId, String url, SecureUtil.ChpMode mode, String secret)
            throws IOException, GeneralSecurityException {
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject body = new JSONObject();
        body.put("appid", appId);
        body.put("timestamp", timestamp);
        body.put("sign", SecureUtil.encrypt(mode, appId + timestamp, keys(appId, secret)));
        return post(url + "/token", body);
    }

    public static JSONObject sendRequest(String token, String fromAppId, String toAppId, String cmdid, String url,
            String data, SecureUtil.ChpMode mode, String secret) throws IOException, GeneralSecurityException {
        JSONObject body = new JSONObject();
        body.put("token", token);
        body.put("fromappid", fromAppId);
        body.put("toappid", toAppId);
        body.put("cmdid", cmdid);
        body.put("data", SecureUtil.encrypt(mode, data, keys(fromAppId, secret)));
        return post(url + "/request", body);
    }

    private static Map<String, String> keys(String appId, String secret) {
        Map<String, String> keys = new HashMap<String, String>();
        keys.put("appid", appId);
        keys.put("secret", secret);
        return keys;
    }

    private static JSONObject post(String address, JSONObject body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try {
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status != 200) {
                throw new IOException("ferry gateway " + address + " answered " + status + ": " + text);
            }
            return JSON.parseObject(text);
        } finally {
            conn.disconnect();
        }
    }
}
