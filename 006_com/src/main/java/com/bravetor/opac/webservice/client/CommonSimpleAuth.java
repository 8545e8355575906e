/*
 * JAXB binding for the commonSimpleAuth request element, which carries a login id and a password
 * as two elements in the service's xsd namespace.
 */
package com.bravetor.opac.webservice.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access and propOrder fix the element order: loginid, then password.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "loginid", "password" })
@XmlRootElement(name = "commonSimpleAuth")
public class CommonSimpleAuth
{

    // The JAXBElement wrappers let a null field mean the element is left out, while a JAXBElement
    // marked nil sends an explicit nil element.
    @XmlElementRef(name = "loginid", namespace = "http://hd.com/xsd", type = JAXBElement.class)
    protected JAXBElement<String> loginid;
    @XmlElementRef(name = "password", namespace = "http://hd.com/xsd", type = JAXBElement.class)
    protected JAXBElement<String> password;

    public JAXBElement<String> getLoginid()
    {
        return loginid;
    }

    public void setLoginid(JAXBElement<String> value)
    {
        this.loginid = value;
    }

    public JAXBElement<String> getPassword()
    {
        return password;
    }

    public void setPassword(JAXBElement<String> value)
    {
        this.password = value;
    }

}
