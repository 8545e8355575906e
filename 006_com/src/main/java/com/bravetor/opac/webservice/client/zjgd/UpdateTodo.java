package com.bravetor.opac.webservice.client.zjgd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>anonymous complex type的 Java 类。
 * 
 * 
 * <pre>
 * &lt;complexType name="updateTodo1">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{http://webservice.notify.sys.kmss.landray.com/}notifyTodoUpdateContext" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateTodo1", propOrder = {
    "arg0"
})
public class UpdateTodo {

    // Request wrapper for updateTodo. Field access maps arg0 to a same-named element in the
    // namespace set by package-info. Null omits the element, as minOccurs="0" permits.
    protected NotifyTodoUpdateContext arg0;

    /**
     * 获取arg0属性的值。
     * 
     * @return
     *     possible object is
     *     {@link NotifyTodoUpdateContext }
     *     
     */
    public NotifyTodoUpdateContext getArg0() {
        return arg0;
    }

    /**
     * 设置arg0属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link NotifyTodoUpdateContext }
     *     
     */
    public void setArg0(NotifyTodoUpdateContext value) {
        this.arg0 = value;
    }

}
