/*
 * Holds the generator's shared settings as static fields: charsets, OS names, key lengths kept as
 * strings, output file names, logo path, version and default sign content. CURRENT_SIGN_TYPE is
 * overwritten by showWindow and read by getLogoImage when resolving the logo path.
 */
package com.alipay.open.secretkey.config;

/**
 * 密钥生成器配置类
 * 
 */
public class Config {
    // 编码格式
    public static String       CHARSET_GBK                 = "GBK";
    public static String       CHARSET_UTF_8               = "UTF-8";

    // 系统类型
    public static final String MAC                         = "mac";
    public static final String WINDOW                      = "window";

    // RSA密钥长度
    public static final String RSA_1024                    = "1024";                           //指定RSA密钥长度1024bit RSA算法
    /**
     * GenerateRsaDisplayWindow picks RSA_1024 only for sign type "RSA" and RSA_2048 for any other
     * type, and it appends the chosen value to the window title.
     */
    public static final String RSA_2048                    = "2048";                           //指定RSA密钥长度2048bit RSA2算法

    public static final String RSA_PRIVATE_KEY_FILE_NAME   = "rsa_private_key.pem";            //密钥生成器生成RSA格式私钥文件名  
    public static final String RSA_PUBLIC_KEY_FILE_NAME    = "rsa_public_key.pem";             //密钥生成器生成RSA格式公钥文件名

    public static final String RSA_PRIVATE_KEY_PKCS8_FILE_NAME = "rsa_private_key_pkcs8.pem";      //pkcs8格式的私钥文件名

    //窗口logo地址
    public static final String LOGO_PATH                   = "resources/images/alipay_logo.ico";

    //版本号
    public static final String VERSION                     = "1.0";

    public static final String DEFAULT_SIGN_CONTENT        = "a=123";                          //默认需要签名字符串

    //当前密钥生成器支持两种签名类型，一种是RSA，另外一种是RSA2
    public static String       CURRENT_SIGN_TYPE           = "RSA";                            //当前使用签名类型

}
