/*
 * Exposes HTTP endpoints for a mobile borrowing client: a single sign-on, SMS verification codes,
 * reader self-registration, and token-protected lookups of reader details and finance history. The
 * sign-on endpoint decrypts a reader id with a static key, loads the reader, and issues a one-day
 * JWT signed with jwtSecret that carries an "rdid" claim. getReaderInfo and getFinanceHistory
 * parse that same claim back with the same secret, so a client must sign on before calling them.
 * Settings are read through SystemOptionService on each call; the only configuration held in
 * fields is the two injected properties.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.EncryptUtil;
import com.bravetor.opac.common.HttpUtil;
import com.bravetor.opac.common.JwtTokenProvider;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.SensitiveInfoUtil;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.TokenClaims;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.OpenlibService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import io.jsonwebtoken.Claims;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 手机借书单点登录
 */
@RestController
@RequestMapping("/borrowingMobile")
public class BorrowingMobileController {
    private final static Logger log = LoggerFactory.getLogger(BorrowingMobileController.class);
    @Autowired
    private ReaderService readerService;

    @Autowired
    private SystemOptionService systemOptionService;

    @Autowired
    private ReaderDAO readerDAO;

    @Autowired
    private LibcodeService libcodeService;

    @Autowired
    private OpenlibService openlibService;

    /**
     * Signs tokens in space and verifies them in getFinanceHistory and getReaderInfo, so the same
     * value must be in effect when a token is issued and when it is parsed.
     */
    @Value("${borrowingMobile.jwtSecret:CHANGE_ME_JWT_SECRET}")
    private String jwtSecret;

    /**
     * Used in place of the commonReaderLoginStaticKey option only when GLOBAL_LIBRARY_CODE equals
     * the single value tested in space.
     */
    @Value("${borrowingMobile.staticKey:CHANGE_ME_STATIC_KEY}")
    private String fixedStaticKey;
    /**
     * 再造读者证一点通登录接口
     *
     * @param token 加密读者证号
     * @param req   请求对象
     * @return
     */

    @RequestMapping("/singlSignOn")
    public JsonResult space(String token, HttpServletRequest req) {
        JsonResult<Object> jsonResult = new JsonResult<>();
        String key = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        // The override replaces whatever the option returned, so for that library the
        // commonReaderLoginStaticKey option is ignored.
        if("U2HNQ0898055".equals(glc)){//单端口局点使用固定秘钥(属性 borrowingMobile.staticKey)
            key = fixedStaticKey;
        }

        // Checked after the override, so the response is PARAMS_LACK only when the key that will
        // actually be used is empty, and no decryption is attempted.
        if (StringUtils.isEmpty(key)) {
            jsonResult.setResultCode(ResultCode.PARAMS_LACK);
            return jsonResult;
        }
        String rdid = null;

        try {
            log.info("opac移动端&&手机借书单点加密rdid:" + token);
            // Any exception from decryption, such as a malformed token or the wrong key, ends the
            // request with FAIL before any reader lookup.
            rdid = EncryptUtil.decrypt(token, key);
            log.info("解密成功的读者证号:" + rdid);
        } catch (Exception e) {
            log.error("解密出现异常:" + e);
            e.printStackTrace();
            jsonResult.setResultCode(ResultCode.FAIL);
            return jsonResult;
        }
        Reader reader = readerService.getReaderByRdid(rdid);
        if (reader != null) {
            //客户登录成功初始化token对象
            TokenClaims tokenClaims = new TokenClaims();
            //设置token名称
            tokenClaims.setTokenName(reader.getRdid());
            //设置token密码
            tokenClaims.setTokenPass(reader.getRdid());
            //设置客户ip
            tokenClaims.setIp(ClientVisitUtils.getRemortIP(req));
            // The rdid claim is what the token-protected endpoints read back with
            // claims.get("rdid"); the token name and password are also just the reader id.
            tokenClaims.setRdid(reader.getRdid());
            //设置创建token的时间
            tokenClaims.setIssuedAt(new Date());
            //设置token过期时间
            tokenClaims.setExpiration(DateUtils.addDays(new Date(), 1));
            // A new provider is built per call from jwtSecret; expiry is one day after issue, so a
            // token issued at 10:00 stops being valid at 10:00 the next day.
            String access_token = new JwtTokenProvider(jwtSecret).createToken(tokenClaims);
            log.info("rdid:" + reader.getRdid());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("rdid", reader.getRdid());
            map.put("name", reader.getRdName());
            map.put("token", access_token);
            jsonResult.setCode(ResultCode.SUCCESS.val());
            jsonResult.setData(map);
            return jsonResult;
        } else {
            // An unknown reader id falls through to the shared return below with READER_NOT_EXIST
            // and no token.
            jsonResult.setResultCode(ResultCode.READER_NOT_EXIST);
            log.info("读者不存在,证号:" + rdid);
        }
        return jsonResult;
    }

    /**
     * 发送手机验证码
     *
     * @param session
     * @param request
     * @param response
     * @param phone      发送手机验证码的手机号
     * @param smsKey     短信账号
     * @param smsSecret  短信密码
     * @return
     */
    @RequestMapping("/sendPhoneValidateCode")
    @ResponseBody
    public Map<String, Object> sendPhoneValidateCode(HttpSession session, HttpServletRequest request, HttpServletResponse response,
                                                     @RequestParam(value = "phone", required = true) String phone,
                                                     @RequestParam(value = "smsKey", required = false) String smsKey,
                                                     @RequestParam(value = "smsSecret", required = false) String smsSecret) {
        Map<String, Object> map = new HashMap<>();
        // The number must be 11 digits: a leading 1, then 3 to 9, then nine more digits. For
        // example, 13812345678 matches, while 12812345678 fails on its second digit.
        String regex = "^[1]([3-9])[0-9]{9}$";
        boolean isMatch = false;
        // required=true only rejects a missing parameter; an empty value still arrives here and is
        // refused before the pattern match.
        if (StringUtils.isEmpty(phone)) {
            map.put("success", false);
            map.put("msg", "手机号为空,请检查!");
            return map;
        }
        // 校验手机号格式是否正确
        isMatch = Pattern.matches(regex, phone);
        if (!isMatch) {
            map.put("success", false);
            map.put("msg", "手机号格式不正确,请检查!");
            return map;
        }
        // Both SMS credentials come from the request itself; if either is empty, nothing is sent.
        if (!StringUtils.isEmpty(smsKey) && !StringUtils.isEmpty(smsSecret)) {
            String code = createValidateCode();
            boolean sendValidateCode = sendValidateCode(phone, smsKey, smsSecret, code);
            if (!sendValidateCode) {
                map.put("success", false);
                map.put("msg", "短信接口调用失败,请检查");
                return map;
            } else {
                map.put("success", true);
                map.put("code", code);
                map.put("msg", "发送成功,请注意查收");
                return map;
            }
        } else {
            map.put("success", false);
            map.put("msg", "未配置短信账号密码,请检查!");
            return map;
        }
    }

    /**
     * 再造点对点注册
     *
     * @param reader
     * @param request
     * @return
     */
    @ResponseBody
    @PostMapping(value = "/doRegister")
    public JsonResult doRegister(@RequestBody Reader reader, HttpServletRequest request, HttpSession session) {
        JsonResult result = new JsonResult<>();
        // Registration is keyed on the certificate number, because that number becomes the reader
        // id below, so a second registration with the same number is refused.
        if (readerDAO.isExistReader(reader.getRdCertify())) {
            result.setCode("0");
            result.setMsg("该证号已注册读者,请勿重复注册");
            result.setMessage("该证号已注册读者,请勿重复注册");
            return result;
        }
        // A blank password skips the strength check, so the reader is passed to addReader without
        // one; a non-blank password must pass isValidPassWord.
        if (StringUtils.isNotBlank(reader.getRdPasswd()) && !isValidPassWord(reader.getRdPasswd())) {
            result.setCode("0");
            result.setMsg("密码强度不够,请检查");
            result.setMessage("密码强度不够,请检查");
            return result;
        }

        // The library, type and registrant come from system options and overwrite any values sent
        // in the request body.
        reader.setRdid(reader.getRdCertify());
        reader.setRdLib(systemOptionService.getOptionValue("onlineRdLib"));
        reader.setRdType(systemOptionService.getOptionValue("onlineRdType"));
        reader.setRegman(systemOptionService.getOptionValue("onlineAccreditation"));
        reader.setRdHostIp(ClientVisitUtils.getRemortIP(request));
        // Passed unchanged as the second argument of addReader.
        int indate = 6;
        PRcType pRcType = readerService.getPRcType(reader.getRdType());
        // Without a type record, the deposit and the start and end dates keep whatever the request
        // body supplied.
        if (pRcType != null) {
            reader.setRdDebt(pRcType.getDeposity());
            reader.setStartDate(new Date());
            Calendar calendar = Calendar.getInstance();
            // The end date is the registration time plus the type's validity in days; for example,
            // a valDate of 365 gives an end date 365 days after registration.
            calendar.add(Calendar.DATE, pRcType.getValDate());
            reader.setEndDate(calendar.getTime());
        }
        boolean added = readerService.addReader(reader, indate, null);
        // A false return from addReader maps to code "0" with a retry message, mirroring the
        // duplicate and password failures above.
        if (!added) {
            result.setCode("0");
            result.setMsg("注册失败，请稍后重试");
            result.setMessage("注册失败，请稍后重试");
            return result;
        }
        result.setResultCode(ResultCode.SUCCESS);
        return result;
    }

    /**
     * 获取再造点对点注册所配置所属馆和办证类型
     *
     * @return
     */
    @ResponseBody
    @GetMapping(value = "/getRegisterRdLibAndRdType")
    public JsonResult getRegisterRdLibAndRdType() {
        JsonResult result = new JsonResult<>();
        Map<String, Object> map = new HashMap<String, Object>();
        String onlineRdLib = systemOptionService.getOptionValue("onlineRdLib");          //再造读者-点对点借书-所属馆
        String onlineRdType = systemOptionService.getOptionValue("onlineRdType");          //再造读者-点对点借书-办证类型
        // Names are resolved from the cached code-to-name maps; a configured code that is missing
        // from a map yields null here.
        String libname = libcodeService.getLibcodeMapWithCache().get(onlineRdLib);    //获取读者所属馆名
        String typeName = readerDAO.getReaderTypeMapWithCache().get(onlineRdType);    //获取读者类型名
        // All four values must be non-blank, so an option whose code is unknown to the caches also
        // produces the "not configured" response.
        if (StringUtils.isBlank(onlineRdLib) || StringUtils.isBlank(onlineRdType) || StringUtils.isBlank(typeName) || StringUtils.isBlank(libname)) {
            result.setCode("0");
            result.setMsg("后台未配置办证类型或所属馆,请联系管理员");
            return result;
        }

        map.put("lib", onlineRdLib);
        map.put("libName", libname);
        map.put("rdType", onlineRdType);
        map.put("rdTypeName", typeName);
        result.setResultCode(ResultCode.SUCCESS);
        result.setData(map);
        return result;
    }

    /**
     * 获取交易记录
     *
     * @param token
     * @param page
     * @param size
     * @return
     */
    @ResponseBody
    @GetMapping(value = "/getFinanceHistory")
    public JsonResult getFinanceHistory(String token, String page, String size) {
        String openlibUri = systemOptionService.getOptionValue("openlibUri");
        String appid = systemOptionService.getOptionValue("openlibAppid");
        String secret = systemOptionService.getOptionValue("openlibSecret");
        String opuser = systemOptionService.getOptionValue("openlibLostDuRation");
        // Every open-platform setting and the token must be non-blank before the token is parsed
        // or any remote call is made.
        if (StringUtils.isBlank(openlibUri) || StringUtils.isBlank(appid) || StringUtils.isBlank(secret) || StringUtils.isBlank(opuser) || StringUtils.isBlank(token)) {
            return new JsonResult<>(ResultCode.PARAMS_LACK);
        }

        String rdid = "";
        try {
            // Any parse failure, such as a bad signature, an expired token or malformed input, is
            // reported as INVALID_TOKEN.
            Claims claims = new JwtTokenProvider(jwtSecret).parseToken(token);
            rdid = (String) claims.get("rdid");
        } catch (Exception e) {
            return new JsonResult<>(ResultCode.INVALID_TOKEN);
        }

        //登录开放平台获取token
        String openlibToken = openlibService.barcodeTokenByCache(openlibUri, appid, secret);

        JSONObject openlibRes = openlibService.getFinanceHistory(openlibUri, openlibToken, rdid, page, size);
        // On success the caller receives the resultlist array; otherwise only the first entry of
        // messagelist is returned as data.
        if (openlibRes.getBoolean("success")) {
            return new JsonResult<>(ResultCode.SUCCESS, openlibRes.getJSONArray("resultlist"));
        } else {
            return new JsonResult<>(ResultCode.FAIL, openlibRes.getJSONArray("messagelist").get(0));
        }

    }

    /**
     * 获取读者信息
     *
     * @param token
     * @return
     */
    @ResponseBody
    @GetMapping(value = "/getReaderInfo")
    public JsonResult getReaderInfo(String token) {
        if (StringUtils.isBlank(token)) {
            return new JsonResult<>(ResultCode.PARAMS_LACK);
        }

        String rdid = "";
        try {
            Claims claims = new JwtTokenProvider(jwtSecret).parseToken(token);
            rdid = (String) claims.get("rdid");
        } catch (Exception e) {
            return new JsonResult<>(ResultCode.INVALID_TOKEN);
        }

        // The id comes from the verified token, so a reader deleted after sign-on yields
        // READER_NOT_EXIST.
        Reader reader = readerService.getReaderByRdid(rdid);
        if (reader == null) {
            return new JsonResult<>(ResultCode.READER_NOT_EXIST);
        }

        //敏感信息过滤
        SensitiveInfoUtil.filterReaderMessage(reader, systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"));

        HashMap<String, String> readerMap = new HashMap<String, String>();
        readerMap.put("rdid", reader.getRdid());
        readerMap.put("rdName", reader.getRdName());
        readerMap.put("libName", libcodeService.getLibcodeMapWithCache().get(reader.getRdLib()));
        readerMap.put("typeName", readerDAO.getReaderTypeMapWithCache().get(reader.getRdType()));
        // Dates are formatted as yyyy-MM-dd with a fresh formatter on each call; a missing date
        // stays null instead of being formatted.
        readerMap.put("startDate", reader.getStartDate() == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(reader.getStartDate()));
        readerMap.put("endDate", reader.getEndDate() == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(reader.getEndDate()));
        readerMap.put("rdLoginId", reader.getRdLoginId());
        readerMap.put("rdCertify", reader.getRdCertify());
        readerMap.put("rdEmail", reader.getRdEmail());

        return new JsonResult<>(ResultCode.SUCCESS, readerMap);
    }

    /**
     * 判断密码强度
     *
     * @param passWord
     * @return 如果符合强度要求返回true  否则返回false
     */
    public static boolean isValidPassWord(String passWord) {
        // The length check rejects null and out-of-range input before compiling the pattern; the
        // pattern's {8,20} enforces the same range.
        if (passWord == null || passWord.length() < 8 || passWord.length() > 20) {
            return false;
        }
        // 密码强度必须满足"小写字母,大写字母,数字,特殊字符"中的至少三种，并在8-20位范围之内
        String regex = "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\W_]+$)(?![a-z0-9]+$)(?![a-z\\W_]+$)(?![0-9\\W_]+$)[a-zA-Z0-9\\W_]{8,20}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(passWord);
        return matcher.matches();
    }

    /*
     * 发送手机验证码
     * @return
     */
    public boolean sendValidateCode(String phone, String smsUser, String smsPassword, String code) {
        try {
            String smsServerUrl = systemOptionService.getOptionValue("smsCloudServiceUrl"); // .../smscloudservice/sms
            // The message text states a five-minute validity, but nothing in this class records
            // the code or its send time.
            String content = "图书馆向您发送的验证码为：" + code + "，5分钟内有效，请勿将验证码告知他人。";
            // The phone number is encrypted with the SMS password as the key, then URL-encoded,
            // because the ciphertext is placed in a query string.
            String phone1 = EncryptUtil.encrypt(phone, smsPassword);
            String phone2 = URLEncoder.encode(phone1, "UTF-8");
            String content1 = URLEncoder.encode(content, "UTF-8");
            // The content is URL-encoded twice before it is appended to the URL.
            String content2 = URLEncoder.encode(content1, "UTF-8");
            // The signature is an MD5 over the raw user, password, phone and content, taken before
            // any encryption or encoding.
            String sn = MD5Utils.encode(smsUser + smsPassword + phone + content);
            String url = smsServerUrl + "/SendJMSms?smsUser=" + smsUser + "&phone=" + phone2 + "&content=" + content2 + "&sn=" + sn + "&sendFirst=1";
            String returnJson = HttpUtil.sendPost(url);
            JSONObject json = JSONObject.parseObject(returnJson);
            // Success requires a state of exactly 1. If "state" is absent, unboxing the null
            // Integer throws, and the catch below turns that into false.
            if (json != null && json.getInteger("state") == 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Every failure, including a missing URL option, an encryption or encoding error, a
            // transport error or unparsable JSON, is logged and reported as false.
            log.error("手机借书程序调用短信接口失败:{}", e.getMessage());
            return false;
        }
    }

    /**
     * 生成六位验证码
     */
    public String createValidateCode() {
        // Each of the six digits is drawn independently from 0 to 9 and joined as text, so leading
        // zeros survive; for example, draws 0,4,7,1,9,3 give "047193".
        SecureRandom random = new SecureRandom();
        String code = String.valueOf(random.nextInt(10));
        for (int i = 0; i < 5; i++) {
            code += random.nextInt(10);
        }
        return code;
    }
}
