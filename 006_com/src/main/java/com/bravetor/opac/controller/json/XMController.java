/*
 * Handles one POST endpoint that opens or adjusts a library reader account for a caller who proves
 * identity with a salted key and a secret. The secret is resolved to a remote SOAP record that
 * must match the posted card and certificate numbers. The existing reader is then found by rdid or
 * certificate. The outcome depends on the reader type, on whether rdid already equals sbkh, and on
 * a score fetched by two signed GET calls and compared with score. The endpoint may create a type
 * "051" reader, renumber a card through the openlib service, change type and library through
 * ReaderService, or only report. The openlib calls share a token cached for one hour.
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.HttpUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.TimeExpiredPoolCache;
import com.bravetor.opac.controller.json.domain.XmSbDto;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.json.XML;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Holds no per-request state in fields; BLF_URL, BLF_APPID, BLF_APPKEY and score are only read, so
 * concurrent requests share them without writes.
 */
@RestController
@RequestMapping(value = "/xm/sb",produces = "application/json;charset=utf-8")
public class XMController{
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Single endpoint used by getBLF for both the authorization call and the query call; BLF_APPID
     * and BLF_APPKEY are sent or signed into every one of those requests.
     */
    private String BLF_URL = "http://blf.example:9001/smBlfH5/serverAction_api";
    private String BLF_APPID = "APP_ID_PLACEHOLDER";
    private String BLF_APPKEY = "APP_KEY_PLACEHOLDER";
    /**
     * Qualifying threshold: a score of 600 or more counts as enough, 599 does not, because every
     * comparison uses >= score or < score.
     */
    private int score = 600;
    /**
     * Prefix hashed with the request timestamp to produce the expected key; the default after the
     * colon applies when the property is not configured.
     */
    @Value("${xm.sb.keySalt:SALT_PLACEHOLDER}")
    private String keySalt;

    @Autowired
    private ReaderService readerService;

    @Autowired
    public SystemOptionService systemOptionService;

    @PostMapping("/reader")
    public String addReader(@RequestBody XmSbDto dto){
        log.info("传入参数：" + JSON.toJSONString(dto));

        String secret = dto.getSecret();
        String key = dto.getKey();
        String timestamp = dto.getTimestamp();

        // One map is reused by every branch; each branch puts code and message, so the last put
        // wins and no stale value survives into the JSON.
        Map<String, String> res = new HashMap<>();

        // Only key and timestamp are required up front; secret is not checked here, but a useless
        // secret makes getReaderInfo return null and fails the identity check later.
        if(StringUtils.isBlank(key)|| StringUtils.isBlank(timestamp)){
            res.put("code", "0");
            res.put("message", "参数不可为空");
            return JSON.toJSONString(res);
        }
        // Expected key is the first 16 characters of MD5Utils.encode(keySalt + timestamp). For
        // timestamp "12345" the client must send the first 16 characters of the hash of salt +
        // "12345". equals makes the comparison case-sensitive.
        String md5 = MD5Utils.encode(keySalt+timestamp);
        String key1 = md5.substring(0, 16);
        if(!key1.equals(key)){
            res.put("code", "0");
            res.put("message", "key校验失败");
            return JSON.toJSONString(res);
        }

        try{
            // Builds the caller's claimed identity from the posted fields: card becomes sbkh and
            // certNo becomes certno.
            UserInfo userInfo = new UserInfo();
            userInfo.setSbkh(dto.getCard());
            userInfo.setCertno(dto.getCertNo());
            userInfo.setName(dto.getName());
            userInfo.setPhone(dto.getPhone());
            userInfo.setAddress(dto.getAddress());

            // card, certNo and name must be non-blank; phone and address may be blank and are
            // later copied into a new reader as they are.
            if(userInfo == null || StringUtils.isBlank(userInfo.getSbkh()) ||
                    StringUtils.isBlank(userInfo.getCertno()) || StringUtils.isBlank(userInfo.getName())){
                res.put("code", "0");
                res.put("message", "获取不到用户信息");
                return JSON.toJSONString(res);
            }

            // The remote record fetched with the secret must agree with the posted data. certno is
            // compared ignoring case, so a trailing "x" and "X" still match, while sbkh must match
            // exactly. Any failure inside getReaderInfo shows up here as null and gives the
            // identity-failure response.
            UserInfo sbInfo = getReaderInfo(secret);
            if(sbInfo == null || !userInfo.getCertno().equalsIgnoreCase(sbInfo.getCertno())
                    || !userInfo.getSbkh().equals(sbInfo.getSbkh())){
                res.put("code", "0");
                res.put("message", "用户身份校验失败");
                return JSON.toJSONString(res);
            }

            // Lookup order matters: a reader whose rdid equals the certificate number wins;
            // otherwise the first element of the valid-readers list for that certificate is used,
            // so list order decides when several exist.
            String certNo = userInfo.getCertno();
            Reader reader = readerService.getReaderByRdid(certNo);
            if(reader == null){
                List<Reader> list = readerService.getValidReadersByRdCertify(certNo);
                if(list!=null&&list.size()>0){
                    reader = list.get(0);
                }
            }
            if(reader != null){
                // Decisions below use three inputs: rdType, whether rdid already equals sbkh, and
                // for types "021" and "045" the score from getBLF.
                String rdType = reader.getRdType();
                String rdid = reader.getRdid();
                String sbkh = userInfo.getSbkh();
                reader.getRdDeposit();
                log.info("已办过读者证，证类型："+rdType+"，证号："+rdid);

                // Only types "021" and "045" trigger the score lookup. Every other existing reader
                // falls to the "B"-prefix and rdid/sbkh checks further down, without a remote
                // score call.
                if("021".equals(rdType) || "045".equals(rdType)){
                    //证类型为021或045时，先获取白鹭分值
                    Integer blf = getBLF(certNo,userInfo.getName());
                    if(blf == null){
                        log.info("获取不到白鹭分2");
                        res.put("code", "0");
                        res.put("message", "获取不到白鹭分值");
                        String result = JSON.toJSONString(res);
                        log.info("返回："+result);
                        return result;
                    }else {
                        // Case table for types "021"/"045". Score >= score with a different rdid
                        // renumbers then changes type. Score >= score with the same rdid only
                        // changes type. Below score with type "021" and a different rdid only
                        // renumbers. Below score otherwise only reports. The branches together
                        // cover every combination of the two types.
                        if(blf >= score && !rdid.equals(sbkh)){
                            //读者证号与社保卡号不一致且白鹭分达标，则换证并修改证类型和所属馆
                            log.info("情况3");
                            // Renumbering must come first. changeTypeAndLib then receives sbkh,
                            // because after a successful changeCard the reader is addressed by the
                            // new number.
                            boolean success1 = changeCard(rdid, sbkh);
                            if(success1){
                                boolean success2 = changeTypeAndLib(sbkh, "051", "XM");
                                if(success2){
                                    log.info("换证和换类型成功");
                                    res.put("code", "1");
                                    res.put("message", "换证号成功，已将旧卡更换为市民卡白鹭分免押金借阅证");
                                    String result = JSON.toJSONString(res);
                                    log.info("返回："+result);
                                    return result;
                                }else {
                                    log.info("换证成功，换类型失败");
                                    res.put("code", "1");
                                    res.put("message", "换证号成功，但无法将旧卡更换为市民卡白鹭分免押金借阅证");
                                    String result = JSON.toJSONString(res);
                                    log.info("返回："+result);
                                    return result;
                                }
                            }else {
                                log.info("换证失败");
                                res.put("code", "0");
                                res.put("message", "换证号失败");
                                String result = JSON.toJSONString(res);
                                log.info("返回："+result);
                                return result;
                            }
                        }else if(blf >= score && rdid.equals(sbkh)){
                            //读者证号与社保卡号一致且白鹭分达标，则修改证类型和所属馆
                            log.info("情况4");
                            // rdid already equals sbkh, so no renumbering is needed; only type
                            // "051" and library "XM" are applied through ReaderService.
                            boolean success = changeTypeAndLib(rdid, "051", "XM");
                            if(success){
                                res.put("code", "1");
                                res.put("message", "已将借阅证更换为市民卡白鹭分免押金借阅证");
                                String result = JSON.toJSONString(res);
                                log.info("返回："+result);
                                return result;
                            }else {
                                res.put("code", "0");
                                res.put("message", "换证类型失败");
                                String result = JSON.toJSONString(res);
                                log.info("返回："+result);
                                return result;
                            }
                        }else if(blf < score && "021".equals(rdType) && !rdid.equals(sbkh)){
                            log.info("情况5");
                            //白鹭分不足，证类型为021且证号与社保卡号不一致，则换证
                            String result = changeCardPro(rdid, sbkh,"换证号成功，白鹭分低于"+score+"分，无法办理白鹭分免押金借阅证");
                            log.info("返回："+result);
                            return result;
                        }else if(blf < score && "045".equals(rdType) && !rdid.equals(sbkh)){
                            log.info("情况7");
                            res.put("code", "1");
                            res.put("message", "白鹭分低于"+score+"分，无法办理白鹭分免押金借阅证");
                            String result = JSON.toJSONString(res);
                            log.info("返回："+result);
                            return result;
                        }else if(blf < score && rdid.equals(sbkh)){
                            log.info("情况6或8");
                            res.put("code", "1");
                            res.put("message", "白鹭分低于"+score+"分，无法办理白鹭分免押金借阅证");
                            String result = JSON.toJSONString(res);
                            log.info("返回："+result);
                            return result;
                        }
                    }
                }else if(rdid.startsWith("B")){
                    //B开头的临时借阅证，不办理
                    log.info("情况9");
                    res.put("code", "1");
                    res.put("message", "已办理过临时借阅证，暂无法线上开通白鹭分免押金借阅证");
                    String result = JSON.toJSONString(res);
                    log.info("返回："+result);
                    return result;
                }else if(!rdid.startsWith("B") && !rdid.equals(sbkh)){
                    log.info("情况10");
                    // Readers of other types whose rdid differs from sbkh get their card
                    // renumbered to sbkh, but their type is left unchanged.
                    String result = changeCardPro(rdid, sbkh,"换证号成功，已办理过借阅证，暂无法线上开通白鹭分免押金借阅证");
                    log.info("返回："+result);
                    return result;
                }else if(!rdid.startsWith("B") && rdid.equals(sbkh)){
                    log.info("情况11");
                    res.put("code", "1");
                    res.put("message", "已办理过借阅证，暂无法线上开通白鹭分免押金借阅证");
                    String result = JSON.toJSONString(res);
                    log.info("返回："+result);
                    return result;
                }
            }else {
                // No existing reader: a score is still required, and only a score at or above the
                // threshold leads to creating a reader.
                log.info("根据身份证查询不到读者->没有办过读者证");
                Integer blf = getBLF(certNo,userInfo.getName());
                if(blf == null){
                    log.info("获取不到白鹭分");
                    res.put("code", "0");
                    res.put("message", "获取不到白鹭分值");
                    String result = JSON.toJSONString(res);
                    log.info("返回："+result);
                    return result;
                }else {
                    // Below-threshold refusal returns code "1", not "0", matching the other
                    // low-score replies for existing readers.
                    if (blf < score) {
                        log.info("情况1");
                        res.put("code", "1");
                        res.put("message", "白鹭分低于" + score + "分，办理白鹭分免押金借阅证失败");
                        String result = JSON.toJSONString(res);
                        log.info("返回："+result);
                        return result;
                    }
                    if (blf >= score) {
                        log.info("情况2");
                        try {
                            // New readers are keyed by sbkh (rdid), get type "051", library "XM"
                            // and regman "yhbz", and use the posted phone as login id.
                            reader = new Reader();
                            reader.setRdid(userInfo.getSbkh());
                            reader.setRdName(userInfo.getName());
                            reader.setRdLoginId(userInfo.getPhone());
                            reader.setRdType("051");
                            reader.setRegman("yhbz");
                            reader.setRdLib("XM");
                            reader.setRdCertify(certNo);
                            reader.setRdAddress(userInfo.getAddress());
                            // Birth date comes from the certificate. A 15-character number holds
                            // yyMMdd at positions 6–11, prefixed with "19", so "850312" there
                            // gives "19850312". Otherwise positions 6–13 are taken as yyyyMMdd.
                            // The same string becomes the initial password.
                            String birth = certNo.length() == 15 ? "19" + certNo.substring(6,12) : certNo.substring(6,14);
                            String password = birth;
                            reader.setRdPasswd(password);
                            // Sex digit is at index 14 for 15-character numbers and index 16
                            // otherwise: odd gives 1 and even gives 0, so a digit 7 gives 1. Other
                            // lengths shorter than 17, or a non-digit, throw and end in the "办证异常"
                            // reply.
                            int sexInt = Integer.parseInt(certNo.length() == 15 ? certNo.substring(14,15) : certNo.substring(16,17));
                            if(sexInt % 2 != 0){
                                reader.setRdSex(1);
                            }else {
                                reader.setRdSex(0);
                            }
                            // A birth string that cannot be parsed only logs; the reader is still
                            // created without a born date.
                            try{
                                reader.setRdBornDate(new SimpleDateFormat("yyyyMMdd").parse(birth));
                            }catch (Exception e){
                                log.info("设置出生日期出错");
                            }
                            // The boolean from ReaderService.addReader alone decides between the
                            // success reply and "办证失败".
                            boolean success = readerService.addReader(reader, -2048, null);
                            if (success) {
                                log.info("办证成功，rdid:" + reader.getRdid());
                                res.put("code", "1");
                                res.put("message", "办理白鹭分免押金借阅证成功");
                                String result = JSON.toJSONString(res);
                                log.info("返回："+result);
                                return result;
                            } else {
                                log.info(certNo + "办证失败...");
                                res.put("code", "0");
                                res.put("message", "办证失败!");
                                String result = JSON.toJSONString(res);
                                log.info("返回："+result);
                                return result;
                            }
                        } catch (Exception e) {
                            log.error("办证异常!", e);
                            res.put("code", "0");
                            res.put("message", "办证异常!");
                            String result = JSON.toJSONString(res);
                            log.info("返回："+result);
                            return result;
                        }
                    }
                }
            }
        }
        catch (Exception e){
            log.error("服务异常！",e);
            log.info("服务异常！");
            res.put("code", "0");
            res.put("message", "服务异常！");
            String result = JSON.toJSONString(res);
            log.info("返回："+result);
            return result;
        }

        log.info("返回null");
        return null;
    }

    /**
     * Embeds sec as the security attribute of a fixed SOAP envelope and posts it as text to the
     * URL held in option "xmEsbUrl". It converts the XML reply to JSON with org.json
     * XML.toJSONObject and walks soap:Envelope/soap:Body/out:business/resultset/row. A row code of
     * "1" fills every UserInfo field; any other code logs the row message and returns null.
     */
    private UserInfo getReaderInfo(String sec){
        log.info("sec:"+sec);
        UserInfo userInfo = new UserInfo();
        String body = "<?xml version=\"1.0\" encoding=\"GBK-8\" ?> \n" +
                "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" soap:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                "<soap:Header>\n" +
                "<in:system xmlns:in=\" http://www.ylzinfo.com/\">\n" +
                "<para usr=\"library\" /> \n" +
                "<para pwd=\"PASSWORD_PLACEHOLDER\" /> \n" +
                "<para sid=\"esscard_GetPersonInfoBySecurity\" /> \n" +
                "</in:system>\n" +
                "</soap:Header>\n" +
                "<soap:Body>\n" +
                "<in:business xmlns:in=\" http://www.ylzinfo.com/\">\n" +
                "<para security=\""+sec+"\" />\n" +
                "<para systemname=\"示例单位\" /> \n" +
                "<para systemcode=\"SYSTEM_CODE_PLACEHOLDER\" />\n" +
                "<para channelcode=\"SYSTEM_CODE_PLACEHOLDER\" />\n" +
                "</in:business>\n" +
                "</soap:Body>\n" +
                "</soap:Envelope>";
        String url = systemOptionService.getOptionValue("xmEsbUrl"); // the ESB proxy (esb/esbproxy)
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "text/plain;charset=utf-8");
        headers.put("Accept-Encoding", "");
        String resultStr = null;
        try{
            log.info("开始调社保接口...");
            log.info("url:"+url);
            log.info("body:"+body);
            resultStr = HttpUtils.doPost(url, headers, null, body);
            log.info("社保接口返回：");
            log.info(resultStr);
            // If the reply holds several row elements, org.json turns them into an array,
            // getJSONObject("row") throws, and the catch below returns null.
            JSONObject object = XML.toJSONObject(resultStr);
            log.info(object.toString());
            JSONObject resRow = object.getJSONObject("soap:Envelope")
                    .getJSONObject("soap:Body")
                    .getJSONObject("out:business")
                    .getJSONObject("resultset")
                    .getJSONObject("row");
            // A missing element anywhere on this path, or a missing field in the row, throws from
            // org.json and is turned into null by the catch, so callers see only "record or null".
            String code = resRow.getString("code");
            if("1".equals(code)){
                String aac002 = resRow.getString("aac002");	//社保号
                String aac003 = resRow.getString("aac003");	//姓名
                String aaz500 = resRow.getString("aaz500");	//社保卡号
                String aaz502 = resRow.getString("aaz502");	//卡状态
                String aac058 = resRow.getString("aac058");	//人员类别
                String aac147 = resRow.getString("aac147");	//证件号码
                String aae006 = resRow.getString("aae006");	//地址
                String aac067 = resRow.getString("aac067");	//联系电话
                String aac004 = resRow.getString("aac004");	//性别
                String aac005 = resRow.getString("aac005");	//民族

                userInfo.setSbh(aac002);
                userInfo.setName(aac003);
                userInfo.setSbkh(aaz500);
                userInfo.setSbkzt(aaz502);
                userInfo.setType(aac058);
                userInfo.setCertno(aac147);
                userInfo.setAddress(aae006);
                userInfo.setPhone(aac067);
                userInfo.setSex(aac004);
                userInfo.setNation(aac005);

                return userInfo;
            }else {
                String message = resRow.getString("message");	//结果信息
                log.info("message:"+message);
                return null;
            }
        }catch (Exception e){
            log.error("调社保接口或者解析用户信息出错",e);
            return null;
        }
    }

    /**
     * Inner holder for identity fields. addReader reads only sbkh, certno, name, phone and
     * address; the remaining fields are filled by getReaderInfo but not read elsewhere in this
     * class.
     */
    private class UserInfo{
        private String sbh;		//社保号
        private String name;	//卡姓名
        private String sbkh;	//社保卡号
        private String sbkzt;	//社保卡状态
        private String type;	//人员类别
        private String certno;	//证件号码
        private String address;	//地址
        private String phone;	//联系电话
        private String sex;		//性别
        private String nation;	//民族

        public String getSbh() {
            return sbh;
        }

        public void setSbh(String sbh) {
            this.sbh = sbh;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSbkh() {
            return sbkh;
        }

        public void setSbkh(String sbkh) {
            this.sbkh = sbkh;
        }

        public String getSbkzt() {
            return sbkzt;
        }

        public void setSbkzt(String sbkzt) {
            this.sbkzt = sbkzt;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCertno() {
            return certno;
        }

        public void setCertno(String certno) {
            this.certno = certno;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getNation() {
            return nation;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }
    }

    /**
     * 调白鹭分接口
     */
    private Integer getBLF(String idcard,String name){
        // Makes two GET calls to the same URL. The authorization API "BLF_AUTH00002" with isauth
        // "1" is called first, and the query API "BLF_00001" only when the first reply has code
        // "0000". Each sign is MD5Utils.encode of appkey|appid|api|args. Returns data.BLF; every
        // other outcome returns null, which callers report as "score unavailable".
        String url = BLF_URL;

        String appid = BLF_APPID;
        String appkey = BLF_APPKEY;

        //授权接口
        String api1 = "BLF_AUTH00002";
        String isauth = "1";
        // args is built by string concatenation so the signed text equals the args parameter sent.
        // For idcard "X" and name "Y", args2 is {"idcard":"X","name":"Y"}, and the query signs
        // appkey|appid|BLF_00001|that string.
        String args1 = "{\"idcard\":\""+idcard+"\",\"name\":\""+name+"\",\"isauth\":\""+isauth+"\"}";
        String signText1 = appkey+"|"+appid+"|"+api1+"|"+args1;
        String sign1 = MD5Utils.encode(signText1);

        //查询接口
        String api2 = "BLF_00001";
        String args2 = "{\"idcard\":\""+idcard+"\",\"name\":\""+name+"\"}";
        String signText2 = appkey+"|"+appid+"|"+api2+"|"+args2;
        String sign2 = MD5Utils.encode(signText2);

        Map<String, String> queryMap1 = new HashMap<>();
        queryMap1.put("appid", appid);
        queryMap1.put("api", api1);
        queryMap1.put("args", args1);
        queryMap1.put("idcard", idcard);
        queryMap1.put("name", name);
        queryMap1.put("isauth", isauth);
        queryMap1.put("sign", sign1);

        Map<String, String> queryMap2 = new HashMap<>();
        queryMap2.put("appid", appid);
        queryMap2.put("api", api2);
        queryMap2.put("args", args2);
        queryMap2.put("idcard", idcard);
        queryMap2.put("name", name);
        queryMap2.put("sign", sign2);

        String resultStr = null;
        try{
            log.info("白鹭分授权接口...");
            log.info("url:"+url);
            log.info(JSON.toJSONString(queryMap1));
            resultStr = HttpUtils.doGet(url, null, queryMap1);
            log.info("白鹭分授权接口返回："+resultStr);
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(resultStr);
            if("0000".equals(object.getString("code"))){
                log.info("白鹭分查询接口...");
                log.info("url:"+url);
                log.info(JSON.toJSONString(queryMap2));
                resultStr = HttpUtils.doGet(url, null, queryMap2);
                log.info("白鹭分查询接口返回："+resultStr);
                com.alibaba.fastjson.JSONObject object2 = JSON.parseObject(resultStr);
                if("0000".equals(object2.getString("code"))){
                    // A reply without "data" throws a NullPointerException that the catch turns
                    // into null. A "data" object without BLF yields a null Integer, which is
                    // returned unchanged.
                    Integer blf = object2.getJSONObject("data").getInteger("BLF");
                    log.info("白鹭分："+blf);
                    return blf;
                }else {
                    return null;
                }
            }else{
                return null;
            }
        }catch (Exception e){
            log.error("调白鹭分接口或解析出错",e);
            return null;
        }
    }

    /**
     * Wraps changeCard into the endpoint's JSON shape. The caller's message is used only on
     * success; failure always reports "换证号失败" with code "0".
     */
    private String changeCardPro(String rdid, String sbkh, String message){
        Map<String, String> res = new HashMap<>();
        boolean success = changeCard(rdid, sbkh);
        if(success){
            log.info("换证成功");
            res.put("code", "1");
            res.put("message", message);
            return JSON.toJSONString(res);
        }else {
            log.info("换证失败");
            res.put("code", "0");
            res.put("message", "换证号失败");
            return JSON.toJSONString(res);
        }
    }

    /**
     * 获取openLib token
     */
    private String getOpenLibToken(){
        // Reads "openLibToken" from the TimeExpiredPoolCache singleton. When it is blank, it
        // fetches a new token from the openlibUri option's /service/barcode/token with the
        // openlibAppid and openlibSecret options. A cache read error only falls through to
        // fetching, but a cache write error returns null even though a token was obtained.
        String token = null;
        try{
            log.info("从缓存获取token...");
            token = (String) TimeExpiredPoolCache.getInstance().get("openLibToken");
        }catch (Exception e){
            log.info("从缓存获取token出错："+e.getMessage());
        }

        if(StringUtils.isBlank(token)){
            String resultStr = null;
            try{
                log.info("openlib接口获取token...");
                String openLibUrl = systemOptionService.getOptionValue("openlibUri");
                String appid = systemOptionService.getOptionValue("openlibAppid");
                String secret = systemOptionService.getOptionValue("openlibSecret");
                String url = openLibUrl+"/service/barcode/token?appid="+appid+"&secret="+secret;
                // Logged URL deliberately omits the secret parameter that the real request
                // carries.
                log.info("url:"+openLibUrl+"/service/barcode/token?appid="+appid);
                resultStr = HttpUtils.doGet(url, null, null);
                log.info("openlib获取token接口已返回");
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(resultStr);
                // getBoolean returns null when "success" is absent; unboxing it then throws and
                // the catch returns null.
                if(object.getBoolean("success")){
                    token = object.getJSONArray("messagelist").getJSONObject(0).getString("token");
                    // Expiry is 3600000 ms, one hour. When success is true but the token is blank,
                    // nothing is cached and the blank token is returned; callers reject it with
                    // isBlank.
                    if(StringUtils.isNotBlank(token)){
                        try {
                            TimeExpiredPoolCache.getInstance().put("openLibToken", token, 3600000L);
                            log.info("缓存token成功");
                        } catch (Exception e) {
                            log.error("缓存token出错",e);
                            return null;
                        }
                    }
                }else {
                    log.info("获取不到token");
                    return null;
                }
            }catch (Exception e){
                log.error("调openlib接口获取token出错",e);
                return null;
            }
        }

        return token;
    }

    /**
     * 换证
     */
    private boolean changeCard(String currdid, String newrdid){
        // Renumbers a reader through openlib cardmanage, from currdid to newrdid, with rdstate=9
        // and opuser "yhbz". It passes the URL-encoded text "old to new" as data5, so "A1" to "B2"
        // gives "A1+to+B2". A missing token or any error returns false, and only a true "success"
        // in the reply returns true.
        String opuser = "yhbz";

        String token = getOpenLibToken();
        if(StringUtils.isBlank(token)){
            return false;
        }

        String resultStr = null;
        String data5 = currdid+" to "+newrdid;
        data5 = URLEncoder.encode(data5);
        try{
            log.info("openlib换证接口...");
            String openLibUrl = systemOptionService.getOptionValue("openlibUri");
            String url = openLibUrl+"/service/reader/cardmanage?token="+token+"&currdid="+URLEncoder.encode(currdid)+"&rdstate=9&opuser="+opuser+"&newrdid="+URLEncoder.encode(newrdid)+"&data5="+data5;
            // Masks the token before logging so the cached credential never appears in the log
            // line.
            log.info("url:"+url.replace(token, "***"));
            resultStr = HttpUtils.doGet(url, null, null);
            log.info("openlib换证接口返回："+resultStr);
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(resultStr);
            if(object.getBoolean("success")){
                log.info(data5+"换证成功");
                return true;
            }else {
                log.info("换证接口失败");
                return false;
            }
        }catch (Exception e){
            log.error("调openlib换证接口出错",e);
            return false;
        }
    }

    /**
     * 修改读者证类型
     */
    private boolean changeType(String rdid, String type){
        // Same token-then-GET pattern as changeCard, against /service/reader/rdtypechange with
        // rdid and newrdtype. Returns true only when the reply's "success" is true.
        String opuser = "yhbz";

        String token = getOpenLibToken();
        if(StringUtils.isBlank(token)){
            return false;
        }

        String resultStr = null;
        try{
            log.info("openlib修改证类型接口...");
            String openLibUrl = systemOptionService.getOptionValue("openlibUri");
            String url = openLibUrl+"/service/reader/rdtypechange?token="+token+"&rdid="+rdid+"&opuser="+opuser+"&newrdtype="+type;
            log.info("url:"+url.replace(token, "***"));
            resultStr = HttpUtils.doGet(url, null, null);
            log.info("openlib修改证类型接口返回："+resultStr);
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(resultStr);
            if(object.getBoolean("success")){
                log.info("证类型修改成功");
                return true;
            }else {
                log.info("修改证类型失败");
                return false;
            }
        }catch (Exception e){
            log.error("调openlib修改证类型接口出错",e);
            return false;
        }
    }

    /**
     * 修改读者类型和所属馆
     */
    private boolean changeTypeAndLib(String rdid, String type, String lib){
        // Changes type and library locally through ReaderService instead of through openlib, using
        // a Reader that carries only rdid, regman, type, lib, rdGlobal 1 and globalType equal to
        // type. updateReader's boolean is returned, and its messages are only logged.
        Reader reader = new Reader();
        reader.setRdid(rdid);
        reader.setRegman("yhbz");
        reader.setRdType(type);
        reader.setRdLib(lib);
        reader.setRdGlobal(1);
        reader.setGlobalType(type);
        try{
            // Takes the client IP from the current request bound to the thread. Outside a request
            // the attributes are null, the cast or call throws, and the update proceeds without a
            // host IP.
            HttpServletRequest req=((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
            String hostIp = ClientVisitUtils.getRemortIP(req);
            reader.setRdHostIp(hostIp);
        }catch (Exception e){
            log.error("获取不到ip");
        }
        List<String> message = new ArrayList<String>();
        boolean updated = readerService.updateReader(reader, message);
        log.info("修改读者类型和所属馆："+message);
        return updated;
    }
}
