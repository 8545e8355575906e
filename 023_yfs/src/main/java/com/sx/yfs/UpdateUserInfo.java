package com.sx.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for updateUserInfo complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="updateUserInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{http://webservice.readercard.quarevia.com.cn/}reqUpdUserInfo" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateUserInfo", propOrder = {
    "arg0"
})
public class UpdateUserInfo {

    // With field access, arg0 becomes the element name. propOrder must list the same name, or
    // building the JAXB context fails.
    protected ReqUpdUserInfo arg0;

    /**
     * Gets the value of the arg0 property.
     * 
     * @return
     *     possible object is
     *     {@link ReqUpdUserInfo }
     *     
     */
    public ReqUpdUserInfo getArg0() {
        return arg0;
    }

    /**
     * Sets the value of the arg0 property.
     * 
     * @param value
     *     allowed object is
     *     {@link ReqUpdUserInfo }
     *     
     */
    public void setArg0(ReqUpdUserInfo value) {
        // Null is allowed; the arg0 element is then omitted, which minOccurs 0 permits.
        this.arg0 = value;
    }

}
