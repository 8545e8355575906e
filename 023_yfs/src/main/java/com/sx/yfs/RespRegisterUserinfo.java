package com.sx.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 读者证信息推送接口
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "respRegisterUserinfo", propOrder = {
    "respCode",
    "respDesc"
})
public class RespRegisterUserinfo {
    /**
     * 返回代码，0000表示成功，其他返回代码表示异常
     */
    protected String respCode;
    /**
     * 返回异常详情信息
     */
    protected String respDesc;

    /**
     * 获取respCode属性的值。
     */
    public String getRespCode() {
        // Any code other than the string 0000 means an error. A null code from a missing element
        // does not mean success either.
        return respCode;
    }

    /**
     * 设置respCode属性的值。
     */
    public void setRespCode(String value) {
        this.respCode = value;
    }

    /**
     * 获取respDesc属性的值。
     */
    public String getRespDesc() {
        return respDesc;
    }

    /**
     * 设置respDesc属性的值。
     */
    public void setRespDesc(String value) {
        this.respDesc = value;
    }

}
