package com.interfaces.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>updateCTypeResponse complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="updateCTypeResponse"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="return" type="{http://webservice.readercard.quarevia.com.cn/}respCTypeResult" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateCTypeResponse", propOrder = {
    "_return"
})
public class UpdateCTypeResponse {

    // The underscore avoids the reserved word return, while the annotation keeps return as the
    // wire name. The payload is a RespCTypeResult.
    @XmlElement(name = "return")
    protected RespCTypeResult _return;

    /**
     * 获取return属性的值。
     * 
     * @return
     *     possible object is
     *     {@link RespCTypeResult }
     *     
     */
    public RespCTypeResult getReturn() {
        // Null when the reply carries no return element, so check before reading respCode.
        return _return;
    }

    /**
     * 设置return属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link RespCTypeResult }
     *     
     */
    public void setReturn(RespCTypeResult value) {
        this._return = value;
    }

}
