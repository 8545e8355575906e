package cn.com.pririlor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for registerUserinfoVoucherResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="registerUserinfoVoucherResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://webservice.readercard.quarevia.com.cn/}respRegisterUserinfo" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "registerUserinfoVoucherResponse", propOrder = {
    "_return"
})
public class RegisterUserinfoVoucherResponse {

    // The field cannot be called return, a Java keyword. The name attribute keeps the XML element
    // as return, and propOrder refers to _return.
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
        // May be null, since minOccurs 0 lets the service omit the element. The payload type is
        // shared with registerUserinfoCard.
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
