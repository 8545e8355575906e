package com.interfaces.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>sayRespResponse complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="sayRespResponse"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="return" type="{http://webservice.readercard.quarevia.com.cn/}respUpdPwd" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sayRespResponse", propOrder = {
    "_return"
})
public class SayRespResponse {

    // Wraps a RespUpdPwd, the same payload type as UpdatePwdResponse. The underscore avoids the
    // reserved word return, and the annotation keeps the wire name.
    @XmlElement(name = "return")
    protected RespUpdPwd _return;

    /**
     * 获取return属性的值。
     * 
     * @return
     *     possible object is
     *     {@link RespUpdPwd }
     *     
     */
    public RespUpdPwd getReturn() {
        // Null when the reply has no return element.
        return _return;
    }

    /**
     * 设置return属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link RespUpdPwd }
     *     
     */
    public void setReturn(RespUpdPwd value) {
        this._return = value;
    }

}
