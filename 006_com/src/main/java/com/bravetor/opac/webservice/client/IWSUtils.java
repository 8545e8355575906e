package com.bravetor.opac.webservice.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for IWSUtils complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="IWSUtils">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://interfaces.service.authority.portal.hnu.edu/xsd}randomPassword" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IWSUtils", namespace = "http://interfaces.service.authority.portal.hnu.edu/xsd", propOrder = {
    "randomPassword"
})
public class IWSUtils {

    @XmlElementRef(name = "randomPassword", namespace = "http://interfaces.service.authority.portal.hnu.edu/xsd", type = JAXBElement.class)
    protected JAXBElement<String> randomPassword;

    /**
     * Gets the value of the randomPassword property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getRandomPassword() {
        return randomPassword;
    }

    /**
     * Sets the value of the randomPassword property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setRandomPassword(JAXBElement<String> value) {
        this.randomPassword = ((JAXBElement<String> ) value);
    }

}
