/*
 * Exposes HTTP endpoints that forward requests to a remote social-security card service and turn
 * its replies into library reader data. Each endpoint builds a HEAD/CONTENT request body, gets an
 * access token from the "accessTokenCache" cache, sends the JSON through FerryUtil in AES mode,
 * then decrypts and parses the reply into SocialsecurityResp. The "WithReader" variants also
 * require result code "0000" and look up the cardholder's ID number among local readers. They
 * return either the matching reader or the card data with a newly assigned reader id. The token
 * and the daily serial number live in Spring caches shared by all requests, and new reader ids
 * come from a static counter seeded once from the database.
 */
package com.bravetor.opac.controller.json;

import cn.ferry.util.FerryUtil;
import cn.ferry.util.SecureUtil;

import com.aep.cloud.utils.codec.digest.DigestUtils;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.mapper.ReaderMapper;
import com.bravetor.opac.service.ReaderService;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 社保卡认证功能
 */

@RestController
@RequestMapping("/nbSocialsecurity")
public class JsonNbSocialsecurityController {

    /**
     * Also used by the toString fallbacks of the nested static classes, which is why it is static.
     */
    private static final Logger log = LoggerFactory.getLogger(JsonNbSocialsecurityController.class);

    /**
     * Supplies two caches: "accessTokenCache" holds the service token under "FerryClientToken",
     * and "refreshTokenCache" holds the per-day serial counters.
     */
    @Autowired
    private CacheManager cacheManager;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private ReaderService readerService;
    /**
     * Provides the reader lookup by reader types and certificate number, and the maximum reader id
     * that seeds the counter.
     */
    @Autowired
    private ReaderMapper readerMapper;

    /**
     * Static, so it is shared by every instance; it stays null until the first assignReaderRdid
     * call and then holds the last reader id handed out.
     */
    private static AtomicInteger readerId = null;

    /**
     * Sent with the token request and every sendRequest call, and also used as the "appid" entry
     * when decrypting replies.
     */
    private final String fromAppId = "YOUR_FROM_APP_ID";
    private final String toAppId = "YOUR_TO_APP_ID";
    /**
     * Defaults to an empty string when the property is absent, and that value is then passed to
     * FerryUtil as the service address.
     */
    @Value("${nbSocialsecurity.url:}")
    private String url;
    /**
     * The same value serves as the AES secret for token fetching, for sending requests and for
     * decrypting replies.
     */
    private final String secret = "YOUR_APP_SECRET";


    /**
     * 获取新的接口访问token
     */
    public String getNewToken() {
        // The token cache key; refreshToken and getSocialsecurityResp clear the token with this
        // same literal, so all three must stay equal.
        String key = "FerryClientToken";
        // Expects "accessTokenCache" to be configured in the CacheManager.
        Cache cache = cacheManager.getCache("accessTokenCache");
        // 判断缓存中是否存在token
        if (cache.get(key) == null
                || StringUtils.isBlank((String) cache.get(key).get())) {
            // Reached when the entry is missing or blank. A null stored by refreshToken or by the
            // ret 100006 branch counts as blank, because isBlank(null) is true, so a fresh token
            // is fetched.
            try {
                JSONObject result = FerryUtil.getNewToken(fromAppId, url, SecureUtil.ChpMode.AES, secret);
                // A non-zero "ret" marks a failed token request, and the whole reply travels in
                // the exception. A reply without "ret" fails when the Integer is unboxed, and that
                // case ends as UNKNOWN_ERROR below.
                if (0 != result.getInteger("ret")) {
                    throw new BusinessErrorException(ResultCode.FAIL, result);
                }

                String token = result.getString("result");
                // No expiry is set here; the token stays cached until a caller clears the entry.
                cache.put(key, token);
                return token;
            } catch (Exception e) {

                // Business errors are rethrown unchanged so their FAIL code and reply survive; any
                // other failure is logged and becomes UNKNOWN_ERROR without data.
                if (e instanceof BusinessErrorException) {
                    throw (BusinessErrorException) e;
                }

                log.error("getNewToken error", e);
                throw new BusinessErrorException(ResultCode.UNKNOWN_ERROR, null);
            }

        } else {
            return (String) cache.get(key).get();
        }
    }

    /**
     * The caller must pass the MD5 hex digest of a fixed key. On a match the cached token is
     * cleared and a new one is fetched at once, and the new token is echoed in the response text.
     */
    @RequestMapping("/refreshToken")
    public String refreshToken(String key) {
        // 验证调用链接是否有密钥
        if (!StringUtils.equals(DigestUtils.md5Hex("YOUR_REFRESH_KEY"), key)) {
            // A wrong or missing key leaves the cache untouched and only returns a message.
            return "密钥错误";
        } else {
            // Storing null makes the following getNewToken call see a blank entry and request a
            // new token.
            cacheManager.getCache("accessTokenCache").put("FerryClientToken", null);
            return "成功刷新token，新的token值为：" + getNewToken();
        }
    }

    /**
     * Authenticates a QR code: the code and the organisation details go to the service under
     * command "analysisQRCodeTN", and the raw parsed reply is returned.
     */
    @RequestMapping("/analysisQRCode")
    public SocialsecurityResp analysisQRCodeTN(String QRCODE,
                                               String BUSITYPE,
                                               String ASORGCODE,
                                               String ASORGNAME,
                                               String ASORGADDRESS) {
        SocialsecurityBody reqBody = new SocialsecurityBody();
        // Every request builder fills HEAD the same way. SNDMSGID is "yyyyMMdd" plus the 12-digit
        // daily serial, so the third request of a day ends in "000000000003" after the 8-digit
        // date, 20 characters in all. SNDTIME carries the time down to the second.
        reqBody.setHead(new HEAD("YOUR_MSG_TOKEN",
                DateFormatUtils.format(new Date(), "yyyyMMdd") + getSerialNumber(), "330200902", "市图书馆",
                DateFormatUtils.format(new Date(), "yyyyMMddHHmmss")));
        // With the 13-argument constructor, REGPHOTO is "0", BUSICODE is "911", and the
        // entity-card and person fields are null.
        reqBody.setContent(new CONTENT(QRCODE, BUSITYPE, ASORGCODE, ASORGNAME, ASORGADDRESS,
                "0", null, "911", null, null, null, null, null));
        // Arguments are evaluated first, so getNewToken runs before the request is sent, and a
        // token failure throws before any service call for this command.
        return getSocialsecurityResp(getNewToken(), reqBody, "analysisQRCodeTN");
    }

    /**
     * Runs the QR-code check and maps a successful result to a local reader via getJsonResult.
     */
    @RequestMapping("/analysisQRCodeWithReader")
    public JsonResult analysisQRCodeWithReader(String QRCODE,
                                               String BUSITYPE,
                                               String ASORGCODE,
                                               String ASORGNAME,
                                               String ASORGADDRESS) {
        SocialsecurityResp qrCodeAUTHRESULT = analysisQRCodeTN(QRCODE, BUSITYPE, ASORGCODE, ASORGNAME, ASORGADDRESS);

        // Any result code other than "0000" becomes PARAMS_ERROR, and the full service response is
        // attached to it.
        if (!"0000".equals(qrCodeAUTHRESULT.getContent().getResultCode())) {
            throw new BusinessErrorException(ResultCode.PARAMS_ERROR, qrCodeAUTHRESULT);
        }

        // The RESULT_INFO is passed on exactly as the service returned it.
        RESULT_INFO resultInfo = qrCodeAUTHRESULT.getContent().getResultInfo();
        return getJsonResult(resultInfo);
    }

    /**
     * Authenticates a physical card: QRCODE is null, and the card and holder fields are sent under
     * command "entityauthentication".
     */
    @RequestMapping("/entityauthentication")
    public SocialsecurityResp entityauthentication(String BUSITYPE,
                                                   String ASORGCODE,
                                                   String ASORGNAME,
                                                   String ASORGADDRESS,
                                                   String ENTITYCARDTYPE,
                                                   String NAME,
                                                   String IDCARD,
                                                   String CARDNO,
                                                   String CARDSSNO,
                                                   String AREA) {
        SocialsecurityBody reqBody = new SocialsecurityBody();
        reqBody.setHead(new HEAD("YOUR_MSG_TOKEN",
                DateFormatUtils.format(new Date(), "yyyyMMdd") + getSerialNumber(), "330200902", "市图书馆",
                DateFormatUtils.format(new Date(), "yyyyMMddHHmmss")));
        reqBody.setContent(new CONTENT(null, BUSITYPE, ASORGCODE, ASORGNAME, ASORGADDRESS,
                "0", ENTITYCARDTYPE, "911", CARDSSNO, CARDNO, AREA, NAME, IDCARD));
        return getSocialsecurityResp(getNewToken(), reqBody, "entityauthentication");
    }

    /**
     * Runs the physical-card check and maps the result to a local reader.
     */
    @RequestMapping("/entityauthenticationWithReader")
    public JsonResult entityauthenticationWithReader(String BUSITYPE,
                                                     String ASORGCODE,
                                                     String ASORGNAME,
                                                     String ASORGADDRESS,
                                                     String ENTITYCARDTYPE,
                                                     String NAME,
                                                     String IDCARD,
                                                     String CARDNO,
                                                     String CARDSSNO,
                                                     String AREA) {
        SocialsecurityResp qrCodeAUTHRESULT = entityauthentication(BUSITYPE, ASORGCODE, ASORGNAME, ASORGADDRESS,
                ENTITYCARDTYPE, NAME, IDCARD, CARDNO, CARDSSNO, AREA);

        if (!"0000".equals(qrCodeAUTHRESULT.getContent().getResultCode())) {
            throw new BusinessErrorException(ResultCode.PARAMS_ERROR, qrCodeAUTHRESULT);
        }

        RESULT_INFO resultInfo = qrCodeAUTHRESULT.getContent().getResultInfo();
        // When the service reports "0000" but sends no RESULT_INFO, one is built from the caller's
        // ID number and name so the reader lookup can still run on IDCARD.
        if (resultInfo == null) {
            resultInfo = new RESULT_INFO();
            resultInfo.setIdcard(IDCARD);
            resultInfo.setName(NAME);
        }

        return getJsonResult(resultInfo);
    }

    /**
     * Like entityauthentication, but also sends the card-reading fields CARDFFNO, ALGORITHM and
     * the internal/external data through the 19-argument constructor, under command
     * "readEntityCardInfo".
     */
    @RequestMapping("/readEntityCardInfo")
    public SocialsecurityResp readEntityCardInfo(String BUSITYPE,
                                                 String ASORGCODE,
                                                 String ASORGNAME,
                                                 String ASORGADDRESS,
                                                 String ENTITYCARDTYPE,
                                                 String NAME,
                                                 String IDCARD,
                                                 String CARDNO,
                                                 String CARDSSNO,
                                                 String AREA,
                                                 String CARDFFNO,
                                                 String ALGORITHM,
                                                 String INTERNALDATA1,
                                                 String INTERNALDATA2,
                                                 String EXTERNALDATA1,
                                                 String EXTERNALDATA2) {
        SocialsecurityBody reqBody = new SocialsecurityBody();
        reqBody.setHead(new HEAD("YOUR_MSG_TOKEN",
                DateFormatUtils.format(new Date(), "yyyyMMdd") + getSerialNumber(), "330200902", "市图书馆",
                DateFormatUtils.format(new Date(), "yyyyMMddHHmmss")));
        reqBody.setContent(new CONTENT(null, BUSITYPE, ASORGCODE, ASORGNAME, ASORGADDRESS,
                "0", ENTITYCARDTYPE, "911", CARDSSNO, CARDNO, AREA, NAME, IDCARD, CARDFFNO, ALGORITHM, INTERNALDATA1,
                INTERNALDATA2, EXTERNALDATA1, EXTERNALDATA2));
        return getSocialsecurityResp(getNewToken(), reqBody, "readEntityCardInfo");
    }

    /**
     * Overloads the ten-parameter method of the same name, the two told apart by parameter count,
     * and is mapped to its own path, "/readEntityCardInfoWithReader".
     */
    @RequestMapping("/readEntityCardInfoWithReader")
    public JsonResult entityauthenticationWithReader(String BUSITYPE,
                                                     String ASORGCODE,
                                                     String ASORGNAME,
                                                     String ASORGADDRESS,
                                                     String ENTITYCARDTYPE,
                                                     String NAME,
                                                     String IDCARD,
                                                     String CARDNO,
                                                     String CARDSSNO,
                                                     String AREA,
                                                     String CARDFFNO,
                                                     String ALGORITHM,
                                                     String INTERNALDATA1,
                                                     String INTERNALDATA2,
                                                     String EXTERNALDATA1,
                                                     String EXTERNALDATA2) {
        SocialsecurityResp qrCodeAUTHRESULT = readEntityCardInfo(BUSITYPE, ASORGCODE, ASORGNAME, ASORGADDRESS,
                ENTITYCARDTYPE, NAME, IDCARD, CARDNO, CARDSSNO, AREA, CARDFFNO, ALGORITHM, INTERNALDATA1,
                INTERNALDATA2, EXTERNALDATA1, EXTERNALDATA2);

        if (!"0000".equals(qrCodeAUTHRESULT.getContent().getResultCode())) {
            throw new BusinessErrorException(ResultCode.PARAMS_ERROR, qrCodeAUTHRESULT);
        }

        RESULT_INFO resultInfo = qrCodeAUTHRESULT.getContent().getResultInfo();
        // Same fallback as the shorter overload: the caller's IDCARD and NAME stand in for a
        // missing RESULT_INFO.
        if (resultInfo == null) {
            resultInfo = new RESULT_INFO();
            resultInfo.setIdcard(IDCARD);
            resultInfo.setName(NAME);
        }

        return getJsonResult(resultInfo);
    }

    /**
     * Older card check that nests the holder data in QUERYINFO, sets QRCODE to an empty string,
     * leaves BUSICODE unset and uses command "EntityCardAuth".
     */
    @Deprecated
    @RequestMapping("/analysisEntityCard")
    public SocialsecurityResp analysisEntityCard(String BUSITYPE,
                                                 String ASORGCODE,
                                                 String ASORGNAME,
                                                 String ASORGADDRESS,
                                                 String ENTITYCARDTYPE,

                                                 String NAME,
                                                 String IDCARD,
                                                 String CARDNO,
                                                 String CARDSSNO) {
        SocialsecurityBody reqBody = new SocialsecurityBody();
        reqBody.setHead(new HEAD("YOUR_MSG_TOKEN",
                DateFormatUtils.format(new Date(), "yyyyMMdd") + getSerialNumber(), "330200902", "市图书馆",
                DateFormatUtils.format(new Date(), "yyyyMMddHHmmss")));
        reqBody.setContent(new CONTENT("", BUSITYPE, ASORGCODE, ASORGNAME, ASORGADDRESS,
                "0", ENTITYCARDTYPE, new QUERYINFO(NAME, IDCARD, CARDNO, CARDSSNO)));
        return getSocialsecurityResp(getNewToken(), reqBody, "EntityCardAuth");
    }

    /**
     * Wrapper over analysisEntityCard with the same "0000" check; the RESULT_INFO is passed on as
     * returned.
     */
    @Deprecated
    @RequestMapping("/analysisEntityCardWithReader")
    public JsonResult analysisEntityCardWithReader(String BUSITYPE,
                                                   String ASORGCODE,
                                                   String ASORGNAME,
                                                   String ASORGADDRESS,
                                                   String ENTITYCARDTYPE,
                                                   String NAME,
                                                   String IDCARD,
                                                   String CARDNO,
                                                   String CARDSSNO) {
        SocialsecurityResp qrCodeAUTHRESULT = analysisEntityCard(BUSITYPE, ASORGCODE, ASORGNAME, ASORGADDRESS,
                ENTITYCARDTYPE, NAME, IDCARD, CARDNO, CARDSSNO);

        if (!"0000".equals(qrCodeAUTHRESULT.getContent().getResultCode())) {
            throw new BusinessErrorException(ResultCode.PARAMS_ERROR, qrCodeAUTHRESULT);
        }

        RESULT_INFO resultInfo = qrCodeAUTHRESULT.getContent().getResultInfo();

        return getJsonResult(resultInfo);
    }

    /**
     * Maps card data to one of three outcomes. With no matching reader it returns READER_NOT_EXIST
     * with the card data and a new rdid. With a reader whose rdcfstate is not 1 it returns
     * READER_STATE_NOT_NORMAL with card data, a new rdid and a reader summary. Otherwise it
     * returns SUCCESS with the Reader entity itself.
     */
    public JsonResult getJsonResult(RESULT_INFO resultInfo) {
        Reader reader = null;
        // The comma string splits into seven reader-type codes; resultInfo must be non-null
        // because its IDCARD is the lookup key.
        List<Reader> readerByRdtypeAndRdcertify = readerMapper.getReaderByRdtypeAndRdcertify(
                Arrays.asList("999_000,999_002,999_003,999_004,999_007,999_014,999_011".split(",")),
                resultInfo.getIdcard());
        // When several readers match, the first one in the order the mapper returns is used.
        if (readerByRdtypeAndRdcertify.size() > 0) {
            reader = readerByRdtypeAndRdcertify.get(0);
        }

        JsonResult jsonResult;
        if (reader == null) {
            // Each call that takes this branch or the next draws a new id from the counter, and
            // that id is not given back if no reader is ever created.
            resultInfo.setRdid(assignReaderRdid());
            // Trims to empty and removes every "|" from the address: "A|B" becomes "AB", and null
            // becomes "".
            resultInfo.setAddress(StringUtils.trimToEmpty(resultInfo.getAddress()).replace("|", ""));

            jsonResult = new JsonResult(ResultCode.READER_NOT_EXIST, resultInfo);
        } else if (reader.getRdcfstate() != 1) {
            resultInfo.setRdid(assignReaderRdid());

            // rdid is set before the conversion so the summary JSON includes RDID.
            jsonResult =
                    new JsonResult(ResultCode.READER_STATE_NOT_NORMAL, getResultInfoWithSimpleReaderInfo(resultInfo, reader));
        } else {
            jsonResult = new JsonResult(ResultCode.SUCCESS, reader);
        }

        return jsonResult;
    }

    /**
     * Serializes the body, sends it with the token, checks "ret", decrypts the "result" field with
     * AES and parses the plaintext into SocialsecurityResp.
     */
    public SocialsecurityResp getSocialsecurityResp(String token, SocialsecurityBody reqBody, String cmdid) {
        log.info("getSocialsecurityResp reqBody:{}", reqBody);
        log.info("getSocialsecurityResp cmdid:{}", cmdid);
        String reqStr = "";
        try {
            // Assigned before sending so that a later failure can report the request JSON; if
            // serialization itself fails, reqStr is still "".
            reqStr = objectMapper.writeValueAsString(reqBody);

            JSONObject result = FerryUtil.sendRequest(token, fromAppId, toAppId, cmdid,
                    url, reqStr,
                    SecureUtil.ChpMode.AES, secret);

            log.info("getSocialsecurityResp result:{}", result);
            // Return code 100006 clears the cached token so the next getNewToken fetches a new
            // one; this request still goes on to the check below.
            if (100006 == result.getInteger("ret")) {
                cacheManager.getCache("accessTokenCache").put("FerryClientToken", null);
            }
            // A failure needs both a non-zero ret and a msg other than "". With ret 5 and msg "",
            // decryption still runs; with ret 5 and no msg, getString returns null and FAIL is
            // thrown.
            if (0 != result.getInteger("ret") && !"".equals(result.getString("msg"))) {
                throw new BusinessErrorException(ResultCode.FAIL, result);
            }
            // Decryption looks up the key material by "appid" and "secret".
            HashMap<String, String> map = new HashMap<>();
            map.put("appid", fromAppId);
            map.put("secret", secret);

            String resultDecrypt = SecureUtil.decrypt(SecureUtil.ChpMode.AES, result.getString("result"), map);
            log.info("getSocialsecurityResp result:{}", resultDecrypt);
            // A reply that does not parse becomes FAIL carrying the decrypted text.
            try {
                return JSONObject.parseObject(resultDecrypt, SocialsecurityResp.class);
            } catch (Exception e) {
                throw new BusinessErrorException(ResultCode.FAIL, resultDecrypt);
            }
        } catch (Exception e) {

            // Business errors pass through unchanged; anything else is logged and turned into
            // EXCEPTION with the request JSON.
            if (e instanceof BusinessErrorException) {
                throw (BusinessErrorException) e;
            }

            log.error("analysisQRCode error", e);

            throw new BusinessErrorException(ResultCode.EXCEPTION, reqStr);
        }
    }


    /**
     * 通过缓存获取当日流水号
     * <p>
     * 流水号按自然日从1开始累加，格式化为12位，不足左侧补零
     */
    public String getSerialNumber() {
        // The key includes LocalDate.toString(), which is ISO "yyyy-MM-dd", so each day starts a
        // new counter at 1; earlier days' keys stay in the cache unless the cache evicts them.
        String key = "serialNumber" + LocalDate.now().toString();
        // Uses a different cache from the token, so clearing the token leaves the counters intact.
        Cache cache = cacheManager.getCache("refreshTokenCache");
        int serialNumber = 0;
        if (cache.get(key) != null) {
            // The cast requires the cached value to be an Integer, which is what the put below
            // stores.
            serialNumber = (int) cache.get(key).get();
        }
        serialNumber++;
        cache.put(key, serialNumber);
        // "%12d" pads with spaces, which are then turned into zeros: 42 gives "          42" and
        // then "000000000042". An int never exceeds 10 digits, so the result is always 12
        // characters.
        return String.format("%12d", serialNumber).replace(" ", "0"); // 左侧补零至12位
    }

    /**
     * 并发分配读者证id
     */
    private String assignReaderRdid() {
        // Lazy initialisation with a second null check inside the lock, so the database is read
        // only once. The first id issued is the stored maximum plus one: a maximum of "1000123"
        // yields "1000124".
        if (readerId == null) {
            synchronized (this) {
                if (readerId == null) {
                    // The value must be a decimal string that fits in an int; otherwise
                    // Integer.valueOf throws and no id is assigned.
                    String maxRdidByNb = readerMapper.getMaxRdidByNb();
                    readerId = new AtomicInteger(Integer.valueOf(maxRdidByNb));
                }
            }
        }

        // incrementAndGet is atomic, so callers after initialisation each receive a distinct id.
        return String.valueOf(readerId.incrementAndGet());
    }

    /**
     * Request envelope; Jackson writes it as {"HEAD":…, "CONTENT":…}, and its toString output is
     * what getSocialsecurityResp logs.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class SocialsecurityBody {

        @JsonProperty("HEAD")
        private HEAD head;

        @JsonProperty("CONTENT")
        private CONTENT content;

        /**
         * Serializes with a fresh ObjectMapper. If serialization fails it builds the JSON by hand
         * from the nested toString results instead of throwing.
         */
        public String toString() {
            ObjectMapper mapper = new ObjectMapper();
            try {
                return mapper.writeValueAsString(this);
            } catch (JsonProcessingException e) {
                log.error("FaceResult toString error", e);
                return "{\"HEAD\": " +
                        head +
                        ",\"CONTENT\": " +
                        content +
                        "}";
            }
        }
    }

    /**
     * Message header, used both in outgoing requests and in the parsed SocialsecurityResp.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class HEAD {
        @JsonProperty("MSGTOKEN")
        private String msgtoken;
        @JsonProperty("SNDMSGID")
        private String sndmsgid;
        @JsonProperty("SYSCODE")
        private String syscode;
        @JsonProperty("ACTUATOR")
        private String actuator;
        @JsonProperty("SNDTIME")
        private String sndtime;

        /**
         * Falls back to a hand-built quoted-field string when Jackson serialization fails.
         */
        public String toString() {
            ObjectMapper mapper = new ObjectMapper();
            try {
                return mapper.writeValueAsString(this);
            } catch (JsonProcessingException e) {
                log.error("FaceResult toString error", e);
                return "{\"MSGTOKEN\": \"" + msgtoken + "\"" +
                        ",\"SNDMSGID\": " + "\"" + "sndmsgid" + "\"" +
                        ",\"SYSCODE\": \"" + syscode + "\"" +
                        ",\"ACTUATOR\": \"" + actuator + "\"" +
                        ",\"SNDTIME\": \"" + sndtime + "\"" + "}";
            }
        }
    }

    /**
     * Holds the fields of all the commands in one class, and each request builder sets only its
     * own subset. The explicit 8, 13 and 19 argument constructors differ in length from Lombok's
     * 20-argument one, so none of them clash.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class CONTENT {
        @JsonProperty("QRCODE")
        private String qrcode;
        @JsonProperty("BUSITYPE")
        private String busitype;
        /**
         * Serialized under the key "ASORGCODE", because the JSON key comes from the annotation and
         * not from the field name.
         */
        @JsonProperty("ASORGCODE")
        private String asorhcode;
        @JsonProperty("ASORGNAME")
        private String asorgname;
        @JsonProperty("ASORGADDRESS")
        private String asorgaddress;
        @JsonProperty("REGPHOTO")
        private String regphoto;
        @JsonProperty("ENTITYCARDTYPE")
        private String entitycardtype;
        /**
         * Set only through the 8-argument constructor used by analysisEntityCard; the other
         * constructors leave it null.
         */
        @JsonProperty("QUERYINFO")
        private QUERYINFO queryinfo;
        @JsonProperty("BUSICODE")
        private String busicode;
        @JsonProperty("CARDSSNO")
        private String cardssno;
        @JsonProperty("CARDNO")
        private String cardno;
        @JsonProperty("AREA")
        private String area;
        @JsonProperty("NAME")
        private String name;
        @JsonProperty("IDCARD")
        private String idcard;
        @JsonProperty("CARDFFNO")
        private String cardffno;
        @JsonProperty("ALGORITHM")
        private String algorithm;
        @JsonProperty("INTERNALDATA1")
        private String internaldata1;
        @JsonProperty("INTERNALDATA2")
        private String internaldata2;
        @JsonProperty("EXTERNALDATA1")
        private String externaldata1;
        @JsonProperty("EXTERNALDATA2")
        private String externaldata2;

        /**
         * Used by analysisEntityCard, with the holder data nested in QUERYINFO and the flat card
         * fields left null.
         */
        public CONTENT(String qrcode, String busitype, String asorhcode, String asorgname, String asorgaddress,
                       String regphoto, String entitycardtype, QUERYINFO queryinfo) {
            this.qrcode = qrcode;
            this.busitype = busitype;
            this.asorhcode = asorhcode;
            this.asorgname = asorgname;
            this.asorgaddress = asorgaddress;
            this.regphoto = regphoto;
            this.entitycardtype = entitycardtype;
            this.queryinfo = queryinfo;
        }

        /**
         * Used by analysisQRCodeTN and entityauthentication; the flat holder fields replace
         * QUERYINFO.
         */
        public CONTENT(String qrcode, String busitype, String asorhcode, String asorgname, String asorgaddress,
                       String regphoto, String entitycardtype, String busicode, String cardssno, String cardno,
                       String area, String name, String idcard) {
            this.qrcode = qrcode;
            this.busitype = busitype;
            this.asorhcode = asorhcode;
            this.asorgname = asorgname;
            this.asorgaddress = asorgaddress;
            this.regphoto = regphoto;
            this.entitycardtype = entitycardtype;
            this.busicode = busicode;
            this.cardssno = cardssno;
            this.cardno = cardno;
            this.area = area;
            this.name = name;
            this.idcard = idcard;
        }

        /**
         * Used by readEntityCardInfo: the 13-argument set plus the six card-reading fields.
         */
        public CONTENT(String qrcode, String busitype, String asorhcode, String asorgname, String asorgaddress,
                       String regphoto, String entitycardtype, String busicode, String cardssno, String cardno,
                       String area, String name, String idcard, String cardffno, String algorithm, String internaldata1,
                       String internaldata2, String externaldata1, String externaldata2) {
            this.qrcode = qrcode;
            this.busitype = busitype;
            this.asorhcode = asorhcode;
            this.asorgname = asorgname;
            this.asorgaddress = asorgaddress;
            this.regphoto = regphoto;
            this.entitycardtype = entitycardtype;
            this.busicode = busicode;
            this.cardssno = cardssno;
            this.cardno = cardno;
            this.area = area;
            this.name = name;
            this.idcard = idcard;
            this.cardffno = cardffno;
            this.algorithm = algorithm;
            this.internaldata1 = internaldata1;
            this.internaldata2 = internaldata2;
            this.externaldata1 = externaldata1;
            this.externaldata2 = externaldata2;
        }

        /**
         * The fallback string covers only the fields up to QUERYINFO.
         */
        public String toString() {
            ObjectMapper mapper = new ObjectMapper();
            try {
                return mapper.writeValueAsString(this);
            } catch (JsonProcessingException e) {
                log.error("FaceResult toString error", e);
                return "{\"QRCODE\": \"" + qrcode + "\",\"BUSITYPE\": \"" + busitype + "\",\"ASORGCODE\": \"" +
                        asorhcode + "\",\"ASORGNAME\": \"" + asorgname + "\",\"ASORGADDRESS\": \"" + asorgaddress +
                        "\",\"REGPHOTO\": \"" + regphoto + "\",\"ENTITYCARDTYPE\": \"" + entitycardtype + "\",\"QUERYINFO\": " +
                        queryinfo +
                        "}";
            }
        }
    }

    /**
     * Nested holder and card data sent inside CONTENT by the older entity-card command.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class QUERYINFO {
        @JsonProperty("NAME")
        private String name;
        @JsonProperty("IDCARD")
        private String idcard;
        @JsonProperty("CARDNO")
        private String cardno;
        @JsonProperty("CARDSSNO")
        private String cardssno;

        public String toString() {
            ObjectMapper mapper = new ObjectMapper();
            try {
                return mapper.writeValueAsString(this);
            } catch (JsonProcessingException e) {
                log.error("FaceResult toString error", e);
                // Fallback output if Jackson serialization fails.
                return "{\"NAME\": \"" + name + "\",\"IDCARD\": \"" + idcard + "\",\"CARDNO\": \"" + cardno + "\",\"CARDSSNO\": \"" + cardssno + "\"}";
            }
        }
    }

    /**
     * Parsed from the decrypted reply; callers read content.resultCode and content.resultInfo.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class SocialsecurityResp {

        @JsonProperty("HEAD")
        private HEAD head;

        @JsonProperty("CONTENT")
        private RESPONSECONTENT content;

        public String toString() {
            ObjectMapper mapper = new ObjectMapper();
            try {
                return mapper.writeValueAsString(this);
            } catch (JsonProcessingException e) {
                log.error("FaceResult toString error", e);
                return "{\"HEAD\": " +
                        head +
                        ",\"CONTENT\": " +
                        content +
                        "}";
            }
        }
    }

    /**
     * The "WithReader" endpoints accept only RESULT_CODE "0000"; RESULT_INFO may be absent.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class RESPONSECONTENT {
        @JsonProperty("RESULT_CODE")
        private String resultCode;
        @JsonProperty("RESULT_DESC")
        private String resultDesc;
        @JsonProperty("RESULT_INFO")
        private RESULT_INFO resultInfo;

        public String toString() {
            ObjectMapper mapper = new ObjectMapper();
            try {
                return mapper.writeValueAsString(this);
            } catch (JsonProcessingException e) {
                log.error("FaceResult toString error", e);
                return "{\"RESULT_CODE\": \"" + resultCode + "\",\"RESULT_DESC\": \"" + resultDesc + "\",\"RESULT_INFO\": " +
                        resultInfo + "}";
            }
        }
    }

    /**
     * Cardholder data from the service; rdid is filled in locally by getJsonResult before the
     * object is returned or converted.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class RESULT_INFO {
        @JsonProperty("NAME")
        private String name;
        @JsonProperty("IDCARD")
        private String idcard;
        @JsonProperty("SEX")
        private String sex;
        @JsonProperty("NATION")
        private String nation;
        @JsonProperty("BIRTHDAY")
        private String birthday;
        @JsonProperty("MOBILE")
        private String mobile;
        @JsonProperty("TEL")
        private String tel;
        @JsonProperty("ADDRESS")
        private String address;
        @JsonProperty("ZIP")
        private String zip;
        @JsonProperty("QRCODE")
        private String qrcode;
        @JsonProperty("VALIDDATE")
        private String validdate;
        @JsonProperty("RDID")
        private String rdid;

        /**
         * Its Jackson output is parsed back into a JSONObject by
         * getResultInfoWithSimpleReaderInfo, so the keys here become the keys seen by the client.
         */
        public String toString() {
            ObjectMapper mapper = new ObjectMapper();
            try {
                return mapper.writeValueAsString(this);
            } catch (JsonProcessingException e) {
                log.error("FaceResult toString error", e);
                return "{\"NAME\": \"" + name + "\",\"IDCARD\": \"" + idcard + "\",\"SEX\": \"" + sex +
                        "\",\"NATION\": \"" + nation + "\",\"BIRTHDAY\": \"" + birthday + "\",\"MOBILE\": \"" + mobile +
                        "\",\"TEL\": \"" + tel + "\",\"ADDRESS\": \"" + address + "\",\"ZIP\": \"" + zip + "\",\"QRCODE\": \"" +
                        qrcode + "\"," + "\"VALIDDATE\": \"" + validdate + "\"}";
            }
        }
    }

    /**
     * Turns resultInfo into a JSONObject through its Jackson toString, which yields upper-case
     * keys such as NAME, IDCARD and RDID. It then attaches a "reader" object holding the reader's
     * certificate, id, name, state, registration date, type and login id.
     */
    public JSONObject getResultInfoWithSimpleReaderInfo(RESULT_INFO resultInfo, Reader reader) {
        JSONObject jsonObject = JSONObject.parseObject(resultInfo.toString());

        JSONObject simpleReader = new JSONObject();

        simpleReader.put("rdCertify", reader.getRdCertify());
        simpleReader.put("rdid", reader.getRdid());
        simpleReader.put("rdName", reader.getRdName());
        simpleReader.put("rdcfstate", reader.getRdcfstate());
        simpleReader.put("rdcfstate", reader.getRdcfstate());
        simpleReader.put("regDate", reader.getRegDate());
        simpleReader.put("rdType", reader.getRdType());
        simpleReader.put("rdLoginId", reader.getRdLoginId());

        jsonObject.put("reader", simpleReader);
        return jsonObject;
    }

}
