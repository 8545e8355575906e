package com.sx.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 更新密码返回值
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "respUpdPwd", propOrder = {
    "loginAccount",
    "respCode",
    "respDesc"
})
public class RespUpdPwd {
    /**
     * 前台用户登录帐号（对应一卡通的读者证号）
     */
    protected String loginAccount;
    /**
     * 响应代码（0000为成功）
     */
    protected String respCode;
    /**
     * 响应代码（详细描述）
     */
    protected String respDesc;

    /**
     * 获取loginAccount属性的值。
     *
     */
    public String getLoginAccount() {
        // loginAccount is null if the response omits the element.
        return loginAccount;
    }

    /**
     * 设置loginAccount属性的值。
     *
     */
    public void setLoginAccount(String value) {
        this.loginAccount = value;
    }

    /**
     * 获取respCode属性的值。
     *
     */
    public String getRespCode() {
        // Only the exact string 0000 means success. For any other code, respDesc holds the detail.
        return respCode;
    }

    /**
     * 设置respCode属性的值。
     *
     */
    public void setRespCode(String value) {
        this.respCode = value;
    }

    /**
     * 获取respDesc属性的值。
     *
     */
    public String getRespDesc() {
        return respDesc;
    }

    /**
     * 设置respDesc属性的值。
     *
     */
    public void setRespDesc(String value) {
        this.respDesc = value;
    }

}
