package com.interfaces.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>registerUserinfoVoucherResponse complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="registerUserinfoVoucherResponse"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="return" type="{http://webservice.readercard.quarevia.com.cn/}respRegisterUserinfo" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "registerUserinfoVoucherResponse", propOrder = {
    "_return"
})
public class RegisterUserinfoVoucherResponse {

    // The Java field carries an underscore because return is a reserved word. The annotation keeps
    // the wire element named return, so renaming the field also means updating propOrder, which
    // lists the Java name.
    @XmlElement(name = "return")
    protected RespRegisterUserinfo _return;

    /**
     * 获取return属性的值。
     * 
     * @return
     *     possible object is
     *     {@link RespRegisterUserinfo }
     *     
     */
    public RespRegisterUserinfo getReturn() {
        // Null when the reply omits the element, since the schema allows zero occurrences.
        return _return;
    }

    /**
     * 设置return属性的值。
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
