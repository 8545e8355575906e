package com.bravetor.opac.webservice.client.zjgd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>anonymous complex type的 Java 类。
 * 
 * 
 * <pre>
 * &lt;complexType name="sendTodo1">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{http://webservice.notify.sys.kmss.landray.com/}notifyTodoSendContext" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sendTodo1", propOrder = {
    "arg0"
})
public class SendTodo {

    // Request wrapper for sendTodo. Field access binds arg0 to an element of the same name, so
    // renaming the field changes the XML. A null value leaves the element out, which minOccurs="0"
    // allows.
    protected NotifyTodoSendContext arg0;

    /**
     * 获取arg0属性的值。
     * 
     * @return
     *     possible object is
     *     {@link NotifyTodoSendContext }
     *     
     */
    public NotifyTodoSendContext getArg0() {
        return arg0;
    }

    /**
     * 设置arg0属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link NotifyTodoSendContext }
     *     
     */
    public void setArg0(NotifyTodoSendContext value) {
        this.arg0 = value;
    }

}
