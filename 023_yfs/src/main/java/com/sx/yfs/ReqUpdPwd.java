package com.sx.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 更新密码入参
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reqUpdPwd", propOrder = {
    "clerk",
    "code",
    "loginAccount",
    "newPwd",
    "oldPwd"
})
public class ReqUpdPwd {
    /**
     * 操作者账号
     */
    protected String clerk;
    protected String code;
    /**
     * 前台用户登录帐号（对应一卡通的读者证号）
     */
    protected String loginAccount;
    /**
     * 要更新的新密码
     */
    protected String newPwd;
    /**
     * 原密码
     */
    protected String oldPwd;

    /**
     * 获取clerk属性的值。
     *
     */
    public String getClerk() {
        // Fields are bound directly, and none is marked required. Each null field is simply left
        // out of the request.
        return clerk;
    }

    /**
     * 设置clerk属性的值。
     *
     */
    public void setClerk(String value) {
        this.clerk = value;
    }

    /**
     * 获取code属性的值。
     *
     */
    public String getCode() {
        return code;
    }

    /**
     * 设置code属性的值。
     *
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * 获取loginAccount属性的值。
     *
     */
    public String getLoginAccount() {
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
     * 获取newPwd属性的值。
     *
     */
    public String getNewPwd() {
        // newPwd and oldPwd are sent exactly as set. This class does no hashing and does not check
        // that they differ.
        return newPwd;
    }

    /**
     * 设置newPwd属性的值。
     *
     */
    public void setNewPwd(String value) {
        this.newPwd = value;
    }

    /**
     * 获取oldPwd属性的值。
     *
     */
    public String getOldPwd() {
        return oldPwd;
    }

    /**
     * 设置oldPwd属性的值。
     *
     */
    public void setOldPwd(String value) {
        this.oldPwd = value;
    }
}
