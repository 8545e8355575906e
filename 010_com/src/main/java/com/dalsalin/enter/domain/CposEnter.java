/*
 * Registers a merchant with a remote service. Enter turns a CposEnterRequest into a JSON map
 * through Gson, passes it to doPost, and maps the reply's return code onto the response's result
 * fields. doPost stamps the map with a timestamp, signs it with a key loaded from the keystore
 * file, adds a SHA1 digest, posts the JSON and parses the answer into a CposEnterResponse. The
 * URL, encoding, keystore path, password, alias, system name and certificate text are mutable
 * public fields that doPost reads on every call, so they must be set before Enter is invoked.
 */
package com.dalsalin.enter.domain;

import com.dalsalin.enter.request.CposEnterRequest;
import com.dalsalin.enter.response.CposEnterResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.meldavo.paytool.util.http.HttpUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CposEnter {

    public final Logger logger = LoggerFactory.getLogger(CposEnter.class);
    /**
     * Endpoint that doPost posts to; it is read at each call, so setReqUrl takes effect on the
     * next request.
     */
    public String reqUrl="http://203.0.113.10:48080/tbm-server/mcht/UploadsMerchant.json";

    /**
     * Appended to the Content-Type header of the request, giving for example
     * "application/json;charset=UTF-8".
     */
    public String encoding="UTF-8";

    /**
     * Keystore file that doPost opens anew for every request; password and alias pick the signing
     * key inside it. A missing or unreadable file sends doPost down the signing-failure path.
     */
    public String ksPath="D:/certs/cposCerts/cposdemo.jks";
    public String certPath="D:/certs/cposCerts/ca_root_pem.cer";
    public String password="KEYSTORE_PASSWORD";
    public String alias="cposdemo";
    public String thdSysNme="THD_SYS_NAME";
    /**
     * PEM certificate text handed to the signing call together with the keystore stream.
     */
    public String certStr="-----BEGIN CERTIFICATE-----\n" +
            "MIIDRjCCAi6gAwIBAgIEVBlClDANBgkqhkiG9w0BAQUFADBlMQswCQYDVQQGEwJjbjEQMA4GA1UE\n" +
            "CBMHYmVpamluZzEQMA4GA1UEBxMHYmVpamluZzESMBAGA1UEChMJdGVzbGF0ZWFtMQ0wCwYDVQQL\n" +
            "EwRjbWJjMQ8wDQYDVQQDDAZ0cHBfZ3cwHhcNMTQwOTE3MDgxMzA4WhcNMjQwOTE0MDgxMzA4WjBl\n" +
            "MQswCQYDVQQGEwJjbjEQMA4GA1UECBMHYmVpamluZzEQMA4GA1UEBxMHYmVpamluZzESMBAGA1UE\n" +
            "ChMJdGVzbGF0ZWFtMQ0wCwYDVQQLEwRjbWJjMQ8wDQYDVQQDDAZ0cHBfZ3cwggEiMA0GCSqGSIb3\n" +
            "DQEBAQUAA4IBDwAwggEKAoIBAQDKJ6sDzFi/sTYWXpnlkF7PJIYG0yZ48JV2/SmB0ob5vZMwkFdY\n" +
            "495FIuxPJLIS3PKt2UyoSXqPyhYeYzUoMpSM4rEx/rj9WfoSZODjeoAZTji+rNxi1LVAbYx+x9LO\n" +
            "AZVkkXllloGXM+iT/J7eq9t/Lf/STvKKVGiGIhEb++Nz9yn3RxJNR0SqJJx2PgwL4z6qDVti2iLs\n" +
            "SNRO1LycmZ4oz7ewohpGkF4BsdlLABLPha3UpmP9oGgCYVt31sJ4lkjiWZx56yBpYt+jbkjavFIv\n" +
            "7nL9btAPm8DApu9aFbH6hMCbyFjf9jFr5UlCe7m8CWexMJ0ieIQkfPim0IJOtQnRAgMBAAEwDQYJ\n" +
            "KoZIhvcNAQEFBQADggEBAJNDIFjX0VYMNwU4TNYeurcf31O0A97GKI21D7jzLJnnsLXqxM60blNp\n" +
            "V9fcycrZOmQXiAK3LGLJeao6JB596zmqxXOCc8veAPvE5ItEWhs/e4IVh02KlYy/Im2nxq7QJFkw\n" +
            "1tlqK9Cf1OgZhBxF4x+RG8CqEAJzTAdo/XmF8BpbSdDW0R2BdmC0RJ6SWcfBXiBhTPd3Fctrjb9r\n" +
            "lsgW4Dw+0ZgDL3foFdPsarvPm2lYB8lTlsSXwlkr94jySX/iHc/Un9Xhn/F/qEe15BbHKUYlWjV8\n" +
            "Wt0mzDhoSKYqeFc/S++EWY3DTCLbprNN6HI/FxLCKcT18hSzbo5ArS5P22k=\n" +
            "-----END CERTIFICATE-----";

    /**
     * send request message.
     */
    public CposEnterResponse Enter(CposEnterRequest request) {
        CposEnterResponse response = new CposEnterResponse();
        Gson gson = new Gson();
        JSONObject json = new JSONObject();

        // Gson writes the request's non-null fields under their field names, and
        // JSONObject.fromObject rebuilds that text as a map so doPost can add its signing fields
        // to it.
        json = JSONObject.fromObject(gson.toJson(request));
        response = doPost(json);

        // A response that doPost already marked FAIL (signing, conversion, parse or verification
        // failure) is returned as it is; only other results go on to have the reply's return code
        // read.
        if (!"FAIL".equals(response.getResult())) {

            String type = response.getReply().getReturnCode().getType();
            String message = response.getReply().getReturnCode().getMessage();
            String code=response.getReply().getReturnCode().getCode();

            // "S" is the only success type. Type "S" yields SUCCESS, keeps the server message and
            // copies the reply's customerId up; any other type, including null, yields FAIL with
            // the server message.
            if ("S".equals(type)) {
                response.setResult("SUCCESS");
                response.setResultMsg(message);
                response.setCustomerId(response.getReply().getCustomerId());

            } else {
                response.setResult("FAIL");
                response.setResultMsg(message);
            }

        }

        return response;
    }


    /**
     * 请求返回报文
     *
     * @param params
     * @return
     */
    public CposEnterResponse doPost(Map<String, Object> params) {

        // Starts empty, so the early FAIL returns carry only a result and a message.
        CposEnterResponse response = new CposEnterResponse();

        // Current epoch milliseconds plus one minute, as a string: at 1000000 ms the value sent is
        // "1060000".
        String timestamp = String.valueOf(System.currentTimeMillis() + 60000L);

        // Put before signing so the timestamp is in the map given to both the signature and the
        // digest; this also writes into the caller's map.
        params.put("timestamp", timestamp);

        String requestInfo = "";
        String encryptedSign = "";
        String summaryPlain = "";


        try {
            // try-with-resources closes the keystore stream once the signature is built, even if
            // signing throws.
            try (InputStream ksInputStream = new FileInputStream(ksPath)) {
                //signed certificate
                encryptedSign = CipherSignUtil.paramSignAndEncryptBase64String(params, password, alias, ksInputStream,certStr);
            }
            //SHA1
            summaryPlain = CipherSignUtil.paramMap2SHA1Base64String(params);

            // These keys are written after encryptedSign and summaryPlain are computed, so the
            // values put here are not in the map that was signed and digested.
            params.put("thdSysNme", thdSysNme);
            params.put("timestamp", timestamp);
            params.put("encryptedSign", encryptedSign);
            params.put("summaryPlain", summaryPlain);
            ObjectMapper objectMapper = new ObjectMapper();
            requestInfo = objectMapper.writeValueAsString(params);

            logger.info("【requestInfo】=" + requestInfo);
        } catch (JsonProcessingException e) {
            // JsonProcessingException is caught before the general Exception. A serialization
            // failure reports the conversion message, while any keystore, signing or digest
            // failure reports the signing message, and both return before any HTTP call.
            logger.info("请求报文转换失败！");

            response.setResult("FAIL");
            response.setResultMsg("请求报文转换失败！");

            return response;
        } catch (Exception e) {
            logger.info("请求报文签名失败！");

            response.setResult("FAIL");
            response.setResultMsg("请求报文签名失败！");
            e.printStackTrace();
            return response;
        }
        //发送请求
        String respStr=HttpUtil.getInstance().post(reqUrl,requestInfo,"application/json;charset=" +encoding);
        //验证签名
        boolean verifyResult = verify(respStr);
        if (verifyResult) {
            //返回解析
            JSONObject rspJson = new JSONObject();
            ObjectMapper mapper = new ObjectMapper();
            try {
                rspJson = JSONObject.fromObject(respStr);
                // A body that parses to a JSON null is turned into a thrown exception, so it
                // reaches the same FAIL branch as unparsable text; otherwise Jackson maps the JSON
                // onto CposEnterResponse.
                if (rspJson.isNullObject()) {
                    throw new IllegalStateException("empty response");
                }
                response = mapper.readValue(rspJson.toString(), CposEnterResponse.class);
            } catch (Exception e1) {
                logger.info("【responseStr 转换出错】");
                response.setResult("FAIL");
                response.setResultMsg("返回数据解析出错！");
            }
            // The raw body is kept on every path that reached the server, whether parsing
            // succeeded or not.
            response.setRawData(respStr);

        } else {
            response.setResult("FAIL");
            response.setResultMsg("验签失败！");
            response.setRawData(respStr);
        }
        return response;
    }

    /**
     * 验证签名 (currently accepts every response)
     * @param respStr
     * @return
     */
    public boolean verify(String respStr)
    {
        return true;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getKsPath() {
        return ksPath;
    }

    public String getPassword() {
        return password;
    }

    public String getAlias() {
        return alias;
    }

    public String getThdSysNme() {
        return thdSysNme;
    }


    public void setKsPath(String ksPath) {
        this.ksPath = ksPath;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setThdSysNme(String thdSysNme) {
        this.thdSysNme = thdSysNme;
    }

    public String getCertPath() {
        return certPath;
    }

    public String getCertStr() {
        return certStr;
    }

    public void setCertPath(String certPath) {
        this.certPath = certPath;
    }

    public void setCertStr(String certStr) {
        this.certStr = certStr;
    }
}
