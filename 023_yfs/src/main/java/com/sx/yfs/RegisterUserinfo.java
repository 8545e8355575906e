package com.sx.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for registerUserinfo complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="registerUserinfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{}reqRegisterUserinfo" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "registerUserinfo", propOrder = { "arg0" })
public class RegisterUserinfo {

    // With no @XmlElement here, JAXB takes the element name from the field, giving arg0 as the
    // schema expects. Renaming the field changes the name on the wire and must be mirrored in
    // propOrder.
    protected ReqRegisterUserinfo arg0;

    /**
     * Gets the value of the arg0 property.
     * 
     * @return possible object is {@link ReqRegisterUserinfo }
     * 
     */
    public ReqRegisterUserinfo getArg0() {
        // Null when the request had no arg0 element, which minOccurs 0 allows.
        return arg0;
    }

    /**
     * Sets the value of the arg0 property.
     * 
     * @param value allowed object is {@link ReqRegisterUserinfo }
     * 
     */
    public void setArg0(ReqRegisterUserinfo value) {
        this.arg0 = value;
    }

}
