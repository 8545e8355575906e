package com.interfaces.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reLostCardResponse", propOrder = {
    "_return"
})
public class ReLostCardResponse {

    // Field is _return because return is a reserved word; the annotation restores the element
    // name. Stays null when the response omits it.
    @XmlElement(name = "return")
    protected RespLostCard _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link RespLostCard }
     *     
     */
    public RespLostCard getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link RespLostCard }
     *     
     */
    public void setReturn(RespLostCard value) {
        this._return = value;
    }

}
