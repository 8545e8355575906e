package com.interfaces.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "registerUserinfoCardResponse", propOrder = {
    "_return"
})
public class RegisterUserinfoCardResponse {

    // The "return" element maps onto _return, since return is a Java keyword. Stays null when
    // absent. Its type is shared with the voucher operation's response.
    @XmlElement(name = "return")
    protected RespRegisterUserinfo _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link RespRegisterUserinfo }
     *     
     */
    public RespRegisterUserinfo getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link RespRegisterUserinfo }
     *     
     */
    public void setReturn(RespRegisterUserinfo value) {
        this._return = value;
    }

}
