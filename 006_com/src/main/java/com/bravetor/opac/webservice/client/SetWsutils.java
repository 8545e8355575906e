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
@XmlType(name = "", propOrder = { "wsutils" })
@XmlRootElement(name = "setWsutils")
public class SetWsutils
{

    // This resolves through the wsutils declaration scoped to this class in ObjectFactory. A null
    // field omits the element, while a JAXBElement with a null value can be written as nil.
    @XmlElementRef(name = "wsutils", namespace = "http://hd.com/xsd", type = JAXBElement.class)
    protected JAXBElement<IWSUtils> wsutils;

    /**
     * Gets the value of the wsutils property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}{@link IWSUtils }{@code >}
     * 
     */
    public JAXBElement<IWSUtils> getWsutils()
    {
        return wsutils;
    }

    /**
     * Sets the value of the wsutils property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}{@link IWSUtils }{@code >}
     * 
     */
    public void setWsutils(JAXBElement<IWSUtils> value)
    {
        this.wsutils = value;
    }

}
