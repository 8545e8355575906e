package com.bravetor.opac.webservice.client.zjgd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for getTodo1 complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getTodo1">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{http://webservice.notify.sys.kmss.landray.com/}notifyTodoGetContext" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getTodo1", propOrder = { "arg0" })
public class GetTodo {

    // Serialized as element arg0, the field name, since no XmlElement annotation renames it. The
    // element is optional and left out when null.
    protected NotifyTodoGetContext arg0;

    /**
     * 获取arg0属性的值。
     * 
     * @return possible object is {@link NotifyTodoGetContext }
     * 
     */
    public NotifyTodoGetContext getArg0() {
        return arg0;
    }

    /**
     * 设置arg0属性的值。
     * 
     * @param value
     *            allowed object is {@link NotifyTodoGetContext }
     * 
     */
    public void setArg0(NotifyTodoGetContext value) {
        this.arg0 = value;
    }

}
