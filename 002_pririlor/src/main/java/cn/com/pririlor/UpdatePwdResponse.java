package cn.com.pririlor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>updatePwdResponse complex type的 Java 类。
 *
 * <p>以下模式片段指定包含在此类中的预期内容。
 *
 * <pre>
 * &lt;complexType name="updatePwdResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://webservice.readercard.quarevia.com.cn/}respUpdPwd" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updatePwdResponse", propOrder = {
    "_return"
})
public class UpdatePwdResponse {
    // This uses the same RespUpdPwd payload as SayRespResponse. The annotation is needed because
    // return is a keyword. getReturn is null when the response has no return element.
    @XmlElement(name = "return")
    protected RespUpdPwd _return;

    /**
     * 获取return属性的值。
     *
     * @return
     *     possible object is
     *     {@link RespUpdPwd }
     */
    public RespUpdPwd getReturn() {
        return _return;
    }

    /**
     * 设置return属性的值。
     *
     * @param value
     *     allowed object is
     *     {@link RespUpdPwd }
     */
    public void setReturn(RespUpdPwd value) {
        this._return = value;
    }

}
