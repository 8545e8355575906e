package com.sx.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for getValidateRegistCardResponse complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="getValidateRegistCardResponse">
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
@XmlType(name = "getValidateRegistCardResponse", propOrder = { "_return" })
public class GetValidateRegistCardResponse {

    // The field is named _return because return is a reserved word; @XmlElement keeps the element
    // name "return". propOrder lists the field name, so renaming the field means updating
    // propOrder too.
    @XmlElement(name = "return")
    protected ReqSearchUserInfo _return;

    /**
     * Gets the value of the return property.
     * 
     * @return possible object is {@link ReqSearchUserInfo }
     * 
     */
    public ReqSearchUserInfo getReturn() {
        // Null when the reply carried no return element, which minOccurs 0 permits. Callers must
        // handle that case.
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
