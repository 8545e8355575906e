package com.interfaces.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for registerUserinfoCard. It holds the same ReqRegisterUserinfo as
 * RegisterUserinfoVoucher, and only the XML type name tells them apart.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "registerUserinfoCard", propOrder = {
    "arg0"
})
public class RegisterUserinfoCard {

    protected ReqRegisterUserinfo arg0;

    /**
     * Gets the value of the arg0 property.
     * 
     * @return
     *     possible object is
     *     {@link ReqRegisterUserinfo }
     *     
     */
    public ReqRegisterUserinfo getArg0() {
        return arg0;
    }

    /**
     * Sets the value of the arg0 property.
     * 
     * @param value
     *     allowed object is
     *     {@link ReqRegisterUserinfo }
     *     
     */
    public void setArg0(ReqRegisterUserinfo value) {
        this.arg0 = value;
    }

}
