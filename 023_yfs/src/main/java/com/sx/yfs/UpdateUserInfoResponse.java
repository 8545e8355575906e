package com.sx.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for updateUserInfoResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="updateUserInfoResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://webservice.readercard.quarevia.com.cn/}respUpdUserInfo" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateUserInfoResponse", propOrder = {
    "_return"
})
public class UpdateUserInfoResponse {

    // return is a Java keyword, so the field is _return while @XmlElement keeps the XML name
    // return. propOrder refers to the field name.
    @XmlElement(name = "return")
    protected RespUpdUserInfo _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link RespUpdUserInfo }
     *     
     */
    public RespUpdUserInfo getReturn() {
        // Null when the response held no return element; check it before reading respCode.
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link RespUpdUserInfo }
     *     
     */
    public void setReturn(RespUpdUserInfo value) {
        this._return = value;
    }

}
