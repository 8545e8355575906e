package com.bravetor.opac.webservice.client.zjgd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for getTodoCount1 complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getTodoCount1">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{http://webservice.notify.sys.kmss.landray.com/}notifyTodoGetCountContext" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getTodoCount1", propOrder = { "arg0" })
public class GetTodoCount {

    // Serialized as element arg0 from the field name. The element is optional, so a null context
    // sends no arg0 element at all.
    protected NotifyTodoGetCountContext arg0;

    /**
     * 获取arg0属性的值。
     * 
     * @return possible object is {@link NotifyTodoGetCountContext }
     * 
     */
    public NotifyTodoGetCountContext getArg0() {
        return arg0;
    }

    /**
     * 设置arg0属性的值。
     * 
     * @param value
     *            allowed object is {@link NotifyTodoGetCountContext }
     * 
     */
    public void setArg0(NotifyTodoGetCountContext value) {
        this.arg0 = value;
    }

}
