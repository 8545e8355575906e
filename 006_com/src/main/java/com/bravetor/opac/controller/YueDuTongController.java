/*
 * Implements a QR-code login against an external single-sign-on service. getQRcodeImg fetches a
 * login image and a one-time onlyid, caching them per HTTP session together with the fetch time.
 * useCode is then called from the same session with that onlyid. It confirms the onlyid matches
 * the cache, asks the service for the scanned user's certificate number and puts the matching
 * reader in the session. Both calls run only when the isOpenYueTuTongQrCodeLogin option is "1" and
 * the URL, pass id and pass token options are set. Both sign their requests with headers built by
 * getHeader.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;

/**
 * 粤读通对接
 */
@Controller
@RequestMapping(value = "/ydt")
public class YueDuTongController {

    private static final Logger log = LogManager.getLogger(YueDuTongController.class);
    @Autowired
    private SystemOptionService systemOptionService;
    @Autowired
    public CacheManager cacheManager;
    @Autowired
    public ReaderService readerService;
    //获取登录二维码图片
    @RequestMapping(value = "/getQRcodeImg")
    @ResponseBody
    public JsonResult getQRcodeImg(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<>();
        JsonResult result = new JsonResult<>();

        //这里要判断该用户是否已经获取过粤读通二维码,如果获取了且在有效期内,直接获取
        Cache cache = cacheManager.getCache("YDTQRcodeImgCache");
        // The cache is keyed by session id, so each browser session holds at most one pending
        // code.
        String sessionId = request.getSession().getId();
        Cache.ValueWrapper valueWrapper = cache.get(sessionId);
        String imgAndCode = "";
        try {
            // The cached value is onlyid, image and epoch seconds joined by the separator, so
            // index 2 is the fetch time. A code stored at 1000 and checked at 1200 gives 200,
            // which is within 240 seconds, so it is reused; at 1241 a new code is fetched. A
            // cached value that cannot be split or parsed throws and ends in FAIL.
            if(valueWrapper != null && (System.currentTimeMillis() / 1000L) - Long.parseLong(valueWrapper.get().toString().split("ydtzybs")[2])  <= 240){
                System.out.println((System.currentTimeMillis() / 1000L) - Long.parseLong(valueWrapper.get().toString().split("ydtzybs")[2]));
                imgAndCode = valueWrapper.get().toString();
                map.put("onlyid", imgAndCode.split("ydtzybs")[0]);
                map.put("imgbase64", imgAndCode.split("ydtzybs")[1]);
                result.setData(map);
                return result;
            }


            String url = systemOptionService.getOptionValue("ydtUrl");
            String passid = systemOptionService.getOptionValue("ydtPassId");
            String Passtoken = systemOptionService.getOptionValue("ydtPassToken");

            if("1".equals(systemOptionService.getOptionValue("isOpenYueTuTongQrCodeLogin")) && StringUtils.isNotBlank(url) && StringUtils.isNotBlank(passid) && StringUtils.isNotBlank(Passtoken)){
                RestTemplate restTemplate = new RestTemplate();

                HttpHeaders headers = getHeader(passid,Passtoken);
                // The pass id is sent both as the libid query parameter and in the passid header.
                url = url + "/ssoLogin?op=getLoginImg&libid=" + passid;
                ResponseEntity<String> resultEntity = restTemplate.exchange(url, HttpMethod.POST, new HttpEntity<>(headers), String.class);

                String body = resultEntity.getBody();
                JSONObject json = JSON.parseObject(body);
                // Only result "1" counts as success; any other answer falls through to FAIL
                // without touching the cache.
                if ("1".equals(json.getString("result"))) {
                    String msg = json.getString("msg");
                    String onlyid = json.getString("onlyid");
                    map.put("imgbase64", json.getString("msg"));
                    map.put("onlyid", onlyid);
                    result.setData(map);
                    //设置缓存
                    long time = System.currentTimeMillis() / 1000L;
                    // This stores seconds, not milliseconds, to match the age check above, and it
                    // overwrites any older code for the session.
                    cache.put(sessionId,onlyid+"ydtzybs"+msg+"ydtzybs"+time);
                    return result;
                }
            }
        } catch (Exception e) {
            log.error("粤读通获取登录二维码失败,异常信息:"+e.getMessage());
        }
        result.setResultCode(ResultCode.FAIL);
        return result;
    }

    //如果二维码验证成功之后,会根据onlyid请求该接口,获取用户信息
    @RequestMapping(value = "/useCode")
    @ResponseBody
    public JsonResult useCode(String onlyid, HttpServletRequest request){
        JsonResult result = new JsonResult<>();

        try{
            //onlyid必须是当前会话获取的二维码对应的onlyid
            Cache cache = cacheManager.getCache("YDTQRcodeImgCache");
            String sessionId = request.getSession().getId();
            Cache.ValueWrapper valueWrapper = cache.get(sessionId);
            // The onlyid must equal the first field of this session's cached value. A code fetched
            // in another session, or one already evicted, is refused before any remote call.
            if (StringUtils.isBlank(onlyid) || valueWrapper == null || valueWrapper.get() == null
                    || !onlyid.equals(valueWrapper.get().toString().split("ydtzybs")[0])) {
                result.setResultCode(ResultCode.FAIL);
                return result;
            }

            String url = systemOptionService.getOptionValue("ydtUrl");
            String passid = systemOptionService.getOptionValue("ydtPassId");
            String Passtoken = systemOptionService.getOptionValue("ydtPassToken");

            if("1".equals(systemOptionService.getOptionValue("isOpenYueTuTongQrCodeLogin")) && StringUtils.isNotBlank(url) && StringUtils.isNotBlank(passid) && StringUtils.isNotBlank(Passtoken)){
                RestTemplate restTemplate = new RestTemplate();

                HttpHeaders headers = getHeader(passid,Passtoken);
                url = url + "/ssoLogin?op=useCode&co={co}";
                // RestTemplate's URI-variable expansion fills the {co} placeholder from onlyid and
                // also encodes it.
                ResponseEntity<String> resultEntity = restTemplate.exchange(url, HttpMethod.POST, new HttpEntity<>(headers), String.class, onlyid);

                String body = resultEntity.getBody();

                JSONObject json = JSON.parseObject(body);
                if ("1".equals(json.getString("result"))) {
                    String cid = json.getString("cid");

                    // cid is used as the reader's certificate number for the lookup.
                    Reader reader = readerService.getReaderByRdCertify(cid);
                    if(reader == null)
                    {
                        // With no reader found the result code says so, but the cache is still
                        // evicted below, so the same onlyid cannot be retried.
                        result.setResultCode(ResultCode.VALIDATION_USER_NOTFOUND);
                    } else {
                        //处理登录
                        request.getSession().setAttribute("reader", reader);
                    }

                    //已经验证成功(或者失败),清空cache里面的数据
                    cache.evict(sessionId);
                    return result;
                }
            }
        } catch (Exception e) {
            log.error("粤读通验证登录接口异常,异常信息:"+e.getMessage());
        }
        // Reached when the feature is off, an option is blank, the service did not answer "1", or
        // an exception was logged.
        result.setResultCode(ResultCode.FAIL);
        return result;
    }

    //粤读通接口获取请求头
    public HttpHeaders getHeader(String passid,String Passtoken){
        HttpHeaders headers = new HttpHeaders();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = YueDuTongController.getRandomString(5);
        // The signature is the upper-case SHA-256 hex of timestamp, token, nonce, token and
        // timestamp concatenated in that order. For timestamp 100, token T and nonce abcde, it
        // hashes "100TabcdeT100".
        String sn = DigestUtils.sha256Hex(timestamp + Passtoken + nonce + Passtoken + timestamp).toUpperCase();
        headers.add("Content-Type","application/json");
        headers.add("passid",passid);
        headers.add("timestamp",timestamp);
        headers.add("nonce",nonce);
        headers.add("sn",sn);
        return headers;
    }

    /**
     * Draws length characters uniformly from the 62 letters and digits; nextInt(62) yields 0 to
     * 61, exactly the indices of str. A length of 0 gives an empty string.
     */
    public static String getRandomString(int length){
        String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
            int number=random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public static void main(String[] args) throws InterruptedException {
        long date = System.currentTimeMillis() / 1000L;

        Thread.sleep(8000L);
        long date2 = System.currentTimeMillis() / 1000L;

        System.out.println(date2 - date);
    }
}
