package com.interfaces.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for registerUserinfoVoucher. It carries the same ReqRegisterUserinfo payload as
 * RegisterUserinfoCard under a different XML type name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "registerUserinfoVoucher", propOrder = {
    "arg0"
})
public class RegisterUserinfoVoucher {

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
