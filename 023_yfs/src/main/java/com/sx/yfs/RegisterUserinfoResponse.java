package com.sx.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for registerUserinfoResponse complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="registerUserinfoResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{}respRegisterUserinfo" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "registerUserinfoResponse", propOrder = { "_return" })
public class RegisterUserinfoResponse {

    // The field is called _return because return is a Java keyword; @XmlElement maps it back to
    // "return". propOrder holds the field name, so renaming the field requires updating propOrder
    // as well.
    @XmlElement(name = "return")
    protected RespRegisterUserinfo _return;

    /**
     * Gets the value of the return property.
     * 
     * @return possible object is {@link RespRegisterUserinfo }
     * 
     */
    public RespRegisterUserinfo getReturn() {
        // Null when the service omitted the return element, which the schema allows through
        // minOccurs 0. Check before use.
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value allowed object is {@link RespRegisterUserinfo }
     * 
     */
    public void setReturn(RespRegisterUserinfo value) {
        this._return = value;
    }

}
