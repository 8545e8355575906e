/*
 * Signs a reader in from an external authentication service by a secret key. validateLogin sends
 * the key to the configured service, decrypts the returned Base64 payload with decryptAES using
 * the same key, and reads the user fields from the nested C-Response-Body JSON. The ID card number
 * serves as the reader id. An unknown reader is built from the payload and registered through
 * ReaderService, and the reader is then passed to HNDXController.getResult. Service replies
 * holding CJK text count as errors and yield status 401 in the JsonResult.
 */
package com.bravetor.opac.controller;

import com.aep.cloud.utils.StringUtils;
import com.aep.cloud.utils.codec.binary.Base64;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;

import java.io.InputStream;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;

/**
 * 第三方认证登录接口
 */
@Controller
@RequestMapping("/louDiLogin")
public class LouDiController {
    private static final Logger log = LoggerFactory.getLogger(LouDiController.class);

    @Autowired
    private ReaderService readerService;
    @Autowired
    private HNDXController hndxController;

    @Autowired
    RestTemplate restTemplate;

    /** 认证服务地址（scheme://主机[:端口]） */
    @Value("${louDi.authUrl:}")
    private String authUrl;

    /**
     * 校验登录服务，读者不存在时自动办证
     */
    @RequestMapping(value = "/validateLogin")
    @ResponseBody
    public JsonResult<Object> validateLogin(@RequestParam("secretKey") String secretKey, HttpServletRequest req) {
        log.info("入参secretKey已接收");
        JsonResult<Object> jsonResult = new JsonResult<>();
        // A missing or blank key throws instead of returning a JsonResult.
        if (StringUtils.isEmpty(secretKey) || StringUtils.isBlank(secretKey)) {
            throw new RuntimeException("缺少密钥");
        }

        String url = authUrl + "/portal/wxAppId/getSecretUserInfo?secretKey=" + secretKey;
        ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.GET, HttpEntity.EMPTY, String.class);
        log.info("返回响应{}", response.getBody());
        log.info("返回响应{}", response);

        String base64Str = response.getBody();
        String chinesePattern = ".*[\\u4e00-\\u9fa5]+.*";
        // 响应中含中文说明是错误信息而非密文
        if (response.getStatusCode().value() == 200 && (base64Str == null || !base64Str.matches(chinesePattern))) {
            try {
                String result = decryptAES(base64Str, secretKey);
                JSONObject jsonObject = JSONObject.parseObject(result);
                log.info("解密后{}", jsonObject);
                // The decrypted JSON carries the user record as a string under C-Response-Body, so
                // it is parsed a second time.
                String objectString = jsonObject.getString("C-Response-Body");
                JSONObject obj = JSONObject.parseObject(objectString);
                log.info("解析后json{}", obj);
                String idcard;
                // The reader is looked up by the Idcard value, and that same value becomes rdid
                // and rdCertify when a new reader is created.
                Reader reader = readerService.getReaderByRdid(obj.getString("Idcard"));
                idcard = obj.getString("Idcard");
                if (reader == null) {
                    // 读者不存在，注册新读者
                    reader = new Reader();
                    // Sex "0" maps to rdSex 1; any other value, including a missing one, maps to
                    // 0.
                    int rdSex = 0;
                    if ("0".equals(obj.getString("Sex"))) {
                        rdSex = 1;
                    }

                    InputStream fin = null;
                    System.out.println();
                    reader.setRdid(idcard);
                    reader.setRdScore(100);
                    reader.setRdCertify(idcard);
                    reader.setRdName(obj.getString("Truename"));
                    reader.setRdLib("LDTSG");
                    reader.setRegman("admin");
                    reader.setRdType("0006");
                    reader.setRdPhone(obj.getString("Mobile"));
                    reader.setRdLoginId(obj.getString("Mobile"));
                    if (org.apache.commons.lang3.StringUtils.isNotBlank(idcard) && idcard.length() == 18) {
                        // An 18-character ID gives its last six characters, indexes 12 to 17, as
                        // the password; any other ID gets the fixed default.
                        reader.setRdPasswd(idcard.substring(12, 18));
                    } else {
                        reader.setRdPasswd("123456");
                    }
                    LocalDateTime now = LocalDateTime.now();
                    LocalDateTime resultDateTime = now.plusDays(2000);
                    // The card expires 2000 days after now, converted through the system time
                    // zone.
                    Timestamp caluaTime = Timestamp.from(resultDateTime.atZone(ZoneId.systemDefault()).toInstant());
                    reader.setEndDate(caluaTime);
                    reader.setRdSex(rdSex);
                    reader.setGlobal(true);
                    reader.setGlobalType("0006");
                    // Called with -2048 and a null stream. The outcome only sets the message:
                    // control reaches getResult either way.
                    if (readerService.addReader(reader, -2048, fin)) {
                        jsonResult.setMessage("办证成功 默认密码: 身份证后六位");
                    } else {
                        log.info("异步通知：办证失败!");
                        jsonResult.setMessage("办证失败");
                    }
                }
                return hndxController.getResult(req, reader, jsonResult, reader.getRdid());
            } catch (Exception e) {
                log.info("认证失败",e);
                // Any failure in decrypting, parsing or registering becomes a RuntimeException
                // instead of a JsonResult.
                throw  new RuntimeException(e);
            }
        }else {
            jsonResult.setMessage("认证服务用户信息获取失败");
            jsonResult.setStatus(401);
            return jsonResult;
        }
    }

    /**
     * Strips every hyphen from a fixed comma-separated list and prints the result.
     */
    public static void main(String[] args) throws Exception {
        String b="7-228-04141-0,978-7-5739-0626-7,978-7-5153-7219-8,9787544750707,978-7-5735-0537-8,7-80527-323-5,9787570230761,978-7-5035-7269-2,978-7-5035-6163-4";
        String string = b.replaceAll("-", "");
        System.out.println(string);
    }


    /**
     * Throws NullPointerException for blank content or key. The key is cut or padded with '0' to
     * 16 characters, so "abc" becomes "abc0000000000000". The bytes of that key serve as both the
     * AES key and the CBC IV, and the plaintext is read as UTF-8.
     */
    public static String decryptAES(String content, String key) throws Exception {
        // 判断解密内容是否为空
        if (StringUtils.isBlank(content)) {
            throw new NullPointerException("解密内容为空");
        }

        // 判断解密密码是否为空
        if (StringUtils.isBlank(key)) {
            throw new NullPointerException("解密密码为空");
        }
        //超过16位截断
        if (key.length() > 16) {
            key = key.substring(0, 16);
        }
        //不足16位补0
        while (key.length() < 16) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(key).append("0");
            key = buffer.toString();
        }
        // base64解码
        byte[] encryptedBytes = Base64.decodeBase64(content);
        byte[] enCodeFormat = key.getBytes();// 设置密钥
        SecretKeySpec secretKey = new SecretKeySpec(enCodeFormat, "AES");
        byte[] initParam = key.getBytes();
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam); // 初始向量
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
        // doFinal throws when the padding check fails, for example when the data was encrypted
        // with a different key.
        byte[] result = cipher.doFinal(encryptedBytes);
        return new String(result, "UTF-8");

    }

}
