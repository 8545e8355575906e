package com.sx.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for getUserInfoByFullNmeResponse complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="getUserInfoByFullNmeResponse">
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
@XmlType(name = "getUserInfoByFullNmeResponse", propOrder = { "_return" })
public class GetUserInfoByFullNmeResponse {

    // The field is called _return because return is a Java keyword; @XmlElement maps it back to
    // the "return" element. propOrder names this field, not the element, so a rename must change
    // both.
    @XmlElement(name = "return")
    protected ReqSearchUserInfo _return;

    /**
     * Gets the value of the return property.
     * 
     * @return possible object is {@link ReqSearchUserInfo }
     * 
     */
    public ReqSearchUserInfo getReturn() {
        // Null when the response had no return element, which the schema allows through minOccurs
        // 0. Callers must check before use.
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
