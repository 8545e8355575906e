/*
 * Returns credit score data for the reader stored in the current HTTP session. getCurScore and
 * getReaderScoreList query ReaderService with the reader's id and password. getCreditScore calls
 * score, which builds an encrypted token and sends it, with the reader's details, as Base64 JSON
 * to a URL configured in system options. The three session-based methods need a request-bound
 * thread and throw NOT_LOGIN when the session holds no reader.
 */
package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bravetor.opac.common.DESUtils1;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WzCreditScoreService;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class WzCreditScoreServiceImpl implements WzCreditScoreService {

    private static final Logger log = LoggerFactory.getLogger(WzCreditScoreServiceImpl.class);

    @Autowired
    private RestTemplate restTemplate;

    /**
     * DES key for the token built in score, read from the wzCreditScore.desKey property. The text
     * after the colon is used only when the property is unset.
     */
    @Value("${wzCreditScore.desKey:YOUR_DES_KEY}")
    private String key;

    private static final String app_id = "YOUR_APP_ID";

    @Autowired
    private SystemOptionService systemOptionService;

    @Autowired
    private ReaderService readerService;

    @Override
    public String getCurScore() {
        HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
        Reader reader = (Reader) request.getSession().getAttribute("reader");
        if(reader == null) {throw new BusinessErrorException(ResultCode.NOT_LOGIN, null);}
        Map<String, Object> res = readerService.getCurScore(reader.getRdid(), reader.getRdPasswd());
        // Success requires a validate entry that is Boolean true. Otherwise the map's message
        // entry becomes the detail of a FAIL error, even when that entry is absent.
        if(res.containsKey("validate") && (Boolean)res.get("validate")) {
            return res.get("rdscore").toString();
        }
        throw new BusinessErrorException(ResultCode.FAIL, res.get("message"));
    }

    @Override
    public Object getReaderScoreList() {
        HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
        Reader reader = (Reader) request.getSession().getAttribute("reader");
        if(reader == null) {throw new BusinessErrorException(ResultCode.NOT_LOGIN, null);}
        Map<String, Object> res = readerService.getReaderScoreList(reader.getRdid(), reader.getRdPasswd());
        // Any state key, whatever its value, marks failure. The logs entry is returned only when
        // that key is missing, and it comes back as an untyped object.
        if(res.containsKey("state")) {
            throw new BusinessErrorException(ResultCode.FAIL, res.get("message"));
        }
        return res.get("logs");
    }

    @Override
    public Integer getCreditScore() {
        HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
        Reader reader = (Reader) request.getSession().getAttribute("reader");
        if(reader == null) {throw new BusinessErrorException(ResultCode.NOT_LOGIN, null);}
        // The reader's rdCertify and rdLoginId fill the idcard and phone parameters of score.
        JsonResult<UserScore> sore = this.score(reader.getRdName(), reader.getRdCertify(), reader.getRdLoginId(), app_id);
        // The remote code is compared as the string "200". Any other code, null included, is
        // rethrown with the remote message and data.
        if(!StringUtils.equals("200", sore.getCode()))
        {throw new BusinessErrorException(sore.getCode(), sore.getMessage(), sore.getData());}
        return sore.getData().getScore();
    }

    @Override
    public JsonResult<UserScore> score(String name, String idcard, String phone, String app_id) {
        // The token plaintext joins name, id card, app id and the current epoch milliseconds with
        // underscores, so repeated calls normally give different tokens. The phone value is not
        // part of it.
        String format = String.format("%s_%s_%s_%s", name, idcard, app_id, System.currentTimeMillis());
        String token = null;
        try {
            token = DESUtils1.encrypt(format, key);
        } catch (Exception e) {
            throw new BusinessErrorException(ResultCode.UNKNOWN_ERROR, null);
        }
        ScoreParam scoreParam = new ScoreParam(token, name, idcard, phone, app_id);
        // The whole parameter object, token included, is serialized to JSON, encoded as UTF-8,
        // then Base64-encoded with the standard alphabet.
        String param_key = Base64.getEncoder().encodeToString(JSON.toJSONString(scoreParam).getBytes(StandardCharsets.UTF_8));

        // The base URL is read from the wzCreditScoreUrl option on every call. param_key fills the
        // URI template variable, and RestTemplate's default handler throws on 4xx or 5xx before
        // any parsing.
        ResponseEntity<String> resultEntity = restTemplate.getForEntity(systemOptionService.getOptionValue("wzCreditScoreUrl") + "/wzxyf/app_api/score?param_key={param_key}", String.class, param_key);
        log.info("operatorsiteAppdispatch response:{}", resultEntity.getBody());
        // The body is parsed without checking its code, so callers such as getCreditScore must
        // test it.
        JsonResult<UserScore> resp = JSON.parseObject(resultEntity.getBody(), new TypeReference<JsonResult<UserScore>>(){});
        return resp;
    }

    /**
     * Remote score result. getCreditScore returns score; the other fields hold per-category
     * deductions and additions.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    private static class UserScore {

        /**
         * 姓名
         */
        private String name;
        /**
         * 身份证
         */
        private String idcard;
        /**
         * 分数
         */
        private Integer score;
        /**
         * 身份维度扣分
         */
        private Integer identityScore;
        /**
         * 遵章守纪扣分
         */
        private Integer complianceScore;
        /**
         * 商业诚信扣分
         */
        private Integer commercialScore;
        /**
         * 公共事务扣分
         */
        private Integer lifeScore;
        /**
         * 志愿贡献扣分
         */
        private Integer contributionScore;
        /**
         * 身份维度加分
         */
        private Integer identityScore2;
        /**
         * 遵章守纪加分
         */
        private Integer complianceScore2;
        /**
         * 商业诚信加分
         */
        private Integer commercialScore2;
        /**
         * 公共事务加分
         */
        private Integer lifeScore2;
        /**
         * 志愿贡献加分
         */
        private Integer contributionScore2;
        /**
         * 更新时间
         */
        private String updateTime;

    }


    /**
     * Request fields that score serializes into param_key.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    private static class ScoreParam {
        /**
         * token
         */
        private String token;
        /**
         * 姓名
         */
        private String name;
        /**
         * 身份证号码
         */
        private String idcard;
        /**
         * 手机号码
         */
        private String phone;
        /**
         * 应用ID
         */
        private String app_id;
    }
}
