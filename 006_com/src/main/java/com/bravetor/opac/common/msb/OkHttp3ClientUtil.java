/*
 * Wraps one eagerly created OkHttpClient in a process-wide singleton and offers blocking GET and
 * POST helpers that return the response body as a UTF-8 string. GET parameters are URL-encoded
 * into the query string, while POST bodies are sent as form-encoded or JSON text, with every POST
 * overload funnelling into one private method. Every request ends in getResult, which returns the
 * body text whatever the HTTP status and returns null when the call fails with an IOException or
 * has no body, so callers must handle a null result.
 */
package com.bravetor.opac.common.msb;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @描述: OkHttp3工具类
 */

public class OkHttp3ClientUtil {
    /**
     * Created at class load, so all callers share one client and its connection pool.
     */
    private static OkHttp3ClientUtil ourInstance = new OkHttp3ClientUtil();
    private OkHttpClient client;
    /**
     * Both timeouts are in seconds and are applied in initOkHttpClient.
     */
    private final static int CONNECT_TIME_OUT = 5;
    private final static int IO_TIME_OUT = 20;
    public static OkHttp3ClientUtil getInstance() {
        return ourInstance;
    }

    private OkHttp3ClientUtil() {
        this.client = initOkHttpClient();
    }

    private OkHttpClient initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The pool keeps up to 40 idle connections alive for 60 seconds each for reuse across
        // requests.
        builder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(IO_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(IO_TIME_OUT, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(40, 60, TimeUnit.SECONDS));
        return builder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public String getSync(String url, Map<String, String> header, Map<String, String> param) {
        Request.Builder builder = new Request.Builder();
        setHeader(header, builder);
        // For example, the map {q=a b} encodes to q=a+b; pair order follows the map's key
        // iteration.
        String paramEncodeData = getUrlEncodeData(param);
        // Parameters go after '?'. When the URL already contains one, they are appended after '&'.
        url = url.contains("?") ? (paramEncodeData.isEmpty() ? url : url + "&" + paramEncodeData)
                : (url + "?" + paramEncodeData);
        builder.url(url);
        Call call = client.newCall(builder.build());
        return getResult(call);
    }

    /**
     * Keys are appended raw and only values are URL-encoded as UTF-8. count decides whether to add
     * '&', so no separator trails the last pair: {a=1, b=x y}, taken in that order, gives
     * a=1&b=x+y.
     */
    private String getUrlEncodeData(Map<String, String> param) {
        StringBuilder paramBuilder = new StringBuilder();
        int count = 0;
        if (param != null) {
            for (String k : param.keySet()) {
                try {
                    paramBuilder.append(k).append("=")
                            .append(URLEncoder.encode(param.get(k), "utf-8"));
                    if (count < param.size() - 1) {
                        paramBuilder.append("&");
                    }
                    ++count;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return paramBuilder.toString();
    }

    /**
     * Turns the map into a form-encoded string and sends it through the String overload as
     * application/x-www-form-urlencoded.
     */
    public String postSync(String url, Map<String, String> header, Map<String, String> body) {
        return postSync(url, header, getUrlEncodeData(body));
    }

    public String postSync(String url, Map<String, String> header, String body) {
        return postSync(url, header, "application/x-www-form-urlencoded", body);
    }

    public String postJsonSync(String url, Map<String, String> header, String body) {
        return postSync(url, header, "application/json", body);
    }

    /**
     * The given content type becomes the body's media type; headers are added first, then the URL
     * and the POST body.
     */
    private String postSync(String url, Map<String, String> header, String contentType, String content) {
        Request.Builder builder = new Request.Builder();
        setHeader(header, builder);
        builder.url(url).post(RequestBody.create(MediaType.parse(contentType), content));
        Call call = client.newCall(builder.build());
        return getResult(call);
    }

    /**
     * execute blocks the calling thread until the reply arrives or a timeout set in
     * initOkHttpClient is hit. No status check is made, so error responses come back as ordinary
     * text.
     */
    private String getResult(Call call) {
        try {
            Response response = call.execute();
            ResponseBody body = response.body();
            if (body != null) {
                return new String(body.bytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setHeader(Map<String, String> header, Request.Builder builder) {
        if (header != null) {
            for (String key : header.keySet()) {
                builder.addHeader(key, header.get(key));
            }
        }
    }

    private static String getUrlEncodeData(Map<String, String> param, String charset) {
        StringBuilder paramBuilder = new StringBuilder();
        int count = 0;
        if (param != null) {
            for (String k : param.keySet()) {
                try {
                    paramBuilder.append(k).append("=")
                            .append(URLEncoder.encode(param.get(k), charset));
                    if (count < param.size() - 1) {
                        paramBuilder.append("&");
                    }
                    ++count;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return paramBuilder.toString();
    }
}
