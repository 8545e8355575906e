package com.bravetor.opac.webservice.client.zjgd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for notifyTodoAppResult complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="notifyTodoAppResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="message" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="returnState" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "notifyTodoAppResult", propOrder = { "message", "returnState" })
public class NotifyTodoAppResult {

    // The message is optional, so the field is null when the reply carries no message.
    protected String message;
    // returnState is a required int in the schema. As a primitive it reads 0 when the element is
    // absent, so a missing state cannot be told apart from a sent 0.
    protected int returnState;

    /**
     * 获取message属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMessage() {
        return message;
    }

    /**
     * 设置message属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * 获取returnState属性的值。
     * 
     */
    public int getReturnState() {
        return returnState;
    }

    /**
     * 设置returnState属性的值。
     * 
     */
    public void setReturnState(int value) {
        this.returnState = value;
    }

}
