package com.bravetor.opac.webservice.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "_return" })
@XmlRootElement(name = "simpleAuthResponse")
public class SimpleAuthResponse
{

    // The field is named _return because return is a reserved word. propOrder must list the field
    // name, while the XML element stays "return", as declared in ObjectFactory.
    @XmlElementRef(name = "return", namespace = "http://hd.com/xsd", type = JAXBElement.class)
    protected JAXBElement<Object> _return;

    /**
     * Gets the value of the return property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}{@link Object }{@code >}
     * 
     */
    public JAXBElement<Object> getReturn()
    {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}{@link Object }{@code >}
     * 
     */
    public void setReturn(JAXBElement<Object> value)
    {
        this._return = value;
    }

}
