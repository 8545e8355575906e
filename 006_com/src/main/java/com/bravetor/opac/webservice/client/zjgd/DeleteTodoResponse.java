package com.bravetor.opac.webservice.client.zjgd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for deleteTodoResponse1 complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="deleteTodoResponse1">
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
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteTodoResponse1", propOrder = { "_return" })
public class DeleteTodoResponse {

    // Named _return because return is a Java keyword; the annotation restores the wire name
    // return. The field is null when the reply holds no result element.
    @XmlElement(name = "return")
    protected NotifyTodoAppResult _return;

    /**
     * 获取return属性的值。
     * 
     * @return possible object is {@link NotifyTodoAppResult }
     * 
     */
    public NotifyTodoAppResult getReturn() {
        return _return;
    }

    /**
     * 设置return属性的值。
     * 
     * @param value
     *            allowed object is {@link NotifyTodoAppResult }
     * 
     */
    public void setReturn(NotifyTodoAppResult value) {
        this._return = value;
    }

}
