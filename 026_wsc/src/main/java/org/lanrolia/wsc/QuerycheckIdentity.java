package org.lanrolia.wsc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>querycheckIdentity complex type 的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="querycheckIdentity">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="messageID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="appinfo" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="userinfo" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "querycheckIdentity", propOrder = { "messageID", "appinfo", "userinfo" })
public class QuerycheckIdentity {

    // Field access means JAXB binds these fields directly and bypasses the getters and setters.
    // Each field's name is its XML element name. propOrder must list every field exactly, or
    // building the JAXB context fails. Its order fixes the element order: messageID, appinfo,
    // userinfo.
    protected String messageID;

    protected String appinfo;

    protected String userinfo;

    /**
     * 获取messageID属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessageID() {
        return messageID;
    }

    /**
     * 设置messageID属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMessageID(String value) {
        // The setters do no checking. Passing null clears the value, and a null field is left out
        // when marshalled.
        this.messageID = value;
    }

    /**
     * 获取appinfo属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAppinfo() {
        return appinfo;
    }

    /**
     * 设置appinfo属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAppinfo(String value) {
        this.appinfo = value;
    }

    /**
     * 获取userinfo属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserinfo() {
        return userinfo;
    }

    /**
     * 设置userinfo属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserinfo(String value) {
        this.userinfo = value;
    }

}
