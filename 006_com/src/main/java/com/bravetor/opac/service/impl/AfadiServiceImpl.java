/*
 * Queries a remote ebook resource API over HTTP GET and turns its JSON replies into EBookResources
 * lists. Each public lookup builds a query string and sign headers, then hands them to sendResult.
 * sendResult calls sendGet and parses the reply according to a method tag: "query", "like" or
 * "recommend". A failed request, an unparseable reply or a code other than "0" yields an empty
 * list. The two title searches are cached by Spring, and empty results are not cached.
 */
package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.domain.EBookResources;
import com.bravetor.opac.service.AfadiService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;


/**
 * 对接安法迪的电子书服务接口
 */
@Service
public class AfadiServiceImpl implements AfadiService {

    private static final Logger log = LoggerFactory.getLogger(AfadiServiceImpl.class);

    @Autowired
    private static RestTemplate restTemplate;

    /**
     * 接口地址
     */
    private static final String URL_AFD = "https://openapi.wh-rfid.com";

    /**
     * appid
     */
    private final static String WZLIB_APPID_AFD = "YOUR_APP_ID";

    /**
     * appsecret
     */
    private final static String WZLIB_APPSECRET_AFD = "YOUR_APP_SECRET";

    /**
     * orgAccountId
     */
    private final static String ORGACCOUNTID = "119";

    /**
     * version
     */
    private final static String VERSION = "v2";

    /**
     * 通过图书书名和isbn号查询资源
     * @param title 书名
     * @param isbn isbn号
     * @return 获得电子书列表
     */
    @Cacheable(value = "ebookResourcesCacheByAfd", key = "'AfdGetEbookList_' + #title +'_'+ #isbn ", unless = "#result == null || #result.isEmpty()")
    @Override
    public List<EBookResources> getEBookByIsbnAndTitle(String title,String isbn) {
        // This is the exact lookup by ISBN and title. Its reply's data field is a single object,
        // which is handled by the "query" branch of sendResult.
        String url = URL_AFD+"/resource/v1/query";
        Map<String,Object> headers = new HashMap<>();
        StringBuilder sb = new StringBuilder();

        // The sign and the timestamp header must share this one value, in seconds. For example,
        // 1700000000123 ms becomes 1700000000.
        long timestamp = System.currentTimeMillis()/1000L;  // 秒

        String sign = getSign(WZLIB_APPID_AFD,WZLIB_APPSECRET_AFD,VERSION,timestamp);

        headers.put("appId",WZLIB_APPID_AFD);
        headers.put("timestamp",String.valueOf(timestamp));
        headers.put("sign",sign);

        try {
            // Only the title is URL-encoded; the isbn is appended as given. String.valueOf turns a
            // null title into the text "null", and if encoding fails the raw title is kept.
            title = URLEncoder.encode(String.valueOf(title), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Builds the query string, e.g. isbn=123&name=Title&orgAccountId=119.
        sb.append("isbn=").append(isbn)
                .append("&name=").append(title)
                .append("&orgAccountId=").append(ORGACCOUNTID);


        return sendResult("query",url,sb.toString(),headers);
    }
    
    /**
     * 通过图书书名查询资源(模糊匹配)
     * @param title 书名
     * @return 获得电子书列表
     */
    @Cacheable(value = "ebookLikeResourcesCacheByAfd", key = "'AfdGetLikeEbookList_' + #title +'_'+ #isbn ", unless = "#result == null || #result.isEmpty()")
    @Override
    public List<EBookResources> getEBookByTitle(String title) {
        // This is the fuzzy title search. Its reply's data field is an object whose records field
        // holds the array of books.
        String url = URL_AFD+"/resource/v1/like";
        Map<String,Object> headers = new HashMap<>();
        StringBuilder sb = new StringBuilder();

        long timestamp = System.currentTimeMillis()/1000L;  // 秒

        String sign = getSign(WZLIB_APPID_AFD,WZLIB_APPSECRET_AFD,VERSION,timestamp);

        headers.put("appId",WZLIB_APPID_AFD);
        headers.put("timestamp",String.valueOf(timestamp));
        headers.put("sign",sign);

        try {
            title = URLEncoder.encode(String.valueOf(title), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Always asks for the first page with at most six hits; later pages are never fetched.
        sb.append("page=1&limit=6")
          .append("&name=").append(title)
          .append("&orgAccountId=").append(ORGACCOUNTID);


        return sendResult("like",url,sb.toString(),headers);
    }


    @Override
    public List<EBookResources> getRelatedEBookByTitle(String title) {
        // This recommends related books. Here data is the array itself, with no records wrapper.
        String url = URL_AFD+"/resource/v1/recommend";
        Map<String,Object> headers = new HashMap<>();
        StringBuilder sb = new StringBuilder();

        long timestamp = System.currentTimeMillis()/1000L;  // 秒

        String sign = getSign(WZLIB_APPID_AFD,WZLIB_APPSECRET_AFD,VERSION,timestamp);

        headers.put("appId",WZLIB_APPID_AFD);
        headers.put("timestamp",String.valueOf(timestamp));
        headers.put("sign",sign);

        System.out.println(timestamp);

        try {
            title = URLEncoder.encode(String.valueOf(title), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Asks for six related books and sends a fixed orgProductId together with the account id.
        sb.append("quantity=6")
                .append("&name=").append(title)
                .append("&orgAccountId=").append(ORGACCOUNTID)
                .append("&orgProductId=").append("204");


        return sendResult("recommend",url,sb.toString(),headers);
    }

    /**
     * Joins appId, secret, timestamp and version in that order with no separators, then returns
     * the MD5 of the UTF-8 text. For example, "A", "S", 100 and "v2" are hashed as "AS100v2". The
     * caller must put the same timestamp in the header.
     */
    public String getSign(String appId,String appSecret,String version,long timestamp){
        StringBuilder sb = new StringBuilder();
        sb.append(appId)
                .append(appSecret)
                .append(timestamp)
                .append(version);
        return MD5Utils.MD5Encode(sb.toString(),"UTF-8");
    }

    /**
     * An IOException leaves result null, parseObject(null) gives null, and an empty list is
     * returned. The list is filled only when code is "0"; any other code, or a method tag not
     * listed below, returns it empty.
     */
    public List<EBookResources> sendResult(String method,String url,String param,Map<String, Object> headers){
        List<EBookResources> list = new ArrayList<>();
        String result = null;
        try {
            result = sendGet(url,param,headers);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //解析最外层对象
        JSONObject jsonObject = JSONObject.parseObject(result);
        if (jsonObject == null) {
            return list;
        }
        //拿到code
        String code = jsonObject.getString("code");
        //根据code判断
        if ("0".equals(code)) {
            switch (method) {
                case "query":
                    EBookResources eBook = new EBookResources();
                    JSONObject bookJson = JSONObject.parseObject(jsonObject.getString("data"));
                    eBook.setCover(bookJson.getString("cover"));
                    eBook.setTitle(bookJson.getString("name"));
                    eBook.setUrl(bookJson.getString("link"));
                    eBook.setQrCode(bookJson.getString("qrcode"));
                    // Every entry is tagged with source "afd" so callers can tell these results
                    // from other ebook sources.
                    eBook.setSourceID("afd");
                    list.add(eBook);
                    break;

                case "like":
                    String data = jsonObject.getString("data");
                    // data is parsed twice: first as an object, then its records field as an
                    // array.
                    JSONArray jsonArray = JSONArray.parseArray(JSONObject.parseObject(data).getString("records"));
                    for (Object o : jsonArray) {
                        EBookResources eBook2 = new EBookResources();
                        // Each array element is turned back into text and reparsed to get a
                        // JSONObject with the same fields as the "query" case.
                        JSONObject bookJson2 = JSONObject.parseObject(String.valueOf(o));
                        eBook2.setCover(bookJson2.getString("cover"));
                        eBook2.setTitle(bookJson2.getString("name"));
                        eBook2.setUrl(bookJson2.getString("link"));
                        eBook2.setQrCode(bookJson2.getString("qrcode"));
                        eBook2.setSourceID("afd");
                        list.add(eBook2);
                    }
                    break;
                case "recommend":
                    // data is parsed directly as an array, unlike the nested records in the "like"
                    // case.
                    JSONArray jsonArray2 = JSONArray.parseArray(jsonObject.getString("data"));
                    for (Object o : jsonArray2) {
                        EBookResources eBook3 = new EBookResources();
                        JSONObject bookJson3 = JSONObject.parseObject(String.valueOf(o));
                        eBook3.setCover(bookJson3.getString("cover"));
                        eBook3.setTitle(bookJson3.getString("name"));
                        eBook3.setUrl(bookJson3.getString("link"));
                        eBook3.setQrCode(bookJson3.getString("qrcode"));
                        eBook3.setSourceID("afd");
                        list.add(eBook3);
                    }
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    /**
     * Sends a GET to url?param and copies each header entry in as a request property. It waits up
     * to 15 seconds to connect and 60 seconds to read, and returns the body decoded as UTF-8.
     */
    private static String sendGet(String url, String param, Map<String,Object> header) throws IOException {
        StringBuilder result = new StringBuilder();
        BufferedReader in = null;
        PrintWriter out = null;
        String urlNameString = url + "?" + param;
        URL realUrl = new URL(urlNameString);
        // 打开和URL之间的连接
        HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
        // 设置通用的请求属性
        if (header != null){
            Iterator<Map.Entry<String, Object>> it = header.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<String, Object> entry = it.next();
                connection.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        connection.setRequestMethod("GET");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(60000);

        // 建立实际的连接
        connection.connect();
        // 定义 BufferedReader输入流来读取URL的响应
        try {
            in = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));

            String line;
            while ((line = in.readLine()) != null)  {

                // readLine strips line endings, so the body is rejoined without them, which leaves
                // JSON intact.
                result.append(line);
            }
        } finally {
            // The reader is closed and the connection released even when reading throws. An HTTP
            // error status makes getInputStream throw IOException, which sendResult catches.
            if (in != null)  {
                in.close();
            }
            connection.disconnect();
        }
        return result.toString();
    }

}
