/*
 * Carries one request to change a reader card's type as a JAXB bean. With field access, JAXB reads
 * and writes the six protected fields directly, in propOrder order, so the accessors serve only
 * Java callers and a check added to a setter would not run during unmarshalling. No constructor is
 * declared, so JAXB uses the implicit no-argument one. Every field starts null, and a null field
 * leaves its element out of the XML.
 */
package cn.com.pririlor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 更新读者证类型入参
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reqCType", propOrder = {
    "cardNo",
    "createDate",
    "createUser",
    "newCardTypeCode",
    "newCardTypeName",
    "remark"
})
public class ReqCType {
    /**
     * 一卡通卡号（对应集成版读者证条码号）
     */
    protected String cardNo;
    /**
     * 提交时间（取当前系统时间）
     */
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar createDate;
    /**
     * 内码（提交用户的账号）
     */
    protected String createUser;
    /**
     * 新读者证类型代码
     */
    protected String newCardTypeCode;
    /**
     * 新读者证类型名称
     */
    protected String newCardTypeName;
    /**
     * 备注（选填）
     */
    protected String remark;

    /**
     * 获取cardNo属性的值。
     */
    public String getCardNo() {
        // Returns the stored text as is; nothing here trims or checks the card number.
        return cardNo;
    }

    /**
     * 设置cardNo属性的值。
     */
    public void setCardNo(String value) {
        this.cardNo = value;
    }

    /**
     * 获取createDate属性的值。
     */
    public XMLGregorianCalendar getCreateDate() {
        // Hands back the same mutable calendar object the field holds, so editing the result
        // alters this request.
        return createDate;
    }

    /**
     * 设置createDate属性的值。
     */
    public void setCreateDate(XMLGregorianCalendar value) {
        // The dateTime schema type makes JAXB write this value as xs:dateTime text; null omits the
        // element.
        this.createDate = value;
    }

    /**
     * 获取createUser属性的值。
     */
    public String getCreateUser() {
        return createUser;
    }

    /**
     * 设置createUser属性的值。
     */
    public void setCreateUser(String value) {
        this.createUser = value;
    }

    /**
     * 获取newCardTypeCode属性的值。
     */
    public String getNewCardTypeCode() {
        return newCardTypeCode;
    }

    /**
     * 设置newCardTypeCode属性的值。
     */
    public void setNewCardTypeCode(String value) {
        this.newCardTypeCode = value;
    }

    /**
     * 获取newCardTypeName属性的值。
     */
    public String getNewCardTypeName() {
        return newCardTypeName;
    }

    /**
     * 设置newCardTypeName属性的值。
     */
    public void setNewCardTypeName(String value) {
        this.newCardTypeName = value;
    }

    /**
     * 获取remark属性的值。
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 设置remark属性的值。
     */
    public void setRemark(String value) {
        this.remark = value;
    }

}
