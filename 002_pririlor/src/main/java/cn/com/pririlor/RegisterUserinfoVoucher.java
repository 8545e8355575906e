package cn.com.pririlor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for registerUserinfoVoucher complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="registerUserinfoVoucher">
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
@XmlType(name = "registerUserinfoVoucher", propOrder = {
    "arg0"
})
public class RegisterUserinfoVoucher {

    // The field name doubles as the XML element name arg0. It must match the @WebParam name on
    // registerUserinfoVoucher, so renaming the field breaks the request.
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
        // Null unless set. The element is optional (minOccurs 0), so a null value is left out of
        // the request.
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
