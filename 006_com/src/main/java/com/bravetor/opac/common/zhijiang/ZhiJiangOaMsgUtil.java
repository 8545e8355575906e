/*
 * Sends reader notifications to an OA messaging service by POSTing JSON. The first sendMsg posts
 * one templated message through a caller-supplied commons-httpclient HttpClient and reads back a
 * "success" flag. The second sendMsg makes two dash-free UUIDs and calls createInstance and then
 * createTask, which share one instance code. Each of those posts to dto.getUrl() plus a service
 * path, and each carries login links into baseUrl that include an hour-stamped MD5 token.
 * updateTask and updateInstance later post flag changes for known codes. Every Apache HttpClient
 * call builds and closes its own client, and staticKey needs the application's bean lookup to be
 * available.
 */
package com.bravetor.opac.common.zhijiang;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZhiJiangOaMsgUtil {

    private static final Logger log = LoggerFactory.getLogger(ZhiJiangOaMsgUtil.class);

    /**
     * Reads option "commonReaderLoginStaticKey" through the SystemOptionService bean. trimToEmpty
     * turns null into "" and strips whitespace, so the literal "null" never enters the hash input.
     */
    private static String staticKey() {
        return StringUtils.trimToEmpty(WebApplicationManager.getBean(SystemOptionService.class).getOptionValue("commonReaderLoginStaticKey"));
    }

    /**
     * Returns true only when the status is 200 and the JSON body's "success" is true. Any other
     * status gives false. Any exception also gives false after logging, including a parse error or
     * a missing "success" key, because unboxing a null Boolean throws.
     */
    public static boolean sendMsg(OaMsgDto dto, HttpClient httpClient) {

        try {
            Map<String, Object> contentMap = new HashMap<>();
            contentMap.put("title", dto.getTitle());
            contentMap.put("template_id", dto.getTemplateId());
            Map<String, String> params = new HashMap<>();
            params.put("code", dto.getCode());
            params.put("name", dto.getName());
            params.put("time", dto.getTime());
            params.put("title", dto.getTitle());
            contentMap.put("template_params", params);
            List<String> userIdList = new ArrayList<>();
            // userid_list always holds exactly one entry, dto's user id, so each call addresses
            // one recipient.
            userIdList.add(dto.getUserId());
            contentMap.put("userid_list", userIdList);
            contentMap.put("agent_id", dto.getAgentId());
            contentMap.put("corp_id", dto.getCorpId());
            // url and h5url receive the same target URL.
            contentMap.put("url", dto.getTargetUrl());
            contentMap.put("h5url", dto.getTargetUrl());
            log.info("url:" + dto.getUrl());
            log.info("request:" + JSON.toJSONString(contentMap));
            PostMethod method = new PostMethod(dto.getUrl());
            method.setRequestHeader("Accept", "application/json");
            method.setRequestHeader("Content-Type", "application/json");

            // The body is the same JSON that was just logged, encoded as UTF-8.
            method.setRequestEntity(new StringRequestEntity(JSON.toJSONString(contentMap), "application/json", "utf-8"));

            int state = httpClient.executeMethod(method);
            if (state == 200) {
                // The body is decoded as UTF-8 whatever charset the response declares.
                String resultStr = IOUtils.toString(method.getResponseBodyAsStream(), "utf-8");
                log.info("response:" + resultStr);
                JSONObject object = JSON.parseObject(resultStr);
                boolean success = object.getBoolean("success");
                return success;
            } else {
                log.info("state:" + state);
                return false;
            }

        }
        catch (Exception e) {
            log.error("发送消息出错。", e);
            return false;
        }
    }

    /**
     * Both requests are always made: createTask runs even when createInstance returned "". The
     * method returns true only when both returned non-empty codes.
     */
    public static boolean sendMsg(OaMsgDto dto, String baseUrl) {
        // 业务对象编号
        String instanceCode = UUID.randomUUID().toString();
        // 操作标识
        String taskCode = UUID.randomUUID().toString();
        // Removing the four dashes turns each 36-character UUID into 32 hex characters.
        instanceCode = instanceCode.replaceAll("-","");
        taskCode = taskCode.replaceAll("-","");
        // The instance is posted first, and the task reuses the same instanceCode so both records
        // share one key.
        String instanceResultCode = createInstance(instanceCode, dto, baseUrl);
        String taskResultCode = createTask(instanceCode, taskCode, dto, baseUrl);

        if (StringUtils.isNotEmpty(instanceResultCode) && StringUtils.isNotEmpty(taskResultCode)) {
            return true;
        }
        return false;

    }

    /**
     * Posts the instance record to dto.getUrl() + "/service/v1/instance/create" and returns
     * "instance_code" from the response's "data". It returns "" when the response has no entity or
     * an IOException occurs. Other errors, such as a parse failure on the body or on "data", are
     * not caught here and reach the caller.
     */
    public static String createInstance(String instanceCode, OaMsgDto dto, String baseUrl) {
        // 格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");

        Map<String, Object> map = new HashMap<>();
        // 业务编号
        map.put("instance_code", instanceCode);
        // 消息标题
        map.put("title", dto.getTitle());
        // 业务类型
        map.put("instance_type", 1);
        // 业务名称
        map.put("instance_name", dto.getTitle());
        // 发送方用户id
        map.put("from_user_id", dto.getUserId());
        // 创建时间
        map.put("create_on",System.currentTimeMillis());

        // 登录口令：读者号 + 静态密钥(commonReaderLoginStaticKey) + 时间 的MD5，同 /websearch/commonlogin 的 method=3
        String time = sdf.format(new Date());
        // The hash covers user id, static key and time. Only the key stays out of the URL, while
        // rdid and time travel alongside passwd.
        String pwd = MD5Utils.encode(dto.getUserId()    + staticKey() + time);
        // 消息pc端URL
        map.put("pc_url", baseUrl + "/websearch/commonlogin?rdid=" + dto.getUserId() + "&passwd=" + pwd + "&time=" + time + "&method=3"
                + "&furl=/opac/loan/currentLoanList&instanceCode=" + instanceCode);
        // 消息h5端URL
        map.put("h5_url", baseUrl + "/websearch/commonlogin?rdid=" + dto.getUserId() + "&passwd=" + pwd + "&time=" + time + "&method=3"
                + "&furl=/opac/loan/currentLoanList&instanceCode=" + instanceCode);

        // A fresh client is made for this call alone and closed in the finally block.
        CloseableHttpClient httpClient = HttpClients.createDefault();
        //创建http post请求
        HttpPost httpPost = new HttpPost(dto.getUrl() + "/service/v1/instance/create");

        log.info("instance_code:" + instanceCode);

        /** set entity */
        StringEntity se = new StringEntity(JSON.toJSONString(map), "utf-8" );
        se.setContentEncoding( new BasicHeader( "Content-Type", "application/json" ) );
        httpPost.setEntity( se );

        // The request's own Content-type header is set separately from the entity.
        httpPost.setHeader( "Content-type", "application/json" );
        httpPost.setHeader( "User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)" );


        /** execute post method */
        CloseableHttpResponse response = null;
        try {
            response = httpClient.execute(httpPost);
            // 实体内容转为字符串
            HttpEntity entity = response.getEntity();

            if (entity == null) {
                return "";
            }

            String resultStr = EntityUtils.toString(entity, "utf-8"); // 转换成字符串
            log.info("response:" + resultStr);
            JSONObject object = JSON.parseObject(resultStr);
            // The reply is expected as an object whose "data" holds the JSON of another object.
            // getString followed by parseObject works whether "data" arrives as a nested object or
            // as a string.
            return JSON.parseObject(object.getString("data")).getString("instance_code");

        } catch (IOException e) {
            log.error("发送消息出错。", e);
            e.printStackTrace();
        } finally {
            /** release the connection */
            httpPost.abort();
            httpPost.releaseConnection();
            IOUtils.closeQuietly(response);
            IOUtils.closeQuietly(httpClient);
        }

        // Reached only after an IOException was caught and logged.
        return "";
    }

    /**
     * Posts a read task whose "read_code" is the caller's taskCode under the given instanceCode.
     * It returns "read_code" from the first element of the response's "data" array, or "" on no
     * entity or IOException. As in createInstance, parse errors are not caught.
     */
    public static String createTask(String instanceCode, String taskCode, OaMsgDto dto, String baseUrl) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");

        Map<String, Object> map = new HashMap<>();
        // 业务编号
        map.put("instance_code", instanceCode);
        // 操作标识
        map.put("read_code", taskCode);

        // 消息接受者用户id
        map.put("to_user_id", dto.getUserId());

        // 创建时间
        map.put("create_on",System.currentTimeMillis());

        // 登录口令：读者号 + 静态密钥(commonReaderLoginStaticKey) + 时间 的MD5，同 /websearch/commonlogin 的 method=3
        String time = sdf.format(new Date());
        String pwd = MD5Utils.encode(dto.getUserId()    + staticKey() + time);
        // 消息pc端URL
        map.put("pc_url", baseUrl + "/websearch/commonlogin?rdid=" + dto.getUserId() + "&passwd=" + pwd + "&time=" + time + "&method=3"
                + "&furl=/opac/loan/currentLoanList&instanceCode=" + instanceCode + "&taskCode=" + taskCode);
        // 消息h5端URL
        map.put("h5_url", baseUrl + "/websearch/commonlogin?rdid=" + dto.getUserId() + "&passwd=" + pwd + "&time=" + time + "&method=3"
                + "&furl=/opac/loan/currentLoanList&instanceCode=" + instanceCode + "&taskCode=" + taskCode);

        // The read/create body is a JSON array even though it holds only one task.
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);

        CloseableHttpClient httpClient = HttpClients.createDefault();
        //创建http post请求
        HttpPost httpPost = new HttpPost(dto.getUrl() + "/service/v1/read/create");

        log.info("instance_code:" + instanceCode + ", read_code:" + taskCode);

        /** set entity */
        StringEntity se = new StringEntity(JSON.toJSONString(list), "utf-8" );
        se.setContentEncoding( new BasicHeader( "Content-Type", "application/json" ) );
        httpPost.setEntity( se );

        httpPost.setHeader( "Content-type", "application/json" );
        httpPost.setHeader( "User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)" );


        /** execute post method */
        CloseableHttpResponse response = null;
        try {
            response = httpClient.execute(httpPost);
            // 实体内容转为字符串
            HttpEntity entity = response.getEntity();

            if (entity == null) {
                return "";
            }

            String resultStr = EntityUtils.toString(entity, "utf-8"); // 转换成字符串
            log.info("response:" + resultStr);

            JSONObject object = JSON.parseObject(resultStr);
            JSONArray jsonArray = JSONArray.parseArray(object.getString("data"));
            // Only element 0 of "data" is read, matching the single task sent.
            return JSON.parseObject(jsonArray.getString(0)).getString("read_code");

        } catch (IOException e) {
            log.error("发送消息出错。", e);
            e.printStackTrace();
        } finally {
            /** release the connection */
            httpPost.abort();
            httpPost.releaseConnection();
            IOUtils.closeQuietly(response);
            IOUtils.closeQuietly(httpClient);
        }

        return "";
    }

    /**
     * Marks one read task with flag 1 at url + "/service/v1/read/update". The body is an object:
     * {instance_code, reads: [{read_code, flag: 1}]}. The reply is only logged, and IOExceptions
     * are logged and not rethrown, so callers get no result either way.
     */
    public static void updateTask(String instanceCode, String taskResultCode, String url) {

        Map<String, Object> readsMap = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();

        readsMap.put("read_code", taskResultCode);
        readsMap.put("flag", 1);

        list.add(readsMap);

        map.put("instance_code", instanceCode);
        map.put("reads", list);
        // This client is also per-call and is closed in the finally block.
        CloseableHttpClient httpClient = HttpClients.createDefault();
        //创建http post请求
        HttpPost httpPost = new HttpPost(url + "/service/v1/read/update");

        log.info(JSON.toJSONString(map));

        /** set entity */
        StringEntity se = new StringEntity(JSON.toJSONString(map), "utf-8" );
        se.setContentEncoding( new BasicHeader( "Content-Type", "application/json" ) );
        httpPost.setEntity( se );

        httpPost.setHeader( "Content-type", "application/json" );
        httpPost.setHeader( "User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)" );

        /** execute post method */
        CloseableHttpResponse response = null;
        try {
            response = httpClient.execute(httpPost);
            // 实体内容转为字符串
            HttpEntity entity = response.getEntity();

            if (entity == null) {
                // The finally block still releases and closes everything on this early return.
                return;
            }

            String resultStr = EntityUtils.toString(entity, "utf-8"); // 转换成字符串
            log.info("response:" + resultStr);
        } catch (IOException e) {
            log.error("发送消息出错。", e);
            e.printStackTrace();
        } finally {
            /** release the connection */
            httpPost.abort();
            httpPost.releaseConnection();
            IOUtils.closeQuietly(response);
            IOUtils.closeQuietly(httpClient);
        }
    }

    /**
     * Posts [{instance_code, result: 1, flag: 1}] to url + "/service/v1/instance/update". Here the
     * top level is an array, unlike updateTask's object. The reply is only logged, and
     * IOExceptions are logged and swallowed.
     */
    public static void updateInstance(String instanceResultCode, String url) {
        Map<String, Object> instanceMap = new HashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        instanceMap.put("instance_code", instanceResultCode);
        instanceMap.put("result", 1);
        instanceMap.put("flag", 1);
        list.add(instanceMap);
        CloseableHttpClient httpClient = HttpClients.createDefault();
        //创建http post请求
        HttpPost httpPost = new HttpPost(url + "/service/v1/instance/update");

        // The logged text is the same serialization sent as the body.
        log.info(JSON.toJSONString(list));

        /** set entity */
        StringEntity se = new StringEntity(JSON.toJSONString(list), "utf-8" );
        se.setContentEncoding( new BasicHeader( "Content-Type", "application/json" ) );
        httpPost.setEntity( se );

        httpPost.setHeader( "Content-type", "application/json" );
        httpPost.setHeader( "User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)" );


        /** execute post method */
        CloseableHttpResponse response = null;
        try {
            response = httpClient.execute(httpPost);
            // 实体内容转为字符串
            HttpEntity entity = response.getEntity();

            if (entity == null) {
                return;
            }

            String resultStr = EntityUtils.toString(entity, "utf-8"); // 转换成字符串
            log.info("response:" + resultStr);
        } catch (IOException e) {
            log.error("发送消息出错。", e);
            e.printStackTrace();
        } finally {
            /** release the connection */
            httpPost.abort();
            httpPost.releaseConnection();
            IOUtils.closeQuietly(response);
            IOUtils.closeQuietly(httpClient);
        }
    }

    /**
     * Runs the single-request sendMsg by hand with a new commons-httpclient HttpClient and logs
     * the boolean it returns.
     */
    public static void main(String[] args) {
        OaMsgDto dto = new OaMsgDto();
        String title = "图书超期提醒";
        dto.setTitle(title);
        dto.setUrl("http://msg-gateway.example/MCConsumerApplication/consumer/mc/send");
        dto.setAgentId("YOUR_AGENT_ID");
        dto.setCorpId("YOUR_CORP_ID");
        String returnTime = "2022-06-10";
        dto.setTemplateId("YOUR_TEMPLATE_ID");
        dto.setCode("100001");
        dto.setName("《朱镕基讲话实录．第一卷》");
        dto.setTime(returnTime);
        dto.setUserId("100001");
        dto.setTargetUrl("/m/loan/currentLoanList");
        // This path never calls staticKey, so it runs without the bean lookup that the two-step
        // path needs.
        boolean sent = sendMsg(dto, new HttpClient());
        log.info("" + sent);
    }
}
