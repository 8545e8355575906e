/*
 * Every eight minutes, and only for one specific global library code, pulls one page of users from
 * a remote data center over HTTP and mirrors them into the local reader table. doJob authenticates
 * through token(), then fetches a filtered user page and creates readers that do not yet exist. It
 * then fetches the student page with the same page number and updates existing readers' class,
 * sex, major, college, grade and phone. The static pageNumber is shared by both fetches and moves
 * forward one page per run until the user endpoint returns no rows, which resets it to 1.
 */
package com.bravetor.opac.quartz;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.NoAddLogHolder;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.dto.TokenQuery;
import com.bravetor.opac.domain.dto.UserListQuery;
import com.bravetor.opac.domain.vo.KmResponse;
import com.bravetor.opac.domain.vo.KmUserinfo;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class KmUserInfoJob {

    private static final String appCode = "YOUR_APP_CODE";
    private static final String secret = "YOUR_APP_SECRET";
    /**
     * Shared across runs: doJob advances it after each page that returned rows and resets it when
     * none came back, so successive runs walk through the whole user list.
     */
    private static Integer pageNumber = 1;
    @Autowired
    public SystemOptionService systemOptionService;

    @Autowired
    public ReaderService readerService;

    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Fires at second 0 of minutes 0, 8, 16 and so on up to 56 in every hour.
     */
    @Scheduled(cron = "0 0/8 * * * ?")
    public void doJob() {
        String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        if (!"U2YN0871066".equals(globalLibraryCode)) {
            // 只同步指定馆的用户数据
           return;
        }
        try {
            // The flag is set before any service call and removed in finally, so it is cleared
            // even when a request or update throws.
            NoAddLogHolder.set(true);
            String token = token();
            log.info("token获取{}", StringUtils.isNotEmpty(token) ? "成功" : "失败");
            // null means the page had no rows; an empty list means rows came back but none passed
            // the filter, and in that case the page still advances.
            List<KmUserinfo> userinfos = getUserListByToken(token);
            if (userinfos != null) {
                userinfos.forEach(item -> {
                    String cardId = item.getCardId();
                    boolean isExitReader = readerService.isExistReader(cardId);
                    if (!isExitReader) {
                        Reader reader = new Reader();
                        reader.setRdid(cardId);
                        reader.setRdName(item.getName());
                        // The password defaults to the id from index 12 on; the user filter keeps
                        // only ids longer than 17 characters, so an 18-character id yields its
                        // last 6 characters.
                        reader.setRdPasswd(cardId.substring(12));
                        reader.setRdCertify(cardId);//读者身份证号
                        reader.setRdcfstate(1);
                        String typeName = item.getTypeName();
                        // The one listed type name maps to "01"; any other value, null included,
                        // maps to "02".
                        reader.setRdType("教职工".equals(typeName) ? "01" : "02");
                        reader.setRdLib("WXTSG");
                        reader.setStartDate(new Timestamp(System.currentTimeMillis()));
                        readerService.addReader(reader, -2048, null);
                    }
                });
                // Student details are fetched only when the user page returned rows, using the
                // same page number, so any reader created above whose id appears here is updated
                // too.
                List<KmUserinfo> listClassName = getUserListClassNameByToken(token);
                if (CollectionUtils.isNotEmpty(listClassName)) {
                    listClassName.forEach(item -> {
                        String cardId = item.getCardId();
                        boolean isExitReader = readerService.isExistReader(cardId);
                        log.info("cardId:{},isExitReader:{},phone:{}", cardId, isExitReader, item.getTel());
                        if (isExitReader) {
                            // The stored reader is reloaded and changed field by field, and blank
                            // remote values leave its class, major, college, grade and phone
                            // untouched. Sex is always overwritten: 1 for the listed male value
                            // and 0 for anything else.
                            Reader readerInfo = readerService.getReaderByRdid(item.getCardId());
                            if (StringUtils.isNotEmpty(item.getClassName())) {
                                readerInfo.setClass_num(item.getClassName());
                            }
                            Integer rdSex = "男".equals(item.getSexName()) ? 1 : 0;
                            readerInfo.setRdSex(rdSex);
                            if (StringUtils.isNotEmpty(item.getMajorName())) {
                                readerInfo.setRdSort1(item.getMajorName());
                            }
                            if (StringUtils.isNotEmpty(item.getCollegeName())) {
                                readerInfo.setRdUnit(item.getCollegeName());
                            }
                            if (StringUtils.isNotEmpty(item.getGradeCode())) {
                                //学级
                                readerInfo.setPeriod(item.getGradeCode());
                            }
                            if (StringUtils.isNotEmpty(item.getTel())) {
                                readerInfo.setRdPhone(item.getTel());
                            }
                            readerService.updateReader(readerInfo, new ArrayList<>());
                        }
                    });
                }
                pageNumber++;
            } else {
                pageNumber = 1;
            }
            log.info("同步示例单位用户数据处理完成{}", pageNumber);
        } catch (Exception e) {
            log.error("对接异常，请检查日志错误", e);
        }finally {
            NoAddLogHolder.remove();
        }
    }

    /**
     * Posts the app code and secret as JSON to the authenticate endpoint and returns
     * content.accessToken from the reply. The status code is only logged; if the reply lacks the
     * content object, the call throws and doJob's catch logs it.
     */
    private String token() {
        String url = systemOptionService.getOptionValue("kmDataCenterUrl") + "/json/auth/authenticate";
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_UTF8_VALUE);
        TokenQuery query = new TokenQuery();
        query.setAppCode(appCode);
        query.setSecret(secret);
        HttpEntity<TokenQuery> requestEntity = new HttpEntity(query, headers);
        log.info("请求参数 headers:{}", requestEntity.getHeaders());
        RestTemplate restTemplate = new RestTemplate();
        ResponseEntity<JSONObject> resultEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, JSONObject.class);

        int statusCode = resultEntity.getStatusCode().value();
        JSONObject content = resultEntity.getBody();
        String accessToken = content.getJSONObject("content").getString("accessToken");
        log.info("示例单位访问令牌返回参数code:{}.", statusCode);
        return accessToken;
    }


    /**
     * Sends the shared page number with the token header and throws on any status other than 200.
     * Keeps only rows whose card id is longer than 17 characters and whose type name is not the
     * one excluded value, so a 15-character id is dropped. Returns null when the reply parses to
     * nothing or has no rows, which makes doJob reset paging.
     */
    private List<KmUserinfo> getUserListByToken(String accessToken) {
        String url = systemOptionService.getOptionValue("kmDataCenterUrl") + "/json/user/findPage";
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_UTF8_VALUE);
        headers.add("wisewe_datacenter_token", accessToken);
        UserListQuery query = new UserListQuery();
        query.setPageNumber(String.valueOf(pageNumber));
        HttpEntity<UserListQuery> requestEntity = new HttpEntity(query, headers);
        log.info("请求参数 body:{}", requestEntity.getBody());
        RestTemplate restTemplate = new RestTemplate();
        ResponseEntity<JSONObject> resultEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, JSONObject.class);
        int value = resultEntity.getStatusCode().value();
        if (200 != value) {
            throw new RuntimeException("获取示例单位用户信息失败！");
        }
        // The body is turned back into a string and parsed again so fastjson can bind it to
        // KmResponse.
        KmResponse response = JSON.parseObject(String.valueOf(resultEntity.getBody()), KmResponse.class);
        List<KmUserinfo> responseList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(response)) {
            List<KmUserinfo> list = response.getContent().getRows();
            if (CollectionUtils.isNotEmpty(list)) {
                list.forEach(item -> {
                    if (StringUtils.isNotEmpty(item.getCardId()) && !"管理员".equals(item.getTypeName()) && item.getCardId().length() > 17) {
                        responseList.add(item);
                    }
                });
                return responseList;
            }
        }
        return null;
    }

    /**
     * Same request shape as getUserListByToken but sent to the student data endpoint, and its rows
     * are returned unfiltered. An empty reply yields an empty list; a reply whose rows are null
     * returns null, which doJob's isNotEmpty check skips.
     */
    private List<KmUserinfo> getUserListClassNameByToken(String accessToken) {
        String url = systemOptionService.getOptionValue("kmDataCenterUrl") + "/json/diyData/findPage/Student";
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_UTF8_VALUE);
        headers.add("wisewe_datacenter_token", accessToken);
        UserListQuery query = new UserListQuery();
        query.setPageNumber(String.valueOf(pageNumber));
        HttpEntity<UserListQuery> requestEntity = new HttpEntity(query, headers);
        log.info("请求参数 body:{}", requestEntity.getBody());
        RestTemplate restTemplate = new RestTemplate();
        ResponseEntity<JSONObject> resultEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, JSONObject.class);
        int value = resultEntity.getStatusCode().value();
        if (200 != value) {
            throw new RuntimeException("获取示例单位班级信息失败！");
        }
        KmResponse response = JSON.parseObject(String.valueOf(resultEntity.getBody()), KmResponse.class);
        List<KmUserinfo> responseList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(response)) {
            responseList = response.getContent().getRows();
        }
        return responseList;
    }
}
