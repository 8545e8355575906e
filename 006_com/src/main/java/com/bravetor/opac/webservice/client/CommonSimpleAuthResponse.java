/*
 * JAXB binding for the commonSimpleAuthResponse element, whose single string result arrives in a
 * return element.
 */
package com.bravetor.opac.webservice.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "_return" })
@XmlRootElement(name = "commonSimpleAuthResponse")
public class CommonSimpleAuthResponse
{

    // The field is named _return because return is a Java keyword; the XML name stays return, and
    // a null field means the element was absent.
    @XmlElementRef(name = "return", namespace = "http://hd.com/xsd", type = JAXBElement.class)
    protected JAXBElement<String> _return;

    public JAXBElement<String> getReturn()
    {
        return _return;
    }

    public void setReturn(JAXBElement<String> value)
    {
        this._return = value;
    }

}
