package com.alipay.open.secretkey.config;

/**
 * 运行环境
 * 
 */
public class Env {

    /**
     * 当前系统是否为mac
     */
    public static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase().contains(Config.MAC);
    }

}
