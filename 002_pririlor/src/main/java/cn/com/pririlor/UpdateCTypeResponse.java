package cn.com.pririlor;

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
 * &lt;complexType name="updateCTypeResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://webservice.readercard.quarevia.com.cn/}respCTypeResult" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateCTypeResponse", propOrder = {
    "_return"
})
public class UpdateCTypeResponse {
    // The annotation maps the _return field to the return element, since Java cannot use return as
    // a name. A response without that element leaves getReturn null, so check it before reading
    // respCode.
    @XmlElement(name = "return")
    protected RespCTypeResult _return;

    /**
     * 获取return属性的值。
     *
     * @return
     *     possible object is
     *     {@link RespCTypeResult }
     */
    public RespCTypeResult getReturn() {
        return _return;
    }

    /**
     * 设置return属性的值。
     *
     * @param value
     *     allowed object is
     *     {@link RespCTypeResult }
     */
    public void setReturn(RespCTypeResult value) {
        this._return = value;
    }

}
