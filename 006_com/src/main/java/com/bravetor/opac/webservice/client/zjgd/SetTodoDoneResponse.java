package com.bravetor.opac.webservice.client.zjgd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>anonymous complex type的 Java 类。
 * 
 * 
 * <pre>
 * &lt;complexType name="setTodoDoneResponse1">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://webservice.notify.sys.kmss.landray.com/}notifyTodoAppResult" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "setTodoDoneResponse1", propOrder = {
    "_return"
})
public class SetTodoDoneResponse {

    // This has the same shape as the sendTodo reply. _return avoids the Java keyword, and
    // @XmlElement restores the wire name "return". Keep propOrder in step with the field name.
    // getReturn gives null when the element was absent.
    @XmlElement(name = "return")
    protected NotifyTodoAppResult _return;

    /**
     * 获取return属性的值。
     * 
     * @return
     *     possible object is
     *     {@link NotifyTodoAppResult }
     *     
     */
    public NotifyTodoAppResult getReturn() {
        return _return;
    }

    /**
     * 设置return属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link NotifyTodoAppResult }
     *     
     */
    public void setReturn(NotifyTodoAppResult value) {
        this._return = value;
    }

}
