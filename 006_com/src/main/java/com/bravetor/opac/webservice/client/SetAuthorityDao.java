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
@XmlType(name = "", propOrder = { "authorityDao" })
@XmlRootElement(name = "setAuthorityDao")
public class SetAuthorityDao
{

    // This resolves through the authorityDao declaration scoped to this class in ObjectFactory. A
    // null field omits the element, while a JAXBElement holding a null value can still be written
    // as a nil element.
    @XmlElementRef(name = "authorityDao", namespace = "http://hd.com/xsd", type = JAXBElement.class)
    protected JAXBElement<IAuthorityDAO> authorityDao;

    /**
     * Gets the value of the authorityDao property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}{@link IAuthorityDAO }{@code >}
     * 
     */
    public JAXBElement<IAuthorityDAO> getAuthorityDao()
    {
        return authorityDao;
    }

    /**
     * Sets the value of the authorityDao property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}{@link IAuthorityDAO
     *            }{@code >}
     * 
     */
    public void setAuthorityDao(JAXBElement<IAuthorityDAO> value)
    {
        this.authorityDao = value;
    }

}
