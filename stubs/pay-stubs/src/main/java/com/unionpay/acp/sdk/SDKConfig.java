// Stand-in for UnionPay's ACP SDK configuration (com.unionpay.acp.sdk, no public artifact), used by 005_pay's UPayAcp channel.
package com.unionpay.acp.sdk;

import java.util.Properties;

public class SDKConfig {

    private static final SDKConfig CONFIG = new SDKConfig();
    private Properties properties = new Properties();

    public static SDKConfig getConfig() { return CONFIG; }

    /**
     * Getters read p live and untrimmed; UnionPay's SDK copies trimmed values into fields at load.
     */
    public void loadProperties(Properties p) { this.properties = p; }

    public String getVersion() { return properties.getProperty("acpsdk.version"); }

    public String getSignMethod() { return properties.getProperty("acpsdk.signMethod"); }

    public String getFrontRequestUrl() { return properties.getProperty("acpsdk.frontTransUrl"); }

    public String getBackUrl() { return properties.getProperty("acpsdk.backUrl"); }

    public String getSignCertPath() { return properties.getProperty("acpsdk.signCert.path"); }

    public String getSignCertPwd() { return properties.getProperty("acpsdk.signCert.pwd"); }

    public String getSignCertType() { return properties.getProperty("acpsdk.signCert.type", "PKCS12"); }
}
