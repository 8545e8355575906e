package cn.com.pririlor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for registerUserinfoCard complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="registerUserinfoCard">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{http://webservice.readercard.quarevia.com.cn/}reqRegisterUserinfo" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "registerUserinfoCard", propOrder = {
    "arg0"
})
public class RegisterUserinfoCard {

    // With no @XmlElement, the element name comes from the field: an unqualified arg0, matching
    // the @WebParam in ICardService. Renaming the field changes the name on the wire.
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
        // May be null, because minOccurs is 0. The same request type is used by
        // RegisterUserinfoVoucher.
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
