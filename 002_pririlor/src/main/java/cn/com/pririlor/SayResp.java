package cn.com.pririlor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>sayResp complex type的 Java 类。
 *
 * <p>以下模式片段指定包含在此类中的预期内容。
 *
 * <pre>
 * &lt;complexType name="sayResp">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sayResp", propOrder = {
    "arg0"
})
public class SayResp {
    // This has the same shape as SayHello but is a separate schema type, and its XmlType name must
    // stay sayResp. arg0 is optional, so null omits it.
    protected String arg0;

    /**
     * 获取arg0属性的值。
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getArg0() {
        return arg0;
    }

    /**
     * 设置arg0属性的值。
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setArg0(String value) {
        this.arg0 = value;
    }

}
