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
@XmlType(name = "", propOrder = { "simpleAuth" })
@XmlRootElement(name = "simpleAuth")
public class SimpleAuth
{

    // This resolves through the simpleAuth declaration scoped to this class in ObjectFactory. The
    // content is typed Object, and a null field leaves the element out entirely.
    @XmlElementRef(name = "simpleAuth", namespace = "http://hd.com/xsd", type = JAXBElement.class)
    protected JAXBElement<Object> simpleAuth;

    /**
     * Gets the value of the simpleAuth property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}{@link Object }{@code >}
     * 
     */
    public JAXBElement<Object> getSimpleAuth()
    {
        return simpleAuth;
    }

    /**
     * Sets the value of the simpleAuth property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}{@link Object }{@code >}
     * 
     */
    public void setSimpleAuth(JAXBElement<Object> value)
    {
        this.simpleAuth = value;
    }

}
