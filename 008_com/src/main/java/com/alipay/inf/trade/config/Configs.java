/*
 * Holds the payment gateway settings as static state. init builds a composite of system properties
 * and a properties file, then copies six keys into static fields that the getters return.
 * getConfigs runs init with zfbinfo.properties on first use, but the field getters do not, so they
 * return null until init or getConfigs has run.
 */
package com.alipay.inf.trade.config;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.SystemConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 支付宝/微信接入配置：读取 zfbinfo.properties（当前目录、用户目录或 classpath），同名系统属性优先
 */
public class Configs {

    private static Log log = LogFactory.getLog(Configs.class);
    private static Configuration configs;

    private static String openApiDomain;   // 支付宝openapi网关
    private static String pid;             // 商户partner id
    private static String appid;           // 商户应用id
    private static String privateKey;      // RSA私钥，用于对商户请求报文加签
    private static String alipayPublicKey; // 支付宝RSA公钥，用于验签支付宝应答
    private static String signType;        // 签名类型

    private Configs() {
    }

    /**
     * Synchronized, so two init calls never interleave building the composite and copying the
     * fields.
     */
    public synchronized static void init(String filePath) {
        // The composite answers from the configuration added first, so a system property of the
        // same name overrides the file.
        CompositeConfiguration composite = new CompositeConfiguration();
        composite.addConfiguration(new SystemConfiguration());
        try {
            composite.addConfiguration(new PropertiesConfiguration(filePath));
        } catch (ConfigurationException e) {
            log.error("无法加载配置文件" + filePath, e);
        }
        configs = composite;

        openApiDomain = configs.getString("open_api_domain");
        pid = configs.getString("pid");
        appid = configs.getString("appid");
        privateKey = configs.getString("private_key");
        alipayPublicKey = configs.getString("alipay_public_key");
        // sign_type falls back to RSA2 when neither source sets it.
        signType = configs.getString("sign_type", "RSA2");
        // The keys are left out of the log line.
        log.info("配置加载完成: open_api_domain=" + openApiDomain + ", appid=" + appid + ", sign_type=" + signType);
    }

    public static Configuration getConfigs() {
        if (configs == null) {
            init("zfbinfo.properties");
        }
        return configs;
    }

    public static String getOpenApiDomain() {
        return openApiDomain;
    }

    public static String getPid() {
        return pid;
    }

    public static String getAppid() {
        return appid;
    }

    public static String getPrivateKey() {
        return privateKey;
    }

    public static String getAlipayPublicKey() {
        return alipayPublicKey;
    }

    public static String getSignType() {
        return signType;
    }
}
