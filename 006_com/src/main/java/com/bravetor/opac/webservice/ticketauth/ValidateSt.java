package com.bravetor.opac.webservice.ticketauth;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://hd.com/xsd}loginid" minOccurs="0"/>
 *         &lt;element ref="{http://hd.com/xsd}serviceTicket" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "loginid",
    "serviceTicket"
})
@XmlRootElement(name = "validateSt")
public class ValidateSt {

    @XmlElementRef(name = "loginid", namespace = "http://hd.com/xsd", type = JAXBElement.class)
    protected JAXBElement<String> loginid;
    @XmlElementRef(name = "serviceTicket", namespace = "http://hd.com/xsd", type = JAXBElement.class)
    protected JAXBElement<String> serviceTicket;

    /**
     * Gets the value of the loginid property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getLoginid() {
        return loginid;
    }

    /**
     * Sets the value of the loginid property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setLoginid(JAXBElement<String> value) {
        this.loginid = ((JAXBElement<String> ) value);
    }

    /**
     * Gets the value of the serviceTicket property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getServiceTicket() {
        return serviceTicket;
    }

    /**
     * Sets the value of the serviceTicket property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setServiceTicket(JAXBElement<String> value) {
        this.serviceTicket = ((JAXBElement<String> ) value);
    }

}
