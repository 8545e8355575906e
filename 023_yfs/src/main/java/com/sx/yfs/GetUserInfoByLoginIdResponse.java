package com.sx.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for getUserInfoByLoginIdResponse complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="getUserInfoByLoginIdResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{}reqSearchUserInfo" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getUserInfoByLoginIdResponse", propOrder = { "_return" })
public class GetUserInfoByLoginIdResponse {

    // The field is called _return because return is a Java keyword; @XmlElement restores the
    // "return" element name. propOrder refers to the field name, so a rename has to be made in
    // both places.
    @XmlElement(name = "return")
    protected ReqSearchUserInfo _return;

    /**
     * Gets the value of the return property.
     * 
     * @return possible object is {@link ReqSearchUserInfo }
     * 
     */
    public ReqSearchUserInfo getReturn() {
        // Null when the reply had no return element, since the schema marks it minOccurs 0. Check
        // before dereferencing.
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value allowed object is {@link ReqSearchUserInfo }
     * 
     */
    public void setReturn(ReqSearchUserInfo value) {
        this._return = value;
    }

}
