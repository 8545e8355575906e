/*
 * Holds the reply to a card loss report as a JAXB bean; during unmarshalling JAXB sets the four
 * text fields directly, and each getter returns null for any element the reply lacked.
 */
package cn.com.pririlor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 读者证挂失返回值
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "respLostCard", propOrder = {
    "cardNo",
    "clerk",
    "respCode",
    "respDesc"
})
public class RespLostCard {
    /**
     * 一卡通卡号（对应集成版读者证条码号）
     */
    protected String cardNo;
    /**
     * 前端登录账号（对应集成版用户登录表用户账号）
     */
    protected String clerk;
    /**
     * 响应代码（0000为成功）
     */
    protected String respCode;
    /**
     * 响应代码（详细描述）
     */
    protected String respDesc;

    /**
     * 获取cardNo属性的值。
     */
    public String getCardNo() {
        return cardNo;
    }

    /**
     * 设置cardNo属性的值。
     */
    public void setCardNo(String value) {
        this.cardNo = value;
    }

    /**
     * 获取clerk属性的值。
     */
    public String getClerk() {
        // Returned as parsed; this class makes no comparison with the request.
        return clerk;
    }

    /**
     * 设置clerk属性的值。
     */
    public void setClerk(String value) {
        this.clerk = value;
    }

    /**
     * 获取respCode属性的值。
     */
    public String getRespCode() {
        // Kept as text so a code such as 0000 keeps its leading zeros instead of collapsing to 0.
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
