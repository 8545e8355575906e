package cn.com.pririlor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for registerUserinfoCardResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="registerUserinfoCardResponse">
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
@XmlType(name = "registerUserinfoCardResponse", propOrder = {
    "_return"
})
public class RegisterUserinfoCardResponse {

    // return is a Java keyword, so the field is _return and the annotation restores the element
    // name. propOrder lists the Java name, not the XML one.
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
        // Can be null when the reply carries no return element. Voucher registration returns the
        // same RespRegisterUserinfo type.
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
