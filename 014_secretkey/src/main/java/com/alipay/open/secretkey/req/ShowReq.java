package com.alipay.open.secretkey.req;

import com.alipay.open.secretkey.config.Config;

/**
 * 窗口展示请求参数
 * 
 */
public class ShowReq {
    //签名类型 RSA或RSA2
    private String signType;

    //窗口标题
    private String title;

    //窗口logo地址
    private String logoPath    = Config.LOGO_PATH;

    //需要签名字符串，签名窗口使用
    private String signContent = Config.DEFAULT_SIGN_CONTENT;

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getSignContent() {
        return signContent;
    }

    public void setSignContent(String signContent) {
        this.signContent = signContent;
    }

}
